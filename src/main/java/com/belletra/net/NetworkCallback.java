package com.belletra.net;

import org.json.JSONObject;

/**
 * Runs on the main thread. data is null when the request failed.
 */
public interface NetworkCallback {

	void onCallback(int tag, JSONObject data);

}
