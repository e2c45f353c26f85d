/*
 * Static statistics helpers. They remember the current page name and the time it was shown, then
 * log how long it stayed when it pauses. They also derive a player level from skill levels and
 * report the app memory class as an event.
 */
package com.belletra.jsbc.report;

import java.util.Map;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.belletra.jsbc.play.normalrace.SkillTree;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;

/**
 * 游戏内统计的辅助方法
 */
public class ReportHelper {

	private static final String TAG = "ReportHelper";

	/**
	 * Shared static state. setActivityName must run before playBegin and playPause for their log
	 * lines to name the right page.
	 */
	private static String sActivityName;
	private static long sBeginTime;

	public static void setActivityName(Activity activity) {
		sActivityName = activity.getClass().getSimpleName();
	}

	/** 页面开始显示 */
	public static void playBegin(Activity activity) {
		// Each call overwrites the start time, so playPause measures from the most recent begin.
		sBeginTime = System.currentTimeMillis();
		Log.d(TAG, "begin " + sActivityName);
	}

	/** 页面离开，记录停留时间 */
	public static void playPause(Activity activity) {
		Log.d(TAG, "pause " + sActivityName + " after " + (System.currentTimeMillis() - sBeginTime) + " ms");
	}

	/** 玩家等级：1 加上所有技能的等级 */
	public static int getPlayerLV() {
		SkillTree tree = PlayerInfo.getInstance().skillTree;
		// Starts at 1, so a player with no skill levels is level 1; for example, levels 2 and 3 on
		// two skills give 6.
		int lv = 1;
		int[] skills = tree.getAllSkillIndex();
		for (int i = 0; i < skills.length; i++) {
			lv += tree.getSkillLV(skills[i]);
		}
		return lv;
	}

	/** 上报本机每个应用可用的内存上限 */
	public static void reportMemoryLimit(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is the per-app heap limit in megabytes, so a value of 128 is sent as
		// "128M".
		Map<String, Object> desc = Event.create("内存", am.getMemoryClass() + "M");
		Report.event.onEvent(activity, "内存上限", desc);
	}
}
