// Stand-in for the UC game SDK (sign-in and lifecycle): init reports success (code 0) to the
// listener set with setCallback(0, ...); the lifecycle calls and exit only log.
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

public class UCGameSdk {

	private static final String TAG = "UCGameSdk(stand-in)";

	private static UCGameSdk sInstance = new UCGameSdk();

	private Object mInitListener;

	public static UCGameSdk defaultSdk() {
		return sInstance;
	}

	public void setCallback(int type, Object listener) {
		if (type == 0) {
			mInitListener = listener;
		}
	}

	@SuppressWarnings("unchecked")
	public void init(Activity activity, Bundle bundle) {
		Log.i(TAG, "init");
		if (mInitListener != null) {
			((UCCallbackListener<String>) mInitListener).callback(0, "init ok (stand-in)");
		}
	}

	public void lifeCycle(Activity activity, ActivityLifeCycle lifeCycle) {
		Log.i(TAG, "lifeCycle " + lifeCycle);
	}

	public void exit(UCCallbackListener<String> listener) {
		Log.i(TAG, "exit");
	}
}
