/*
 * Implements a payment channel whose doPay runs a local simulated charge through payrmb and
 * reports the result synchronously through onPayFinished; getType returns FREE.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;

import com.belletra.thirdparty.pay.ItemPayInfo.PayItem;
import com.belletra.thirdparty.pay.PayResult.PayResultInfo;
import com.belletra.thirdparty.pay.PayResult.Result;
import com.belletra.thirdparty.pay.PaySdkFactory.PaySdkType;

public class Fee_Game3ggo extends Fee {

	/**
	 * The value payrmb returns; it starts as false.
	 */
	boolean bpayOk = false;

	public Fee_Game3ggo(Activity activity) {
		super(activity);
	}

	@Override
	public PaySdkType getType() {
		return PaySdkType.FREE;
	}


	/*
	 * 模拟支付
	 * 参数：用户希望支付的rmb数
	 * 返回：true：支付成功；false：支付失败；
	 */
	public boolean payrmb(int number) {
		System.out.println("payrmb!!!!!!!!!!!");

		return bpayOk;
	}

	@Override
	protected void doPay(final String orderId, final PayItem item,
			final PayConfig config, final PayResult handler) {
		// Starts as FAILED and is then set from payrmb, with the price in yuan (priceRmb / 100).
		final PayResultInfo result = new PayResultInfo();
		result.result = Result.FAILED;
		
		/*
		 * 调用支付
		 */
		if (payrmb(item.priceRmb / 100))
			result.result = Result.SUCCESS;
		else	
			result.result = Result.FAILED;


		// Runs before doPay returns, so the handler and listeners are called inside the caller's
		// pay or dialog click.
		onPayFinished(orderId, item, config, result, handler);
	}
	
}
