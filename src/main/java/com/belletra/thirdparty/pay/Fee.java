/*
 * Provides the shared payment flow that each payment channel subclass plugs into, with one
 * instance per process built by a PaySdkFactory through createSingleton and fetched with
 * getSingleton. A pay request is throttled, its PayItem is looked up in ItemPayInfo, the game is
 * paused and an order id is taken from the request listener. The request is then reported as
 * success at once when enabled, shown in a confirm dialog for certain item indexes, or passed to
 * the subclass doPay. Subclasses report back through onPayFinished, which informs the PayResult
 * handler, the listeners and analytics, clears the paying flag and may resume the game. Static
 * state holds the controller, the factory and a persisted flag for the item with index 305.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dataeye.DCEvent;
import com.dataeye.DCItem;
import com.dataeye.DCVirtualCurrency;
import com.belletra.thirdparty.pay.ItemPayInfo.PayItem;
import com.belletra.thirdparty.pay.PayResult.PayResultInfo;
import com.belletra.thirdparty.pay.PayResult.Result;
import com.belletra.jsbc.view2d.dialog.MyDialog3Button;
import com.belletra.jsbc.view2d.dialog.MyDialog3ButtonText;

public abstract class Fee {

	public static final String LOG_TAG = "pay";

	protected Activity mActivity;

	private static Fee mInstance;

	// 若要调用支付，则先执行createSingleton()方法创建实例
	public static void createSingleton(Activity activity, PaySdkFactory factory, PayController controller) {
		// A second call is ignored even with a different activity or factory, so the first
		// instance is kept.
		if (mInstance != null) {
			return;
		}
		mPayController = controller;
		make(activity, factory);
		mFactory = factory;
		// Reloads the flag that onPaySuccess persists, so hasBug6YuanGift survives a restart.
		if (buy_6yuan_gift == null) {
			buy_6yuan_gift = activity.getSharedPreferences("gift_6yuan", 0);
		}
		hasBug6YuanGift = buy_6yuan_gift.getBoolean("gift6", false);
	}

	public static Fee getSingleton() {
		// Throws until createSingleton has built an instance, and again after destroy clears it.
		if (mInstance == null)
			throw new RuntimeException("should call Fee.createSingleton()first!");
		return mInstance;
	}

	private static void make(Activity activity, PaySdkFactory factory) {
		// The factory chooses the concrete subclass; a null result throws and leaves mInstance
		// null.
		mInstance = factory.build(activity);
		if (mInstance == null)
			throw new RuntimeException("无法创建Fee实例！");
	}

	protected Fee(Activity activity) {
		mActivity = activity;
		// new Handler() binds to the looper of the thread running initHandler, so the handler is
		// created here for callers that post before any pay call.
		initHandler();
		Log.i("test", "ssss is Fee Class");
	}

	/**
	 * Clearing the static instance lets createSingleton build a new one; the static controller and
	 * factory stay set.
	 */
	protected void destroy() {
		mActivity = null;
		mInstance = null;
	}

	public static final int PAY_TYPE_ONE_TIME = 5000;
	public static final int PAY_TYPE_EVERY_TIME = 5001;
	public static final int PAY_TYPE_EVERY_MONTH = 5002;
	public static final String CURRENCY_TYPE_RMB = "CNY";

	private ItemPayInfo mItemPayInfo;

	private onPayInitListener mOnPayInitListener;

	private onPayRequestListener mOnPayRequestListener;

	private onPayFailedListener mOnPayFailedListener;

	private onPaySuccessListener mOnPaySuccessListener;

	private static PayController mPayController;

	private static PaySdkFactory mFactory;

	private boolean mIsPaying;

	/**
	 * System.nanoTime of the last accepted pay request; 0 means none has been accepted yet.
	 */
	private long mPayTime = 0;

	/**
	 * 2 * 1000 * 1000000 ns = 2,000,000,000 ns, which is two seconds between accepted pay
	 * requests.
	 */
	private static final long MIN_PAY_INTERVAL_TIME = 2 * 1000 * 1000000L;

	/**
	 * When true, pay reports SUCCESS straight away without a dialog or doPay.
	 */
	private boolean mEnable = false;
	/**
	 * Set once the item with index 305 is bought, and persisted under key "gift6".
	 */
	public static boolean hasBug6YuanGift = false;

	private static SharedPreferences buy_6yuan_gift = null;

	public interface ExitCallBack {
		void onExit();
	}

	public final void exit(final ExitCallBack cb) {
		mFactory.exit(mActivity, cb);
	}

	public abstract PaySdkFactory.PaySdkType getType();

	public interface onPayRequestListener {
		// 该回调内请求产生订单，返回订单号
		String onPayRequest(PayItem item);
	}

	public interface onPayFailedListener {
		void onPayFailed(String orderId, PayItem item, PayResultInfo result);
	}

	public interface onPaySuccessListener {
		void onPaySuccess(String orderId, PayItem item);
	}

	public interface onPayInitListener {
		void onPayInit(Activity activity);
	}

	public void disable() {
		mEnable = false;
	}

	public void enable() {
		mEnable = true;
	}

	/**
	 * For HANDLER_SDK_CALLBACK and HANDLER_SHOW_ERRORDIALOG, msg.obj is read as the String shown
	 * in a dialog.
	 */
	public static final int HANDLER_LOADING_STEP = 18;
	public static final int HANDLER_HIDE_LOADING = 19;
	protected Handler handlers;
	private static final int HANDLER_FINISH_GAME = 12;
	public static final int HANDLER_SDK_CALLBACK = 14;
	private static final int HANDLER_SHOW_ERRORDIALOG = 2;

	public boolean isPaying() {
		return mIsPaying;
	}

	public final void pay(int item, PayResult handler) {
		// Only autoPauseGame is set; autoResumeGame keeps whatever PayConfig starts with.
		PayConfig config = new PayConfig();
		config.autoPauseGame = true;
		pay(config, item, handler);
	}

	public final void payWithGold(String msg, final int index, final PayResultGold handler) {

		final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
		dialog.setMessage(msg);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "购买", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirm button forwards index and handler; the 0 arguments fill the id and
				// gold parameters.
				payWithGold(index, 0, 0, handler);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog; the handler is not told.
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	public final void pay(PayConfig config, int item, PayResult handler) {
		initHandler();
		// Set before the throttle check and cleared only in onPayFinished.
		mIsPaying = true;
		if (payTooOften()) {
			Toast.makeText(mActivity, "计费点击太频繁，请稍候再试。", Toast.LENGTH_SHORT).show();
			// A throttled request is reported as CLICK_TOO_OFTEN with null order id and item, so
			// the failure path must cope with a null item.
			PayResultInfo result = new PayResultInfo();
			result.orginResult = null;
			result.result = Result.CLICK_TOO_OFTEN;
			onPayFinished(null, null, config, result, handler);
		} else {
			PayItem payItem = mItemPayInfo.getPayInfo(item);
			// An index with no pay data throws instead of reporting a failure.
			if (payItem == null)
				throw new RuntimeException("道具未初始化计费数据！ 道具索引：" + item);

			if (config.autoPauseGame) {
				// The pause happens before the order request; the resume happens in onPayFinished
				// only if config.autoResumeGame is set.
				mPayController.pauseGame();
			}
			// Returns "" when no request listener is registered.
			String orderId = onPayRequest(payItem);
			if (mEnable) {
				PayResultInfo result = new PayResultInfo();
				result.orginResult = null;
				result.result = Result.SUCCESS;
				onPayFinished(orderId, payItem, config, result, handler);
			} else {
				// Analytics event named "feepay" plus the item name, sent before any dialog or
				// doPay.
				DCEvent.onEvent("feepay" + payItem.name);
				// These indexes use the dialog1 background with the item text; 5, 401, 404 and 405
				// use their own images with empty text, 406 uses the second dialog variant, and
				// every other index goes straight to doPay.
				if (payItem.index == 303 || payItem.index == 6 ||payItem.index == 7 ||payItem.index == 8 ||payItem.index == 9 ||
						payItem.index == 10||payItem.index == 102||payItem.index == 103||payItem.index == 104||payItem.index == 105||payItem.index == 106	) {
					mInstance.doShowBuyDialogPay(orderId, payItem, config, handler, R.drawable.dialog1, true);
				} else if(payItem.index == 5){
					mInstance.doShowBuyDialogPay(orderId, payItem, config, handler, R.drawable.buyitem1, false);
				}else if(payItem.index == 401){
					mInstance.doShowBuyDialogPay(orderId, payItem, config, handler, R.drawable.getcup, false);
				}else if(payItem.index == 404){
					mInstance.doShowBuyDialogPay(orderId, payItem, config, handler, R.drawable.getoil, false);
				}else if(payItem.index == 405){
					mInstance.doShowBuyDialogPay(orderId, payItem, config, handler, R.drawable.newplayer_gift, false);
				}else if(payItem.index == 406){
					mInstance.doShowBuyDialogPay2(orderId, payItem, config, handler, R.drawable.bg, false);
					// mBuyDialog is the dialog just built or one that was already showing, since
					// doShowBuyDialogPay2 builds nothing while a dialog is visible.
					ImageView right =  ((ImageView) mBuyDialog.findViewById(R.id.dialog_right_button));
					right.setBackgroundResource(R.drawable.buy);
				}else {
					mInstance.doPay(orderId, payItem, config, handler);
				}
			}
		}
	}

	public final void payWithGold(final int index, int id, double gold, PayResultGold payResultGold) {
		PayItem payItem = mItemPayInfo.getPayInfo(index);
		// PayResultGold decides whether gold suffices; on success it receives the item's payId,
		// otherwise a FAILED result.
		if (payResultGold.hasEnoughGold()) {
			payResultGold.paySuccess(payItem.payId);
		} else {
			PayResultInfo info = new PayResultInfo();
			info.result = Result.FAILED;
			payResultGold.payFail(mActivity, info);
		}
	}

	public void setContext(Activity activity) {
		mActivity = activity;
		// Lets a subclass rebind to the new activity; the base hook does nothing.
		onActivityChanged(activity);
	}

	protected abstract void doPay(String orderId, PayItem item, PayConfig config, PayResult handler);

	protected void onActivityChanged(Activity activity) {
	}

	public void setOnPayFailedListener(onPayFailedListener l) {
		mOnPayFailedListener = l;
	}

	public void setOnPayInitListener(onPayInitListener l) {
		mOnPayInitListener = l;
	}

	public void setOnPayRequestListener(onPayRequestListener l) {
		mOnPayRequestListener = l;
	}

	public void setOnPaySuccessListener(onPaySuccessListener l) {
		mOnPaySuccessListener = l;
	}

	public void setPayInfo(ItemPayInfo itemPayInfo) {
		// pay and payWithGold read this table, so it must be set before either is called.
		mItemPayInfo = itemPayInfo;
	}

	protected final void onPayFinished(String orderId, PayItem item, PayConfig config, PayResultInfo result,
			PayResult handler) {
		// Single exit for every result: SUCCESS calls paySuccess with item.payId, so it needs a
		// non-null item; every other result goes to payFail.
		if (result.result == Result.SUCCESS) {
			if (handler != null) {
				handler.paySuccess(item.payId);
			}
			onPaySuccess(orderId, item);
		} else {
			if (handler != null) {
				handler.payFail(mActivity, result);
			}
			onPayFailed(orderId, item, result);
		}
		// Cleared after the callbacks, so isPaying still returns true while they run.
		mIsPaying = false;
		if (config.autoResumeGame) {
			mPayController.resumeGame();
		}
	}

	/**
	 * Subclasses call this to forward SDK initialization to the registered listener.
	 */
	protected final void onPayInit(Activity activity) {
		if (mOnPayInitListener != null)
			mOnPayInitListener.onPayInit(activity);
	}

	private final void onPayFailed(String orderId, PayItem item, PayResultInfo result) {
		if (mOnPayFailedListener != null)
			mOnPayFailedListener.onPayFailed(orderId, item, result);
		// The throttled path passes a null item, so the analytics event is skipped for it.
		if (item != null)
			DCEvent.onEvent("buyfail" + item.name);
	}

	private String onPayRequest(PayItem item) {
		if (mOnPayRequestListener != null) {
			return mOnPayRequestListener.onPayRequest(item);
		} else {
			return "";
		}
	}

	private final void onPaySuccess(String orderId, PayItem item) {
		if (mOnPaySuccessListener != null)
			mOnPaySuccessListener.onPaySuccess(orderId, item);

		// priceRmb is divided by 100 before reporting, so 600 is reported as 6.
		DCItem.buy(item.name, item.payId, item.buyNum, item.priceRmb / 100, "" + item.priceGold, item.giveGold + "");
		DCItem.get(item.name, item.payId, item.priceRmb / 100, item.priceGold + "");
		DCVirtualCurrency.paymentSuccess((item.priceRmb / 100), "rmb", item.name);
		DCEvent.onEvent("buyok" + item.name);
		// Persists the flag and updates the static field so hasBug6YuanGift is current without a
		// reload.
		if (item.index == 305) {// 官方六元礼包，这里做个标记
			if (buy_6yuan_gift == null)
				buy_6yuan_gift = mActivity.getSharedPreferences("gift_6yuan", 0);
			SharedPreferences.Editor editor = buy_6yuan_gift.edit();
			editor.putBoolean("gift6", true);
			editor.commit();
			hasBug6YuanGift = true;
		}
	}

	/**
	 * The first call only records the time; later calls within two seconds are rejected and do not
	 * move mPayTime. For example, after one is accepted at 0 s, a call at 1.5 s is rejected and
	 * one at 2.1 s is accepted and becomes the new reference.
	 */
	private boolean payTooOften() {
		boolean isTooOften = false;
		if (mPayTime == 0) {
			mPayTime = System.nanoTime();
		} else {
			final long now = System.nanoTime();
			if (now - mPayTime < MIN_PAY_INTERVAL_TIME)
				isTooOften = true;
			else
				mPayTime = now;
		}
		return isTooOften;
	}

	public String errorCodeToString(String errorCode) {

		// The base version returns "" for any code; subclasses may override it.
		return "";
	}

	/**
	 * Called from the constructor, pay and both dialog methods; each call replaces handlers with a
	 * new Handler, and messages already posted to the old one stay with it.
	 */
	private void initHandler() {
		handlers = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 弹出提示框
				case HANDLER_SHOW_ERRORDIALOG:
					Log.i("test", "HANDLER_SHOW_ERRORDIALOG1");
					// 继续执行下方的提示框显示
				case HANDLER_SDK_CALLBACK:
					String text = (String) msg.obj;
					// A null or empty message is shown as "unknown".
					if (TextUtils.isEmpty(text)) {
						text = "unknown";
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle("Tips");
					builder.setMessage(text);
					builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg, int arg1) {
						}
					});
					builder.create().show();

					break;
				case HANDLER_FINISH_GAME:
					mActivity.finish();
					break;
				// These codes are only logged.
				case 20000:
					Log.i("test", "HANDLER_UPDATE_LOGO_MSG6");
					break;
				case 20001:
					Log.i("test", "HANDLER_END_LOGO_MSG7");
					break;
				case 20002:
					Log.i("test", "HANDLER_END_LOGO_MSG18");
					break;
				}
			}
		};
	}

	/**
	 * Shared by both dialog methods; while it is showing, no new dialog is built, so a request
	 * made then gets no dialog and no callbacks.
	 */
	private MyDialog3ButtonText mBuyDialog;

	private void doShowBuyDialogPay(final String orderId, final PayItem item, final PayConfig config,
			final PayResult handler, int drawImg, boolean showdesc) {
		initHandler();
		if (mBuyDialog == null || !mBuyDialog.isShowing()) {
			mBuyDialog = new MyDialog3ButtonText(mActivity);
			// Confirming hands the request to the subclass's doPay through the singleton.
			mBuyDialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInstance.doPay(orderId, item, config, handler);
					mBuyDialog.dismiss();
				}
			});
			mBuyDialog.setOnClickListener(MyDialog3Button.Button.LEFT, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling reports CANCEL with orginResult "dialog", which goes through the
					// failure path of onPayFinished.
					PayResultInfo result = new PayResultInfo();
					result.result = Result.CANCEL;
					result.orginResult = "dialog";
					onPayFinished(orderId, item, config, result, handler);
					mBuyDialog.dismiss();
				}
			});
			mBuyDialog.setBackground(drawImg);
			mBuyDialog.setRMB(item.priceRmb / 100);
			if (showdesc) {
				Log.i("test", item.desc + "");
				// The HTML description is parsed and then turned into plain text by string
				// concatenation, and a question is appended.
				mBuyDialog.setText(Html.fromHtml(item.desc) + "是否购买？");
			} else
				mBuyDialog.setText("");
			((ImageView) mBuyDialog.findViewById(R.id.dialog_right_button)).setBackgroundResource(R.drawable.buy);
			ImageView image2 = ((ImageView) mBuyDialog.findViewById(R.id.dialog_image2));
			ImageView image3 = ((ImageView) mBuyDialog.findViewById(R.id.dialog_title));
			// The second image and the title are hidden in this variant.
			image2.setVisibility(View.INVISIBLE);
			image3.setVisibility(View.INVISIBLE);
			mBuyDialog.show();
		}
	}

	/**
	 * Same flow as doShowBuyDialogPay, except that it does not set the right button image and sets
	 * the image and title visibility to 1; pay sets the button image after this returns.
	 */
	private void doShowBuyDialogPay2(final String orderId, final PayItem item, final PayConfig config,
			final PayResult handler, int drawImg, boolean showdesc) {
		initHandler();
		if (mBuyDialog == null || !mBuyDialog.isShowing()) {
			mBuyDialog = new MyDialog3ButtonText(mActivity);
			mBuyDialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInstance.doPay(orderId, item, config, handler);
					mBuyDialog.dismiss();
				}
			});
			mBuyDialog.setOnClickListener(MyDialog3Button.Button.LEFT, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PayResultInfo result = new PayResultInfo();
					result.result = Result.CANCEL;
					result.orginResult = "dialog";
					onPayFinished(orderId, item, config, result, handler);
					mBuyDialog.dismiss();
				}
			});
			mBuyDialog.setBackground(drawImg);
			mBuyDialog.setRMB(item.priceRmb / 100);
			if (showdesc) {
				mBuyDialog.setText(Html.fromHtml(item.desc) + "是否购买？");
			} else
				mBuyDialog.setText("");
			ImageView image1 = ((ImageView) mBuyDialog.findViewById(R.id.dialog_right_button));
			ImageView image2 = ((ImageView) mBuyDialog.findViewById(R.id.dialog_image2));
			ImageView image3 = ((ImageView) mBuyDialog.findViewById(R.id.dialog_title));
			image2.setVisibility(1);
			image3.setVisibility(1);

			mBuyDialog.show();
		}
	}
}
