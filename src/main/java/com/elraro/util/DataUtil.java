/*
 * Formats today's date as yyyy-MM-dd in the default time zone, through one static formatter shared
 * by all callers.
 */
package com.elraro.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataUtil {

	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
	
	public static String getDate(){
		Calendar calendar = Calendar.getInstance();  
		return sdf.format(calendar.getTime());
	}
}
