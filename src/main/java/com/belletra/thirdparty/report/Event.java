/*
 * Wraps one key and value in a new HashMap, the Map<String, Object> form that Report.event.onEvent
 * takes.
 */
package com.belletra.thirdparty.report;

import java.util.HashMap;
import java.util.Map;

public class Event {

	public static Map<String, Object> create(String key, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}
}
