// Stand-in for the DataEye analytics SDK: payments are only logged.
package com.dataeye;

import android.util.Log;

public class DCVirtualCurrency {

	public static void paymentSuccess(double amount, String currencyType, String paymentType) {
		Log.i("DataEye(stand-in)", "payment " + amount + " " + currencyType + " " + paymentType);
	}
}
