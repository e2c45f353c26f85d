// Stand-in for the China Mobile MM purchase SDK: no billing service here, so order always
// answers unpaid (onBillingFinish with BILLING_UNAVAILABLE).
package mm.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Purchase {

	private static final String TAG = "Purchase(stand-in)";

	public static final String BILLING_UNAVAILABLE = "1010000";

	private static Purchase sInstance = new Purchase();

	public static Purchase getInstance() {
		return sInstance;
	}

	public static String getReason(String code) {
		if (BILLING_UNAVAILABLE.equals(code)) {
			return "支付失败：计费服务不可用（替身）";
		}
		return "未知结果（替身）：" + code;
	}

	public void setAppInfo(String appId, String appKey) {
		Log.i(TAG, "setAppInfo " + appId);
	}

	public void init(Context context, OnPurchaseListener listener) {
		Log.i(TAG, "init");
	}

	public void order(Activity activity, String payCode, int count, String tradeId, boolean needQuery, OnPurchaseListener listener) {
		Log.i(TAG, "order " + payCode + ": unpaid");
		listener.onBillingFinish(BILLING_UNAVAILABLE, null);
	}
}
