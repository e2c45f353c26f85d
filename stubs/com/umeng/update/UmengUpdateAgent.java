// Stand-in for the Umeng update service: it never finds an update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdate(stand-in)", "no update");
	}
}
