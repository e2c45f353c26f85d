/*
 * Measures two waits, challenge-list loading and PK entry, and reports each as a duration bucket
 * through Report.event. Each wait has a begin method that records the current time and an end
 * method that records the end time and reports the difference. Because the timestamps are shared
 * static fields, an end call measures from whichever matching begin call ran last.
 */
package com.belletra.jsbc.view2d.challenge;

import android.content.Context;

import com.belletra.f3d.debug.ZLog;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ChallengeEventRecord {

	private static final String LOG_TAG = "ChallengeEventRecord";
	/**
	 * Zero until beginLoadData runs; calling endLoadData first reports a duration counted from the
	 * epoch, which lands in the largest bucket.
	 */
	private static long beginLoadTime;
	private static long endLoadTime;

	private static long entryPKBeginTime; // 进入PK界面时间
	private static long entryPKEndTime; // 接收到进入PK等结果时间

	private static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 挑战列表加载时间
	 */
	public static void beginLoadData() {
		beginLoadTime = new Date().getTime();
	}

	/**
	 * 挑战列表结束时间
	 *
	 * @param context
	 */
	public static void endLoadData(Context context) {
		endLoadTime = new Date().getTime();
		addLoadDataEvent(context, beginLoadTime, endLoadTime, "加载挑战列表时间");
	}

	/**
	 * Buckets by whole seconds with truncation: 2500 ms gives 2 and the 2-3 s bucket, 12000 ms
	 * gives 12 and the 10-15 s bucket, -500 ms truncates to 0 and counts as 0-2 s. A negative
	 * difference of a full second or more matches no branch, so desc stays null and is still
	 * passed to onEvent.
	 */
	private static void addLoadDataEvent(Context context, long beginTime,
			long endTime, String key) {
		long timeDiff = endTime - beginTime;
		ZLog.d(LOG_TAG, "key:" + key + " endTime :"
				+ formatter.format(new Date(endTime)) + "  beginTime:"
				+ formatter.format(new Date(beginTime)));
		Map<String, Object> desc = null;
		int sec = (int) (timeDiff / 1000);
		if (sec >= 0 && sec < 2) {
			desc = Event.create(key, "0-2秒");
		} else if (sec >= 2 && sec < 3) {
			desc = Event.create(key, "2-3秒");
		} else if (sec >= 3 && sec < 4) {
			desc = Event.create(key, "3-4秒");
		} else if (sec >= 4 && sec < 5) {
			desc = Event.create(key, "4-5秒");
		} else if (sec >= 5 && sec < 6) {
			desc = Event.create(key, "5-6秒");
		} else if (sec >= 6 && sec < 7) {
			desc = Event.create(key, "6-7秒");
		} else if (sec >= 7 && sec < 8) {
			desc = Event.create(key, "7-8秒");
		} else if (sec >= 8 && sec < 9) {
			desc = Event.create(key, "8-9秒");
		} else if (sec >= 9 && sec < 10) {
			desc = Event.create(key, "9-10秒");
		} else if (sec >= 10 && sec < 15) {
			desc = Event.create(key, "10-15秒");
		} else if (sec >= 15 && sec < 20) {
			desc = Event.create(key, "15-20秒");
		} else if (sec >= 20) {
			desc = Event.create(key, "大于20秒");
		}
		ZLog.d(LOG_TAG, " and loaddata event....desc:" + desc);
		Report.event.onEvent(context, "联网时间统计", desc);
	}

	public static void beginPK() {
		entryPKBeginTime = new Date().getTime();
	}

	public static void endPK(Context context) {
		entryPKEndTime = new Date().getTime();
		addLoadDataEvent(context, entryPKBeginTime, entryPKEndTime, "PK等待时间");
	}
}
