// Stand-in for the UC pay SDK (cn.uc.paysdk): no billing service here, so pay always answers unpaid.
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

public class SDKCore {

	private static final String TAG = "SDKCore(stand-in)";

	public static void registerEnvironment(Application application) {
		Log.i(TAG, "registerEnvironment");
	}

	public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) {
		Log.i(TAG, "pay " + intent.getStringExtra("product_name") + ": unpaid");
		listener.onErrorResponse(new SDKError("支付失败：计费服务不可用（替身）"));
	}

	public static void exitSDK(Activity activity) {
		Log.i(TAG, "exitSDK");
	}
}
