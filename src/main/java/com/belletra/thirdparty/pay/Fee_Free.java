/*
 * Implements a payment channel through the SDKCore payment library. doPay reads the SIM operator,
 * picks one of up to three pay codes from the item's payId, and builds an Intent with the amount
 * and product name. It then calls SDKCore.pay, and both callbacks post to the base class handler,
 * where onPayFinished reports the result. Static helpers read the SIM state and operator string
 * from TelephonyManager and map it to operator code 0, 1 or 2.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.belletra.thirdparty.pay.ItemPayInfo.PayItem;
import com.belletra.thirdparty.pay.PayResult.PayResultInfo;
import com.belletra.thirdparty.pay.PayResult.Result;
import com.belletra.thirdparty.pay.PaySdkFactory.PaySdkType;

import org.json.JSONException;
import org.json.JSONObject;

public class Fee_Free extends Fee {

	private static Fee mInstance;

	public Fee_Free(Activity activity) {
		super(activity);
	}

	@Override
	public PaySdkType getType() {
		return PaySdkType.FREE;
	}

	@Override
	protected void doPay(final String orderId, final PayItem item, final PayConfig config, final PayResult handler) {

		// Gives 0, 1 or 2; when no SIM is ready, the empty operator string maps to 0.
		int operatorCode = getOperatorByMnc(getOperator(mActivity));
		Log.i("test", "1111111111111operatorCode:" + operatorCode);
		String paycode;
		// A payId such as "a,b,c" gives one code per operator, so operator 1 would get "b"; a
		// payId without commas is used for all three.
		String[] spStr = item.payId.contains(",") ? item.payId.split(",") : new String[] { item.payId, item.payId, item.payId };
		Log.i("test", "移动" + spStr[0]);
		Log.i("test", "联通" + spStr[1]);
		Log.i("test", "电信" + spStr[2]);
		if (operatorCode == 0) {
			paycode = spStr[0];
		} else if (operatorCode == 1) {
			paycode = spStr[1];
		} else {
			paycode = spStr[2];
		}

		// Shared by both SDK callbacks, which set its result before finishing.
		final PayResultInfo result = new PayResultInfo();

		Intent intent = new Intent();
		Log.i("test", "item.name:" + item.name + " item.priceRmb:" + item.priceRmb);
		intent.putExtra("app_name", "3D实况赛车");
		// Amount in yuan as a string, so a priceRmb of 600 is sent as "6".
		intent.putExtra("order_amount", item.priceRmb / 100 + "");
		intent.putExtra("product_name", item.name);
		intent.putExtra("attach_info", "info");

		intent.putExtra("debug_mode", true);

		// With an empty code, the toast is shown but SDKCore.pay is still called, without a
		// pay_code extra.
		if (TextUtils.isEmpty(paycode)) {
			Toast.makeText(mActivity, "无法识别SIM卡!不支持使用短信支付!", Toast.LENGTH_SHORT).show();
		} else {
			Log.i("test", "payCode:" + paycode);
			intent.putExtra("pay_code", paycode);
		}
		try {
			SDKCore.pay(mActivity, intent, new SDKCallbackListener() {

				@Override
				public void onSuccessful(int status, Response response) {
					Log.i("test", "response.getType()：" + response.getType());
					// Only response type 101 leads to onPayFinished; other types return with no
					// result reported.
					if (response.getType() == 101) {

						response.setMessage("00");
						try {
							String obj = response.getData();

							if (obj != null) {
								JSONObject json = new JSONObject(response.getData());
								// 支付成功后，服务返回数据
								json.getString("CP_ORDER_ID");
								json.getString("TRADE_ID");
								json.getString("PAY_MONEY");
								json.getString("PAY_TYPE");
								json.getString("ORDER_STATUS");
								json.getString("ORDER_FINISH_TIME");
								json.getString("PRO_NAME");
								json.optString("EXT_INFO");
								json.optString("ATTACH_INFO");

							}
							// Posted so that onPayFinished and the toast run on the looper thread
							// of handlers.
							handlers.post(new Runnable() {
								public void run() {
									Toast.makeText(mActivity, "支付成功", 1000).show();
									result.result = Result.SUCCESS;
									onPayFinished(orderId, item, config, result, handler);
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onErrorResponse(SDKError errorResponse) {
					String msg = errorResponse.getMessage();
					Log.i("test", "msg:" + msg);
					// Every SDK error is reported as FAILED, with the message only logged.
					handlers.post(new Runnable() {
						public void run() {
							Toast.makeText(mActivity, "支付失败", 1000).show();
							result.result = Result.FAILED;
							onPayFinished(orderId, item, config, result, handler);
						}
					});
				}
			});
		} catch (Exception e) {
			// If SDKCore.pay itself throws, the exception is printed and onPayFinished is not
			// called.
			e.printStackTrace();
		}
	}

	/**
	 * Parses the whole operator string as one integer; an empty string, an unparsable string or an
	 * unlisted value gives 0.
	 */
	public static int getOperatorByMnc(String mccmnc) {
		int code = 0; // 中国移动
		if (!TextUtils.isEmpty(mccmnc)) {
			int mnc = 0;
			try {
				mnc = Integer.parseInt(mccmnc);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			switch (mnc) {
			case 46000:
			case 46002:
			case 46007:
			case 46020:
				code = 0;// 中国移动
				break;
			case 46001:
			case 46006:
				code = 1;// 中国联通
				break;
			case 46003:
			case 46005:
			case 46011:
				code = 2;// 中国电信
				break;

			default:
				break;
			}
		}
		return code;
	}

	private static String getPaycode(Context context) {
		// Maps operator code 0, 1 or 2 to a fixed code string, and any other code to "".
		int code = getOperatorByMnc(getOperator(context));
		String paycode = "";
		switch (code) {
		case 0:
			// 移动
			paycode = "002";
			break;

		case 1:
			// 联通
			paycode = "004";
			break;

		case 2:
			// 电信
			paycode = "5245217";
			break;

		default:
			break;
		}

		return paycode;
	}

	/**
	 * 获取SIM卡状态
	 */
	public static boolean getSimState(Context ctx) {
		TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telManager.getSimState();
		// True only for SIM_STATE_READY; every other state is false.
		return simState == TelephonyManager.SIM_STATE_READY ? true : false;
	}

	/**
	 * 获取运营商代码
	 */
	public static String getOperator(Context ctx) {
		// Returns "" when the SIM is not ready or getSimOperator returns null.
		String type = "";
		if (getSimState(ctx)) {
			TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telManager.getSimOperator();
			if (imsi != null) {
				type = imsi;
			}
		}
		return type;
	}

}
