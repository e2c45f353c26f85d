package com.belletra.jsbc.view2d.skill;

/**
 * 道具：记录新购买的道具，0 导弹, 1 地雷, 2 护盾, 3 加速。
 */
public class TasksAndTools {
	private static boolean[] sNewItemPurchased = new boolean[4];

	public static void setNewItemPurchased(int itemIdx) {
		sNewItemPurchased[itemIdx] = true;
	}
}
