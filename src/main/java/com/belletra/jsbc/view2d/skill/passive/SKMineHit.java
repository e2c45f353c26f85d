/*
 * Mine gold-robbing skill table: adds a per-level trigger rate and gold prize to SkillTable.
 * getPrizeInfo bundles both for one level; for example, level 2 in Skill.mineHit gives rate 0.20
 * and prize 1500.
 */
package com.belletra.jsbc.view2d.skill.passive;

import com.belletra.jsbc.view2d.skill.Skill;

/**
 * 抢钱专家：地雷击中对手时，有机率掠夺金币。
 */
public class SKMineHit extends Skill.SkillTable {

	public static class MinePrizeInfo {
		public float mHitRate;
		public int mHitPrize;
	}

	private float[] mRate;
	private int[] mPrize;

	public SKMineHit(String name, int[] levelUpGold, float[] rate, int[] prize) {
		super(name, levelUpGold);
		mRate = rate;
		mPrize = prize;
	}

	public MinePrizeInfo getPrizeInfo(int lv) {
		MinePrizeInfo info = new MinePrizeInfo();
		info.mHitRate = mRate[lv];
		info.mHitPrize = mPrize[lv];
		return info;
	}
}
