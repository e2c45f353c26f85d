/*
 * Static helpers that move the player between screens: opening the gold store with a button sound,
 * returning to map selection, and asking whether to open the store when gold runs short. Each
 * navigation method sets Init.DontPauseBGMusic first so the flag is already set when the next
 * screen starts.
 */
package com.belletra.jsbc.view2d.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.yueyou.sksc3d.uc.R;

public class NavigatorUtil {
	
	/**
	 * Value handed to the store screen under the "back" extra; NONE is what the one-argument
	 * goToStore passes.
	 */
	public enum NavigativeActivity {
		NONE,
		FINISH_TO_SELECT_MAP
	}
	
	public static void goToStore(Context ctx) {
		goToStore(ctx, NavigativeActivity.NONE);
	}
	
	public static void goToStore(Context ctx, NavigativeActivity back) {
		SoundPlayer
        .getSingleton()
        .playSound(
                R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		Intent openStore = new Intent(ctx, StoreBuyGold.class);
		// ctx must be an Activity, because it is cast to one to start the store.
		openStore.putExtra("back", back);
		((Activity) ctx).startActivity(openStore);
	}

	public static void goToSelectMapFromFinish(Context ctx) {
		Init.DontPauseBGMusic = true;
		// When a main-thread handler exists, message 3403 is sent to it instead of starting
		// SelectMap directly from this context.
		if (WooUtils.mainThreadHandler != null) {
			WooUtils.mainThreadHandler.sendEmptyMessage(3403);
		} else {
	        Intent openSelectMap = new Intent(ctx, SelectMap.class);
	        ctx.startActivity(openSelectMap);
		}
	}
	
	public static void showGoldNotEnoughDialog(final Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage("金币不足！是否到商城购买金币?");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Goes through goToStore, so the button sound plays and the back target is NONE.
				NavigatorUtil.goToStore(ctx);
			}

		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.create().show();
	}
}
