package com.belletra.jsbc.view2d.challenge;

import com.belletra.jsbc.play.data.MulitPlayerData;

import java.io.Serializable;

/**
 * One row of the challenge / revenge list. Travels to RenvengeSelectItem in an Intent.
 */
public class ChallengerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int mId;
	public String mName;
	public int mRanking;
	// 战斗力
	public int mFighting;
	public int mUseCarIndex;
	public int mCarLevel;
	// 0: 可挑战, 1: 复仇态
	public int mState;
	// 0: 不在PK中
	public int ispk;
	// 0: npc, 1: 玩家自己
	public int mType;
	// 1: 被挑战成功
	public int isBeChallenge;
	// 1: 排名上升或不变
	public int mTendency;
	public ChallengePrize[] mPrize;
	// 对手的比赛数据 (car, no item, no skill until parsed)
	public MulitPlayerData AIData = new MulitPlayerData();
}
