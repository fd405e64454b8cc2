/*
 * Turns a timestamp into a relative-age label by subtracting it from the current clock and
 * choosing a unit bucket. getFormat parses a "yyyy-MM-dd HH:m:s" string and hands the Date to
 * format. The private helpers divide milliseconds down a chain of seconds, minutes, hours, days,
 * 30-day months and 12-month years, truncating at each step.
 */
package com.elraro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentsDataFormatUtil {
	private static final long ONE_MINUTE = 60000;
	private static final long ONE_HOUR = 3600000;
	private static final long ONE_DAY = 86400000;
	private static final long ONE_WEEK = 604800000;

	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";

	public static String getFormat(String data) {
		String formatDate = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		Date date;
		try {
			date = formatter.parse(data);
			formatDate=format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Null is returned when the string cannot be parsed; the parse error is only printed.
		return formatDate;
	}

	public static String format(Date date) {
		String result = "";
		// A negative delta (a date in the future) falls into the first branch and shows as 1
		// second.
		long delta = new Date().getTime() - date.getTime();
		if (delta < 1L * ONE_MINUTE) {
			long seconds = toSeconds(delta);
			result = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
		} else if (delta < 45L * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			result = ((minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO);
		} else if (delta < 24L * ONE_HOUR) {
			// Between 45 and 60 minutes the hour count truncates to 0 and is clamped to 1; 3 hours
			// (10,800,000 ms) gives 3.
			long hours = toHours(delta);
			result = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
		} else if (delta < 48L * ONE_HOUR) {
			result = "昨天";
		} else if (delta < 30L * ONE_DAY) {
			long days = toDays(delta);
			result = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
		} else if (delta < 336L * ONE_DAY) {
			long months = toMonths(delta);
			result = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
		} else {
			// Years here are 360 days; at 336 days toMonths gives 11 and toYears 0, which is
			// clamped to 1.
			long years = toYears(delta);
			result = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
		}
		return result;
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 12L;
	}
}
