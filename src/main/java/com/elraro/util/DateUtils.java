/*
 * Checks whether a millisecond timestamp falls on the current calendar day by comparing year,
 * month and day-of-month, using the default time zone and calendar.
 */
package com.elraro.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 * 
 */

public class DateUtils {
	
	
	/**
	 * 根据指定的毫秒数，判断是否是今天
	 * */
	public static boolean isToday(long msec) {
		boolean isToday = false;
		Date date = new Date(msec);
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date);
		int year1 = calendar1.get(Calendar.YEAR);
		int month1 = calendar1.get(Calendar.MONTH) + 1;
		int day1 = calendar1.get(Calendar.DATE);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(new Date());
		int year2 = calendar2.get(Calendar.YEAR);
		int month2 = calendar2.get(Calendar.MONTH) + 1;
		int day2 = calendar2.get(Calendar.DATE);
		// Time of day is ignored, so any two instants between the same local midnights count as
		// the same day.
		if (year1 == year2 && month1 == month2 && day1 == day2) {
			isToday = true;
		}
		return isToday;
	}
	
	
	
	

	
}
