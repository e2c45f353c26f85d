/*
 * Null-tolerant string helpers: a blankness test and lenient integer parsing that falls back to 0.
 */
package com.belletra.base.util;

public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null、空串或不是数字时返回 0
	 */
	public static int stringToInt(String str) {
		if (isBlank(str)) {
			return 0;
		}
		try {
			// Surrounding spaces are trimmed first, so " 42 " parses as 42.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
