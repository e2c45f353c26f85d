/*
 * Overrides payFail without calling super: FAILED shows a fixed not-enough-gold toast, and every
 * other result shows nothing. Subclasses must also report, through hasEnoughGold, whether the
 * player can pay in gold.
 */
package com.belletra.thirdparty.pay;

import android.content.Context;
import android.widget.Toast;

/**
 * 金币支付结果
 */
public abstract class PayResultGold extends PayResult {

	@Override
	public void payFail(Context context, PayResultInfo resultInfo) {
		switch (resultInfo.result) {
		case SUCCESS:
			break;
		case FAILED:
			Toast.makeText(context, "金币不足, 购买失败！", Toast.LENGTH_SHORT).show(); 
			break;
		case CANCEL:
			break;
		default:
			break;
		}
	}
	
	/**
	 * 金币足够则应该返回 true, 否则返回 false
	 */
	public abstract boolean hasEnoughGold();

}
