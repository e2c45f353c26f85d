/*
 * Static skill tables. Each sub-skill is a SkillTable holding a name, per-level upgrade prices and
 * a shared per-level power bonus. Subclasses add the effect arrays their skill needs. Callers find
 * a table by a two-digit index through getSkill, then read values by level 0 to 5. Every getter
 * indexes its array directly, so a level outside the array throws ArrayIndexOutOfBoundsException.
 */
package com.belletra.jsbc.view2d.skill;

import com.belletra.jsbc.view2d.skill.passive.SKMineHit;

/**
 * 技能数据表：每个子技能一张表，等级0到5。
 * getCurrentLevelUpGold(lv)是lv升到lv+1的价格，单位万金币；时间单位毫秒。
 */
public class Skill {

	/**
	 * Result of getInfo: the power bonus for one level.
	 */
	public static class SkillInfo {
		public int mPower;
	}

	public static class SkillTable {
		private String mName;
		/**
		 * Five prices for six levels: index lv is the cost of going from lv to lv+1, so level 5
		 * has no price. Example: in missileHit, level 2 to 3 costs 10 (ten-thousand gold units).
		 */
		private int[] mLevelUpGold;
		// 各等级增加的战力
		private int[] mPower = new int[] { 0, 10, 20, 35, 50, 70 };

		public SkillTable(String name, int[] levelUpGold) {
			mName = name;
			mLevelUpGold = levelUpGold;
		}

		public int getCurrentLevelUpGold(int lv) {
			return mLevelUpGold[lv];
		}

		public String getName() {
			return mName;
		}

		/**
		 * Builds a new SkillInfo on each call from the power array that every table shares, so
		 * level 3 gives power 35 for any skill.
		 */
		public SkillInfo getInfo(int lv) {
			SkillInfo info = new SkillInfo();
			info.mPower = mPower[lv];
			return info;
		}
	}

	public static class SpeedUpInfo {
		public float mHitRate;
	}

	// 击中时触发风驰电掣
	public static class MissileHit extends SkillTable {
		/**
		 * Chance per level; in missileHit it runs from 0.10 at level 0 to 0.40 at level 5.
		 */
		private float[] mRate;

		MissileHit(String name, int[] levelUpGold, float[] rate) {
			super(name, levelUpGold);
			mRate = rate;
		}

		public SpeedUpInfo getSpeedUpInfo(int lv) {
			SpeedUpInfo info = new SpeedUpInfo();
			info.mHitRate = mRate[lv];
			return info;
		}
	}

	// 飞弹数量与停滞时间
	public static class MissilePower extends SkillTable {
		private int[] mNum;
		/**
		 * Stall time in milliseconds, read per level like mNum.
		 */
		private int[] mWait;

		MissilePower(String name, int[] levelUpGold, int[] num, int[] wait) {
			super(name, levelUpGold);
			mNum = num;
			mWait = wait;
		}

		public int getMissileNum(int lv) {
			return mNum[lv];
		}

		public int getHitWait(int lv) {
			return mWait[lv];
		}
	}

	public static class MissileRange extends SkillTable {
		private int[] mRange;

		MissileRange(String name, int[] levelUpGold, int[] range) {
			super(name, levelUpGold);
			mRange = range;
		}

		public int getRange(int lv) {
			return mRange[lv];
		}
	}

	public static class CoolDown extends SkillTable {
		/**
		 * Cooldown in milliseconds, falling with level; missileCD goes from 10000 at level 0 to
		 * 7000 at level 5.
		 */
		private int[] mCD;

		CoolDown(String name, int[] levelUpGold, int[] cd) {
			super(name, levelUpGold);
			mCD = cd;
		}

		public int getCD(int lv) {
			return mCD[lv];
		}
	}

	// 地雷令对手停滞的时间
	public static class MinePower extends SkillTable {
		private int[] mWait;

		MinePower(String name, int[] levelUpGold, int[] wait) {
			super(name, levelUpGold);
			mWait = wait;
		}

		public int getWait(int lv) {
			return mWait[lv];
		}
	}

	public static class ContinueTime extends SkillTable {
		private int[] mTime;

		ContinueTime(String name, int[] levelUpGold, int[] time) {
			super(name, levelUpGold);
			mTime = time;
		}

		public int getContinueTime(int lv) {
			return mTime[lv];
		}
	}

	public static class DefenseAbsor extends SkillTable {
		private int[] mCount;

