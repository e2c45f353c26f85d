/*
 * Serializable opponent description for a PK race, grouping the car choice, equipped items, skill
 * levels and AI tuning. Each part starts as a default instance, so the getters return non-null
 * values until a setter replaces one. Callers fill in the car and AI parts by changing the objects
 * that getEquipCarInfo and getAiAttribute return.
 */
package com.belletra.jsbc.play.data;

import com.belletra.jsbc.play.normalrace.SkillTree;

import java.io.Serializable;

/**
 * PK对手的比赛数据: 车, 道具, 技能, AI属性
 */
public class MulitPlayerData implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class EquipCarInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Both fields default to car 0, not enhanced.
		 */
		private int mCarIndex;
		private boolean mEnhanced;

		public void setCarIndex(int carIndex) {
			mCarIndex = carIndex;
		}

		public int getCarIndex() {
			return mCarIndex;
		}

		public void setCarEnhancedState(boolean enhanced) {
			mEnhanced = enhanced;
		}

		public boolean isEnhanced() {
			return mEnhanced;
		}
	}

	/**
	 * 按道具类型 (1-5) 记录的使用次数, 命中次数和发射时间点
	 */
	public static class AiAttribute implements Serializable {

		private static final long serialVersionUID = 1L;

		private int mSpecialAttr;
		private int mAccTriggerNum;
		/**
		 * Defaults to a single -1 entry rather than an empty array.
		 */
		private long[] mFaultTimePoints = { -1 };
		/**
		 * Size 6 lets item types 1 to 5 index the array directly, leaving slot 0 unused under that
		 * scheme. Any index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		 */
		private int[] mItemUsageNums = new int[6];
		private int[] mItemHitNums = new int[6];
		/**
		 * The inner arrays start null; setFireTP stores the caller's array for one type without
		 * copying it.
		 */
		private long[][] mFireTP = new long[6][];

		public void setSpecialAttr(int specialAttr) {
			mSpecialAttr = specialAttr;
		}

		public void setAccTriggerNum(int num) {
			mAccTriggerNum = num;
		}

		public void setFaultTimePoints(long[] timePoints) {
			mFaultTimePoints = timePoints;
		}

		public void setItemUsageNums(int itemType, int num) {
			// itemType is used as the array index; for example, type 3 writes mItemUsageNums[3].
			mItemUsageNums[itemType] = num;
		}

		public void setItemHitNums(int itemType, int num) {
			mItemHitNums[itemType] = num;
		}

		public void setFireTP(int itemType, long[] times) {
			mFireTP[itemType] = times;
		}
	}

	private EquipCarInfo mEquipCarInfo = new EquipCarInfo();
	/**
	 * Starts as an empty item array, so getEquipItemsId and log work on zero items.
	 */
	private EquipItemInfo mEquipItemInfo = new EquipItemInfo(new EquipItemInfo.EquipItem[0]);
	/**
	 * A new SkillTree holds all twelve skills at level 0.
	 */
	private SkillTree mSkillTree = new SkillTree();
	private AiAttribute mAiAttribute = new AiAttribute();

	public EquipCarInfo getEquipCarInfo() {
		return mEquipCarInfo;
	}

	public void setEquipItemInfo(EquipItemInfo equipItemInfo) {
		mEquipItemInfo = equipItemInfo;
	}

	public EquipItemInfo getEquipItemInfo() {
		return mEquipItemInfo;
	}

	public void setSkillTree(SkillTree skillTree) {
		mSkillTree = skillTree;
	}

	public SkillTree getSkillTree() {
		return mSkillTree;
	}

	public AiAttribute getAiAttribute() {
		return mAiAttribute;
	}
}
