/*
 * Runs purchases through the SFCommonSDKInterface SDK, which the constructor initialises. doPay
 * sends the item's feeID as a string and maps the SDK's cancel, fail and success callbacks to
 * CANCEL, FAILED and SUCCESS. Each outcome shows a toast and then goes to onPayFinished with the
 * order's original arguments. destroy runs the SDK's exit flow.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;
import android.widget.Toast;

import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.snowfish.cn.ganga.offline.helper.SFGameExitListener;
import com.snowfish.cn.ganga.offline.helper.SFIPayResultListener;

public class Fee_Gameyijie extends Fee {
	
	public Fee_Gameyijie(Activity ctx) {
		super(ctx);
		
		SFCommonSDKInterface.onInit(ctx);
	}
	
	@Override
	public PaySdkFactory.PaySdkType getType() {
		return PaySdkFactory.PaySdkType.FREE;
	}

	@Override
	protected void destroy(){
		super.destroy();
		// The activity is finished only when the SDK reports isExit true; if it reports false, the
		// activity stays open.
		SFCommonSDKInterface.onExit(mActivity,new SFGameExitListener(){
				@Override
		        public void onGameExit(boolean isExit) {
		            if(isExit){
		            	mActivity.finish();
		            }
		        }});
	}

	@Override
	protected void doPay(final String orderId, final ItemPayInfo.PayItem item,
			final PayConfig config, final PayResult handler) {
		// One result object per order, shared by all three callbacks. Only its result field is
		// set, so orginResult stays null.
		final PayResult.PayResultInfo result1 = new PayResult.PayResultInfo();
		// feeID is an int, so adding "" turns, for example, feeID 3 into "3".
		SFCommonSDKInterface.pay(mActivity, item.feeID + "", new SFIPayResultListener() {
			@Override
			public void onCanceled(String arg0) {
				Toast.makeText(mActivity, "完成取消", Toast.LENGTH_SHORT).show();
				result1.result = PayResult.Result.CANCEL;
				onPayFinished(orderId, item, config, result1, handler);
			}

			@Override
			public void onFailed(String arg0) {
				Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
				result1.result = PayResult.Result.FAILED;
				onPayFinished(orderId, item, config, result1, handler);
			}

			@Override
			public void onSuccess(String arg0) {
				Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
				result1.result = PayResult.Result.SUCCESS;
				onPayFinished(orderId, item, config, result1, handler);
				
			}
		});
	}
}
