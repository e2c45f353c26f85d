// Stand-in for the Snowfish (Yijie) offline billing SDK: no billing service here, so pay always
// answers unpaid (onFailed); onExit confirms the exit at once.
package com.snowfish.cn.ganga.offline.helper;

import android.app.Activity;
import android.util.Log;

public class SFCommonSDKInterface {

	private static final String TAG = "SFCommonSDK(stand-in)";

	public static void onInit(Activity activity) {
		Log.i(TAG, "onInit");
	}

	public static void onExit(Activity activity, SFGameExitListener listener) {
		listener.onGameExit(true);
	}

	public static void pay(Activity activity, String feeId, SFIPayResultListener listener) {
		Log.i(TAG, "pay " + feeId + ": unpaid");
		listener.onFailed("支付失败：计费服务不可用（替身）");
	}
}