		DefenseAbsor(String name, int[] levelUpGold, int[] count) {
			super(name, levelUpGold);
			mCount = count;
		}

		public int getAbsorCount(int lv) {
			return mCount[lv];
		}
	}

	// 流星飞弹 11-14
	public static MissileHit missileHit = new MissileHit("神风", new int[] { 2, 5, 10, 20, 40 },
			new float[] { 0.10f, 0.15f, 0.20f, 0.25f, 0.30f, 0.40f });
	/**
	 * At level 2 this gives 2 missiles and a 2500 ms stall; at level 4, 3 missiles and 3000 ms.
	 */
	public static MissilePower missilePower = new MissilePower("多重火力", new int[] { 2, 5, 10, 20, 40 },
			new int[] { 1, 1, 2, 2, 3, 3 }, new int[] { 2000, 2500, 2500, 3000, 3000, 3500 });
	public static MissileRange missileRange = new MissileRange("鹰眼", new int[] { 2, 5, 10, 20, 40 },
			new int[] { 100, 120, 140, 160, 180, 200 });
	/**
	 * Cooldown tables use their own price row (3, 6, 12, 24, 48), doubling each level, while the
	 * other tables use 2, 5, 10, 20, 40.
	 */
	public static CoolDown missileCD = new CoolDown("快速装填", new int[] { 3, 6, 12, 24, 48 },
			new int[] { 10000, 9500, 9000, 8500, 8000, 7000 });
	// 霹雳暴雷 21-23
	public static MinePower minePower = new MinePower("炸药专家", new int[] { 2, 5, 10, 20, 40 },
			new int[] { 2000, 2500, 3000, 3500, 4000, 5000 });
	/**
	 * Built from SKMineHit, which pairs each level's rate with a gold prize (level 0: 0.10 and
	 * 500).
	 */
	public static SKMineHit mineHit = new SKMineHit("抢钱专家", new int[] { 2, 5, 10, 20, 40 },
			new float[] { 0.10f, 0.15f, 0.20f, 0.25f, 0.30f, 0.40f }, new int[] { 500, 1000, 1500, 2000, 3000, 5000 });
	public static CoolDown mineCD = new CoolDown("布雷专家", new int[] { 3, 6, 12, 24, 48 },
			new int[] { 12000, 11000, 10000, 9000, 8000, 7000 });
	// 钢铁壁垒 31-33
	public static ContinueTime defenseTime = new ContinueTime("高硬合金", new int[] { 2, 5, 10, 20, 40 },
			new int[] { 3000, 3500, 4000, 4500, 5000, 6000 });
	public static DefenseAbsor defenseAbsor = new DefenseAbsor("生物合金", new int[] { 2, 5, 10, 20, 40 },
			new int[] { 1, 2, 3, 4, 5, 6 });
	public static CoolDown defenseCD = new CoolDown("再组织", new int[] { 3, 6, 12, 24, 48 },
			new int[] { 15000, 14000, 13000, 12000, 11000, 10000 });
	// 风驰电掣 41-42
	public static ContinueTime speedTime = new ContinueTime("燃料浓缩", new int[] { 2, 5, 10, 20, 40 },
			new int[] { 2000, 2500, 3000, 3500, 4000, 5000 });
	public static CoolDown speedCD = new CoolDown("快速点燃", new int[] { 3, 6, 12, 24, 48 },
			new int[] { 12000, 11000, 10000, 9000, 8000, 7000 });

	/**
	 * Maps the two-digit index to its table; only the twelve listed values are accepted. Any other
	 * index, such as 15 or 24, throws RuntimeException.
	 */
	private static SkillTable getSkill(int skillIndex) {
		switch (skillIndex) {
		case 11:
			return missileHit;
		case 12:
			return missilePower;
		case 13:
			return missileRange;
		case 14:
			return missileCD;
		case 21:
			return minePower;
		case 22:
			return mineHit;
		case 23:
			return mineCD;
		case 31:
			return defenseTime;
		case 32:
			return defenseAbsor;
		case 33:
			return defenseCD;
		case 41:
			return speedTime;
		case 42:
			return speedCD;
		default:
			throw new RuntimeException("错误的技能索引：" + skillIndex);
		}
	}

	public static String getSkillName(int skillIndex) {
		return getSkill(skillIndex).getName();
	}

	/**
	 * getSkillInfo(12, 3) resolves to missilePower and returns power 35.
	 */
	public static SkillInfo getSkillInfo(int skillIndex, int level) {
		return getSkill(skillIndex).getInfo(level);
	}
}
