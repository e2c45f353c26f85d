/*
 * Lazily created singleton that reports a successful payment. It sends the user name and pay id as
 * a JSON GET request, tagged 1401, through NetworkHelper.
 */
package com.belletra.jsbc.pay;

import android.app.Activity;

import com.belletra.jsbc.constant.Constant;
import com.belletra.net.NetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费成功后通知服务器（payGift），本地不再发放任何东西
 */
public class GivenForPay {

	private static final int TAG_PAY_GIFT = 1401;

	private static GivenForPay mSingleton;

	private Activity mActivity;

	public static GivenForPay getSingleton() {
		if (mSingleton == null) {
			mSingleton = new GivenForPay();
		}
		return mSingleton;
	}

	public void setContext(Activity activity) {
		mActivity = activity;
	}

	public void handlePaySuccess(String payId) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Uses the persisted per-install name from Constant, so every report from one install
			// carries the same user.
			jsonObject.put("username", Constant.getUserName());
			jsonObject.put("payId", payId);
			NetworkHelper.getSingleton().requestByGet(jsonObject, TAG_PAY_GIFT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
