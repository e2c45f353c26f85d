/*
 * Assertion helpers that throw AssertionError whatever the JVM assertion setting, plus named
 * wall-clock timers logged at debug level.
 */
package com.belletra.f3d.debug;

import android.util.Log;

public class Debug {

	private static final String TAG = "Debug";

	/**
	 * Start times keyed by profile name, guarded by locking on the map itself.
	 */
	private static final java.util.HashMap<String, Long> sProfiles = new java.util.HashMap<String, Long>();

	public static void assertNotNull(Object obj) {
		if (obj == null) {
			throw new AssertionError("object is null");
		}
	}

	public static void assertTrue(boolean b) {
		if (!b) {
			throw new AssertionError("assert failed");
		}
	}

	public static void startProfiling(String name) {
		synchronized (sProfiles) {
			sProfiles.put(name, System.currentTimeMillis());
		}
	}

	public static void endProfiling(String name) {
		Long start;
		synchronized (sProfiles) {
			// remove pairs each start with one end; an end without a start, or a second end, logs
			// nothing.
			start = sProfiles.remove(name);
		}
		if (start != null) {
			Log.d(TAG, name + ": " + (System.currentTimeMillis() - start) + " ms");
		}
	}
}
