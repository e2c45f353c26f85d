/*
 * Provides a per-install user name that is created once and then persisted in SharedPreferences.
 */
package com.belletra.jsbc.constant;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

import com.belletra.jsbc.main.CmgameApplication;

public class Constant {

	private static String sUserName;

	/**
	 * 本机的登录用户名：第一次使用时生成并保存，以后不变。改名前也是玩家在排行榜上的名字
	 */
	public static synchronized String getUserName() {
		// Cached after the first lookup. The method is synchronized, so concurrent first calls
		// cannot generate two different names.
		if (sUserName == null) {
			SharedPreferences sp = CmgameApplication.getInstance().getSharedPreferences("constant", Context.MODE_PRIVATE);
			sUserName = sp.getString("username", null);
			if (sUserName == null) {
				// The name is "u" followed by the first 12 hex digits of a random UUID with its
				// dashes removed, 13 characters in all.
				sUserName = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
				// commit writes synchronously, so the name is stored before it is returned.
				sp.edit().putString("username", sUserName).commit();
			}
		}
		return sUserName;
	}
}
