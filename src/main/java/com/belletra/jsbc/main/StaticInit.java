/*
 * One-time startup setup guarded by a static flag. It creates the Fee singleton with a pay SDK
 * factory and a no-op pause/resume controller, gives Fee the shared item pay info, and creates the
 * GivenForPay instance.
 */
package com.belletra.jsbc.main;

import android.app.Activity;

import com.belletra.jsbc.pay.GivenForPay;
import com.belletra.jsbc.play.item.data.Item;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PayController;
import com.belletra.thirdparty.pay.PaySdkFactory;

/**
 * 第一个页面创建时执行一次的初始化
 */
public class StaticInit {

	private static boolean mInited = false;

	public static void init(Activity activity) {
		if (mInited) {
			return;
		}
		// The flag is set before the work runs, so a repeat call returns early even if the setup
		// below throws.
		mInited = true;

		Fee.createSingleton(activity, new PaySdkFactory(), new PayController() {
			// 2D页面没有需要暂停的游戏
			@Override
			public void pauseGame() {
			}

			@Override
			public void resumeGame() {
			}
		});
		// Placed after createSingleton, which builds the Fee instance configured here.
		Fee.getSingleton().setPayInfo(Item.getInstance().getItemPayInfo());
		// Called only so the GivenForPay instance is created at startup.
		GivenForPay.getSingleton();
	}
}
