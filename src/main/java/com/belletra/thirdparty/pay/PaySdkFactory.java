/*
 * build always returns a Fee_Free; exit calls SDKCore.exitSDK before the callback's onExit.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;

import cn.uc.paysdk.SDKCore;

/**
 * 创建本渠道（UC）的计费实例
 */
public class PaySdkFactory {

	public enum PaySdkType {
		FREE
	}

	public Fee build(Activity activity) {
		return new Fee_Free(activity);
	}

	public void exit(Activity activity, Fee.ExitCallBack cb) {
		SDKCore.exitSDK(activity);
		cb.onExit();
	}
}
