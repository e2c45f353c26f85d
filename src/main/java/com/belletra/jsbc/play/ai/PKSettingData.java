/*
 * Fixed debug race settings: a MULIT race at cup index 1 and race index 2, with a
 * default-constructed opponent.
 */
package com.belletra.jsbc.play.ai;

import com.belletra.jsbc.play.data.MulitPlayerData;
import com.belletra.jsbc.play.data.RaceDescriptor;

/**
 * 调试PK用的数据 (Console.isDebugPK 打开时代替对手和赛道)
 */
public class PKSettingData {

	public static RaceDescriptor raceDescriptor = new RaceDescriptor();

	static {
		raceDescriptor.mode = RaceDescriptor.RaceMode.MULIT;
		raceDescriptor.cupIndex = 1;
		raceDescriptor.raceIndex = 2;
	}

	public static MulitPlayerData getPKInfo() {
		// Returns a fresh object on each call, so callers can modify it without affecting later
		// calls.
		return new MulitPlayerData();
	}
}
