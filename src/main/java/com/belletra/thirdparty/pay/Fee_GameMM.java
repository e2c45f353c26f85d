/*
 * Runs purchases through the MM purchase SDK's Purchase singleton. The constructor sets the app
 * info and starts the SDK with an IAPListener; the init result is posted to an IAPHandler, which
 * shows it as a toast. doPay stores the order id, item, config and result callback on the one
 * shared listener and then calls order. onBillingFinish later reads those fields to pass the
 * outcome to onPayFinished. Each doPay replaces the stored fields, so the callback reports
 * whichever order was stored last.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * MM计费SDK支付
 */

public class Fee_GameMM extends Fee {
	private IAPListener mListener;
	private static final String APPID= "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";

	/**
	 * Static, so all instances share one SDK object, and each constructor call assigns it again
	 * from Purchase.getInstance().
	 */
	public static Purchase purchase;
	boolean bpayOk = false;

	public Fee_GameMM(Activity ctx) {
		super(ctx);
		this.init(ctx);
		
	}
	
	@Override
	public PaySdkFactory.PaySdkType getType() {
		return PaySdkFactory.PaySdkType.FREE;
	}

	private void init(Activity context){
		
		// A Handler built with no Looper argument binds to the constructing thread's Looper, so
		// the init toast runs on that thread.
		IAPHandler iapHandler = new IAPHandler(context);

		mListener = new IAPListener(this,iapHandler);
		purchase = Purchase.getInstance();
		// setAppInfo and init are in separate try blocks, so if setAppInfo throws, the exception
		// is only printed and init is still attempted.
		try {
			purchase.setAppInfo(APPID, APPKEY);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			purchase.init(context, mListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void doPay(String orderId, ItemPayInfo.PayItem item,
			PayConfig config, PayResult handler) {
		try {
			// Only the two pause and resume flags are copied, into a new PayConfig, rather than
			// keeping config itself.
			mListener.Payconfig = new PayConfig(config.autoPauseGame, config.autoResumeGame);			
			mListener.PayorderId = orderId;
			mListener.Payitem = item;
			mListener.Payhandler = handler;
			// Orders a quantity of 1 of item.payId. If this throws, the exception is only printed
			// and handler receives no result.
			purchase.order(mActivity, item.payId, 1, "11", false, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns INIT_FINISH messages into a long toast on the stored activity. Every other code falls
	 * to default and does nothing.
	 */
	public class IAPHandler extends Handler {
		private Activity context;
		
		public IAPHandler(Activity activity) {
			context = activity;
		}

		/** 计费初始化 **/
		public static final int INIT_FINISH = 10000;
		/** 计费成功 **/
		public static final int BILL_FINISH = 10001;
		/** 查询订单 **/
		public static final int QUERY_FINISH = 10002;
		/** 退订 **/
		public static final int UNSUB_FINISH = 10003;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_FINISH:
				initShow((String) msg.obj);
				break;
			default:
				break;

			}
		}

		private void initShow(String str) {
			String show = "初始化：ii" + str;
			Toast.makeText(context, show, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Receives the SDK's init, billing, query and unsubscribe callbacks. Payhandler, Payitem,
	 * PayorderId and Payconfig are written by doPay before each order and read back in
	 * onBillingFinish.
	 */
	public class IAPListener implements OnPurchaseListener {

		private final String TAG = "IAPListener";
		private IAPHandler iapHandler;
		private Fee_GameMM context;
		
		PayResult Payhandler;
		public ItemPayInfo.PayItem Payitem;
		public String PayorderId;
		public PayConfig Payconfig;
		
		public IAPListener(Fee_GameMM context, IAPHandler iapHandler) {
			this.context = context;
			this.iapHandler = iapHandler;
		}

		@Override
		public void onAfterApply() {
		}

		@Override
		public void onAfterDownload() {
		}

		@Override
		public void onBeforeApply() {
		}

		@Override
		public void onBeforeDownload() {
		}

		@Override
		public void onBillingFinish(String code, HashMap<String, Object> arg1) {
			Log.d(TAG, "billing finish, status code = " + code);
			String result = "订购结果：";
			iapHandler.obtainMessage(IAPHandler.BILL_FINISH);
			PayResult.PayResultInfo payinfo = new PayResult.PayResultInfo();
			// Any of these three status codes counts as success. Every other code is reported as
			// FAILED, with the SDK's reason text appended to the logged string.
			if ("1030000".equals(code) || "1020000".equals(code) || "1090003".equals(code)) { // 购买成功
				result += "订购成功";

				String LeftTime = "";
				// The success toast and the onPayFinished call run only inside this block, that
				// is, only when arg1 is non-null.
				if (arg1 != null) {
					LeftTime = (String)arg1.get("LeftDay");
					// Each detail is appended only when it is present and not blank; for example,
					// a LeftDay of "3" adds ",剩余时间 ： 3".
					if (LeftTime != null && LeftTime.trim().length() != 0) {
						result += ",剩余时间 ： " + LeftTime;
					}

					// 商品订单Id
					String OrderId = (String)arg1.get("OrderId");
					if (OrderId != null && OrderId.trim().length() != 0) {
						result += ",OrderID ： " + OrderId;
					}

					// 计费代码Id
					String Paycode = (String)arg1.get("Paycode");
					if (Paycode != null && Paycode.trim().length() != 0) {
						result += ",Paycode:" + Paycode;
					}

					// 交易Id
					String TradeID = (String)arg1.get("TradeID");
					if (TradeID != null && TradeID.trim().length() != 0) {
						result += ",tradeID:" + TradeID;
					}
					String ORDERTYPE = (String)arg1.get("OrderType");
					if (ORDERTYPE != null && ORDERTYPE.trim().length() != 0) {
						result += ",ORDERTYPE:" + ORDERTYPE;
					}
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					payinfo.result = PayResult.Result.SUCCESS;
					context.onPayFinished(PayorderId, Payitem, Payconfig,payinfo, Payhandler);
				}
			} else {
				result += Purchase.getReason(code);				
				payinfo.result = PayResult.Result.FAILED;
				context.onPayFinished(PayorderId, Payitem, Payconfig,payinfo, Payhandler);
			}
			/** 显示订购结果 */
			
			System.out.println(result);
		}

		@Override
		public void onInitFinish(String code) {
			Log.d(TAG, "Init finish, status code = " + code);
			// Hands the reason text to IAPHandler, so the toast is shown on the handler's thread.
			Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
			String result = "初始化结果hh：" + Purchase.getReason(code);
			message.obj = result;
			message.sendToTarget();
		}

		@Override
		public void onQueryFinish(String code, HashMap<String, Object> arg1) {
			Log.d(TAG, "license finish, status code = " + code);
			iapHandler.obtainMessage(IAPHandler.QUERY_FINISH);
			
			String result = "查询成功,该商品已购买";
			// Only 1050000 is read as a found purchase, whose details come from arg1. Any other
			// code replaces the message with the SDK's reason text, and either result is only
			// printed.
			if (!"1050000".equals(code)) {
				result = "查询结果：" + Purchase.getReason(code);
			} else {
				String LeftTime = (String)arg1.get("LeftDay");
				if (LeftTime != null && LeftTime.trim().length() != 0) {
					result += ",剩余时间 ： " + LeftTime;
				}
				// 商品订单Id
				String OrderId = (String)arg1.get("OrderId");
				if (OrderId != null && OrderId.trim().length() != 0) {
					result += ",OrderID ： " + OrderId;
				}
				// 计费代码Id
				String Paycode = (String)arg1.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					result += ",Paycode:" + Paycode;
				}
			}
			System.out.println(result);
		}

		@Override
		public void onUnsubscribeFinish(String code) {
			// Only printed; unsubscribe results are not passed on anywhere.
			String result = "退订结果：" + Purchase.getReason(code);
			System.out.println(result);
		}
	}

}
