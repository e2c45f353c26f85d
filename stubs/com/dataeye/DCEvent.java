// Stand-in for the DataEye analytics SDK: events are only logged.
package com.dataeye;

import android.util.Log;

public class DCEvent {

	public static void onEvent(String eventId) {
		Log.i("DataEye(stand-in)", "event " + eventId);
	}
}
