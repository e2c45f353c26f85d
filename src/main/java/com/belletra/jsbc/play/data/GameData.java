/*
 * Serializable bundle a race is started with: the race descriptor, the PK type, opponent data, the
 * player's own equipment and optional challenge info. create sets the mode and PK type on fresh
 * defaults. The remaining parts are filled through setters or by changing the objects the getters
 * return.
 */
package com.belletra.jsbc.play.data;

import com.belletra.jsbc.view2d.challenge.ChallengeRaceInfo;

import java.io.Serializable;

/**
 * 交给3D比赛的数据
 */
public class GameData implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class PlayerData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Null until setEquipItemInfo is called; this class offers no getter for it.
		 */
		private EquipItemInfo mEquipItemInfo;

		public void setEquipItemInfo(EquipItemInfo equipItemInfo) {
			mEquipItemInfo = equipItemInfo;
		}
	}

	/**
	 * Created eagerly so create can set its mode directly. With no setter, getRaceDescriptor
	 * always returns this instance.
	 */
	private RaceDescriptor mRaceDescriptor = new RaceDescriptor();
	// 0 挑战(PK), 1 复仇
	private int mPkType;
	/**
	 * This default instance is replaced by setMulitPlayerData, and passing null there makes the
	 * getter return null.
	 */
	private MulitPlayerData mMulitPlayerData = new MulitPlayerData();
	private PlayerData mPlayerData = new PlayerData();
	/**
	 * Stays null unless setcChallengeRaceInfo is called.
	 */
	private ChallengeRaceInfo mChallengeRaceInfo;

	public static GameData create(RaceDescriptor.RaceMode mode, int pkType) {
		GameData gameData = new GameData();
		gameData.mRaceDescriptor.mode = mode;
		gameData.mPkType = pkType;
		return gameData;
	}

	public RaceDescriptor getRaceDescriptor() {
		return mRaceDescriptor;
	}

	public int getPkType() {
		return mPkType;
	}

	public void setMulitPlayerData(MulitPlayerData data) {
		mMulitPlayerData = data;
	}

	public MulitPlayerData getMulitPlayerData() {
		return mMulitPlayerData;
	}

	public PlayerData getPlayerData() {
		return mPlayerData;
	}

	public void setcChallengeRaceInfo(ChallengeRaceInfo info) {
		mChallengeRaceInfo = info;
	}

	public ChallengeRaceInfo getcChallengeRaceInfo() {
		return mChallengeRaceInfo;
	}
}
