/*
 * Request and reply are linked only by the integer tag. Register the receiver for a tag before
 * calling requestByGet with it, or the broadcast arrives with nothing listening. mReceivers holds
 * at most one receiver per tag. Registering again replaces the old receiver, and each stays
 * registered until dynamicUnregisterBroadcast.
 */
package com.belletra.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.belletra.f3d.debug.ZLog;
import com.belletra.jsbc.exchange.HttpRequester;
import com.belletra.jsbc.main.CmgameApplication;
import com.belletra.net.http.HttpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a GET off the main thread and hands the reply text back on the main thread through the
 * broadcast HttpUtil.BROADCAST_ACTION_FILTER_PUBLIC_PREFIX + tag (extra "msg"), which the receiver
 * registered for that tag turns into a JSONObject (null on failure) for its callback.
 */
public class NetworkHelper {

	private static final String LOG_TAG = "NetworkHelper";

	private static NetworkHelper mSingleton;

	/**
	 * Lets the worker thread hand the reply back so sendBroadcast is called on the main thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Kept by tag so a receiver can be found and unregistered later.
	 */
	private SparseArray<BroadcastReceiver> mReceivers = new SparseArray<BroadcastReceiver>();

	/**
	 * Lazy, synchronized creation; the first caller from any thread creates the one instance.
	 */
	public static synchronized NetworkHelper getSingleton() {
		if (mSingleton == null) {
			mSingleton = new NetworkHelper();
		}
		return mSingleton;
	}

	public void requestByGet(JSONObject params, final int tag) {
		// Built on the caller's thread. A null URL still reaches get, which returns null, so the
		// callback gets null data.
		final String url = buildUrl(params, tag);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String msg = get(url);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						Context context = CmgameApplication.getInstance();
						Intent intent = new Intent(
								HttpUtil.BROADCAST_ACTION_FILTER_PUBLIC_PREFIX + tag);
						// setPackage limits delivery to receivers inside this app.
						intent.setPackage(context.getPackageName());
						intent.putExtra(HttpUtil.INTENT_BROADCAST_PARAMETERS_MESSAGE, msg);
						context.sendBroadcast(intent);
					}
				});
			}
		}).start();
	}

	public void dynamicRegisterBroadcast(final int tag, final NetworkCallback callback) {
		// Drops any earlier receiver for this tag, so one reply never runs two callbacks.
		dynamicUnregisterBroadcast(tag);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String msg = intent
						.getStringExtra(HttpUtil.INTENT_BROADCAST_PARAMETERS_MESSAGE);
				JSONObject data = null;
				// A null message and non-JSON text both end as null data; only the parse error is
				// logged.
				if (msg != null) {
					try {
						data = new JSONObject(msg);
					} catch (JSONException e) {
						ZLog.e(LOG_TAG, "bad reply for tag " + tag + ": " + msg);
					}
				}
				callback.onCallback(tag, data);
			}
		};
		IntentFilter filter = new IntentFilter(
				HttpUtil.BROADCAST_ACTION_FILTER_PUBLIC_PREFIX + tag);
		Context context = CmgameApplication.getInstance();
		// From Android 13 (TIRAMISU) an export flag is passed; RECEIVER_NOT_EXPORTED keeps other
		// apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		mReceivers.put(tag, receiver);
	}

	public void dynamicUnregisterBroadcast(int tag) {
		BroadcastReceiver receiver = mReceivers.get(tag);
		if (receiver != null) {
			// Removed from the map before unregistering; a tag with no receiver is ignored.
			mReceivers.remove(tag);
			CmgameApplication.getInstance().unregisterReceiver(receiver);
		}
	}

	private String buildUrl(JSONObject params, int tag) {
		// Base URL per tag; an unknown tag gives null before any parameter is read.
		String url = HttpUtil.getUrlByTag(tag);
		if (url == null) {
			return null;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Iterator<String> keys = params.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns each value into text, so numbers and booleans are sent in string
			// form.
			list.add(new BasicNameValuePair(key, params.optString(key)));
		}
		try {
			String query = HttpUtil.encodeParameters(list);
			if (query != null) {
				// The query is joined to the tag's base URL with '&', never '?'.
				url += "&" + query;
			}
		} catch (Exception e) {
			ZLog.e(LOG_TAG, "encode failed: " + e);
			return null;
		}
		return url;
	}

	// null on any failure
	private String get(String url) {
		if (url == null) {
			return null;
		}
		ZLog.d(LOG_TAG, "GET " + url);
		// Both timeouts come from HttpUtil.
		return new HttpRequester(HttpUtil.REQUEST_TIMEOUT, HttpUtil.SO_TIMEOUT).requestByGet(url);
	}
}
