/*
 * Robolectric shadow that replaces SDKCore.pay in tests, so the listener is answered at once, on
 * the calling thread, with success. The reply's PAY_MONEY and PRO_NAME are copied from the
 * intent's order_amount and product_name extras. A test therefore sees the amount and product it
 * asked for; the other JSON fields are fixed.
 */
package com.belletra;

import android.app.Activity;
import android.content.Intent;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Usage: @Config(shadows = PaidShadow.class, instrumentedPackages = "cn.uc.paysdk") makes every UC payment answer paid. */
@Implements(value = SDKCore.class, isInAndroidSdk = false)
public class PaidShadow {

	@Implementation
	protected static void pay(Activity activity, Intent intent, SDKCallbackListener listener) {
		listener.onSuccessful(0, new Response() {
			@Override
			public int getType() {
				return 101; // the UC SDK's pay answer
			}

			@Override
			public String getData() {
				// A missing extra makes getStringExtra return null, and joining writes the text
				// null inside the quotes.
				return "{\"CP_ORDER_ID\":\"1\",\"TRADE_ID\":\"1\",\"PAY_MONEY\":\"" + intent.getStringExtra("order_amount")
						+ "\",\"PAY_TYPE\":\"1\",\"ORDER_STATUS\":\"S\",\"ORDER_FINISH_TIME\":\"1\",\"PRO_NAME\":\""
						+ intent.getStringExtra("product_name") + "\"}";
			}
		});
	}
}
