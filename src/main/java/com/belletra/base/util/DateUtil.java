/*
 * Counts calendar days between a "yyyy-MM-dd HH:mm:ss" timestamp and the present in the device's
 * local time zone. It turns each local date into a day index and subtracts the two.
 */
package com.belletra.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 从 date（格式 yyyy-MM-dd HH:mm:ss）到今天相差的自然日数，date 早于今天时为正
	 */
	public static long daysOfToday(String date) {
		Date d;
		try {
			d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			// Unparseable input throws instead of returning a count.
			throw new IllegalArgumentException("bad date: " + date, e);
		}
		return dayNumber(new Date()) - dayNumber(d);
	}

	/** 本地日历日期对应的天序号 */
	private static long dayNumber(Date date) {
		Calendar local = Calendar.getInstance();
		local.setTime(date);
		// Rebuilding the local year, month and day at UTC midnight makes each value an exact
		// multiple of ONE_DAY, so zone offsets and daylight-saving shifts cannot move the division
		// across a day boundary. For example, 23:59 yesterday measured at 00:01 now gives 1,
		// although only two minutes passed.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / ONE_DAY;
	}
}
