/*
 * Thin wrapper that passes a caller-chosen tag and message to Android's debug and error logs.
 */
package com.belletra.f3d.debug;

import android.util.Log;

public class ZLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
