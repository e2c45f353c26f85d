/*
 * Serializable wrapper around an array of equipped items, each with a type, a count and an enabled
 * flag. It can list the item types and log every item.
 */
package com.belletra.jsbc.play.data;

import com.belletra.f3d.debug.ZLog;

import java.io.Serializable;

/**
 * 装备的道具
 */
public class EquipItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * type: 1 导弹, 2 地雷, 3 防御, 4 加速, 5 终极技能
	 */
	public static class EquipItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public int type;
		public int num;
		public boolean enable;

		public EquipItem(int type, int num, boolean enable) {
			this.type = type;
			this.num = num;
			this.enable = enable;
		}
	}

	private EquipItem[] mEquipItems;

	public EquipItemInfo(EquipItem[] equipItems) {
		// The array is stored as given, not copied, so later changes by the caller show through
		// getEquipItems.
		mEquipItems = equipItems;
	}

	public EquipItem[] getEquipItems() {
		return mEquipItems;
	}

	public int[] getEquipItemsId() {
		// The result is parallel to the item array: ids[i] is the type of item i, so duplicate
		// types repeat and an empty array gives an empty result.
		int[] ids = new int[mEquipItems.length];
		for (int i = 0; i < mEquipItems.length; i++) {
			ids[i] = mEquipItems[i].type;
		}
		return ids;
	}

	public void log(String tag) {
		for (int i = 0; i < mEquipItems.length; i++) {
			// Logs one line per item, in array order.
			ZLog.d(tag, "item type: " + mEquipItems[i].type + " num: " + mEquipItems[i].num + " enable: " + mEquipItems[i].enable);
		}
	}
}
