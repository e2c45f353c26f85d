/*
 * Serializable map from skill index to level, prefilled with twelve fixed indices at level 0 in
 * declaration order. ReportHelper.getPlayerLV sums these levels.
 */
package com.belletra.jsbc.play.normalrace;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import android.util.Log;

/**
 * 技能树：技能索引 -> 等级(0-5)
 * 11-14 导弹(加速, 双发, 射程, 冷却), 21-23 地雷(停止, 赚取, 冷却), 31-33 护盾(持续, 吸收, 冷却), 41-42 加速(持续, 冷却)
 */
public class SkillTree implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int[] ALL_SKILL_INDEX = { 11, 12, 13, 14, 21, 22, 23, 31, 32, 33, 41, 42 };

	/**
	 * LinkedHashMap keeps insertion order, so getAllSkillIndex and log list skills in
	 * ALL_SKILL_INDEX order. Any new index set later is appended at the end.
	 */
	private LinkedHashMap<Integer, Integer> mLevels = new LinkedHashMap<Integer, Integer>();

	public SkillTree() {
		for (int i = 0; i < ALL_SKILL_INDEX.length; i++) {
			mLevels.put(ALL_SKILL_INDEX[i], 0);
		}
	}

	public void setSkillLv(int skillIndex, int lv) {
		// No range check is made; an unknown index adds a new entry instead of being rejected.
		mLevels.put(skillIndex, lv);
	}

	public int getSkillLV(int skillIndex) {
		Integer lv = mLevels.get(skillIndex);
		// Unknown indices read as level 0, which avoids a NullPointerException from unboxing null.
		return lv == null ? 0 : lv;
	}

	public int[] getAllSkillIndex() {
		int[] ret = new int[mLevels.size()];
		int i = 0;
		for (Integer index : mLevels.keySet()) {
			ret[i++] = index;
		}
		return ret;
	}

	public void log(String tag) {
		for (Map.Entry<Integer, Integer> e : mLevels.entrySet()) {
			Log.d(tag, "skill " + e.getKey() + " lv " + e.getValue());
		}
	}
}
