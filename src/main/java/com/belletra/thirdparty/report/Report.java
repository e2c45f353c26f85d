/*
 * Static reporting facade: five shared instances group calls by kind. Only EventReporter and Item
 * reach DataEye, through DCEvent.onEvent and DCItem.buy. The Base, Account and Mission methods
 * only write debug logs.
 */
package com.belletra.thirdparty.report;

import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dataeye.DCEvent;
import com.dataeye.DCItem;

/**
 * 统计上报：交给 DataEye（com.dataeye），DataEye 没有对应接口的只写日志
 */
public class Report {

	private static final String TAG = "Report";

	public static final Base base = new Base();
	public static final Account account = new Account();
	public static final Mission mission = new Mission();
	public static final EventReporter event = new EventReporter();
	public static final Item item = new Item();

	public static class Base {
		public void onPause(Activity activity) {
			Log.d(TAG, "pause " + activity.getClass().getName());
		}

		public void onResume(Activity activity) {
			Log.d(TAG, "resume " + activity.getClass().getName());
		}
	}

	public static class Account {
		public void register(Activity activity) {
			Log.d(TAG, "account " + activity.getClass().getName());
		}

		public void setLv(int lv) {
			Log.d(TAG, "level " + lv);
		}
	}

	public static class Mission {
		public void onBegin(String mission) {
			Log.d(TAG, "mission begin " + mission);
		}

		public void onCompleted(String mission) {
			Log.d(TAG, "mission completed " + mission);
		}
	}

	public static class EventReporter {
		public void onEvent(Context context, String eventId, Map<String, Object> desc) {
			// The desc map only reaches the log; DataEye receives the event id alone. A null map
			// skips the log line.
			if (desc != null) {
				Log.d(TAG, eventId + " " + desc);
			}
			DCEvent.onEvent(eventId);
		}
	}

	public static class Item {
		/** 用金币购买 */
		public void onPurchaseItem(String name, int count, int priceGold) {
			// The gold price is sent as text through string joining; the other arguments are fixed
			// values.
			DCItem.buy(name, "", count, 0, "" + priceGold, "0");
		}
	}
}
