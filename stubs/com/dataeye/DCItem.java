// Stand-in for the DataEye analytics SDK: item purchases are only logged.
package com.dataeye;

import android.util.Log;

public class DCItem {

	public static void buy(String name, String payId, int num, int rmb, String priceGold, String giveGold) {
		Log.i("DataEye(stand-in)", "item buy " + name + " " + payId + " x" + num + " rmb " + rmb + " gold " + priceGold + " give " + giveGold);
	}

	public static void get(String name, String payId, int rmb, String priceGold) {
		Log.i("DataEye(stand-in)", "item get " + name + " " + payId + " rmb " + rmb + " gold " + priceGold);
	}
}
