/*
 * Checks two StringUtil rules and DateUtil.daysOfToday, which is given timestamps in yyyy-MM-dd
 * HH:mm:ss form. stringToInt must give 0 for null, empty and non-numeric text, and isBlank must
 * treat whitespace-only text as blank. daysOfToday must count calendar days crossed, not elapsed
 * 24-hour periods.
 */
package com.belletra.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class UtilRulesTest {

	@Test
	public void stringToIntOnBadInput() {
		assertEquals(0, StringUtil.stringToInt(null));
		assertEquals(0, StringUtil.stringToInt(""));
		assertEquals(0, StringUtil.stringToInt("abc"));
		// "12x" gives 0, not 12: a trailing non-digit rejects the whole string.
		assertEquals(0, StringUtil.stringToInt("12x"));
		assertEquals(42, StringUtil.stringToInt("42"));
		assertTrue(StringUtil.isBlank(null));
		assertTrue(StringUtil.isBlank("  "));
		assertFalse(StringUtil.isBlank("a"));
	}

	private static String format(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void daysOfTodayCountsCalendarDays() {
		Calendar c = Calendar.getInstance();
		// The present moment is day 0.
		assertEquals(0, DateUtil.daysOfToday(format(c)));

		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 1);
		// One second past today's midnight is still day 0.
		assertEquals(0, DateUtil.daysOfToday(format(c)));

		// late yesterday is one day ago, even if less than 24 hours have passed
		c.add(Calendar.DAY_OF_MONTH, -1);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		assertEquals(1, DateUtil.daysOfToday(format(c)));

		// the last day of the month before: as many days ago as today's day of the month
		Calendar last = Calendar.getInstance();
		// Day 1 minus one day always lands on the previous month's last day. On the 15th, for
		// example, that day is 15 days back; noon keeps the time clear of midnight.
		int today = last.get(Calendar.DAY_OF_MONTH);
		last.set(Calendar.DAY_OF_MONTH, 1);
		last.add(Calendar.DAY_OF_MONTH, -1);
		last.set(Calendar.HOUR_OF_DAY, 12);
		assertEquals(today, DateUtil.daysOfToday(format(last)));
	}
}
