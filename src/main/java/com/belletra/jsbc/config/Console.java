/*
 * Lazily created singleton holding debug switches. Each switch starts false, and only the one-lap
 * switch has a setter here.
 */
package com.belletra.jsbc.config;

/**
 * 调试开关，发布时全部关闭
 */
public class Console {

	private static Console sInstance;

	private boolean mDebugPK = false;
	private boolean mPkGiftHighRate = false;
	private boolean mAllRaceToCircle_1 = false;

	public static synchronized Console getInstance() {
		if (sInstance == null) {
			sInstance = new Console();
		}
		return sInstance;
	}

	/** 使用调试用的PK数据 */
	public boolean isDebugPK() {
		return mDebugPK;
	}

	/** PK 奖励碎片高掉率 */
	public boolean isPkGiftHighRate() {
		return mPkGiftHighRate;
	}

	/** 所有比赛只跑1圈 */
	public void setAllRaceToCircle_1(boolean b) {
		mAllRaceToCircle_1 = b;
	}
}
