/*
 * Opens the 3D race screen: builds an Intent for GameActivity, attaches the given GameData under
 * the EXTRA_GAME_DATA key and starts it from the calling activity.
 */
package com.belletra.jsbc.util;

import android.app.Activity;
import android.content.Intent;

import com.belletra.f3d.framework.GameActivity;
import com.belletra.jsbc.play.data.GameData;

/**
 * 进入3D比赛
 */
public class Handler3D {

	public static final String EXTRA_GAME_DATA = "gameData";

	public static void entryGame(Activity activity, GameData gameData) {
		Intent intent = new Intent(activity, GameActivity.class);
		intent.putExtra(EXTRA_GAME_DATA, gameData);
		activity.startActivity(intent);
	}
}
