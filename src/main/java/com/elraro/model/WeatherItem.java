/*
 * Weather snapshot for one city: date, PM2.5, current temperature, weekday, icon, description,
 * temperature and dressing advice, all kept as strings.
 */
package com.elraro.model;

import android.text.TextUtils;

public class WeatherItem {

	public String city;
	public String date;
	public String pm25;
	public String realTimeTemp;
	public String week;
	public String weatherPic;
	public String weather;
	public String temperature;
	public String dressing;

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" city = " + city);
		// date, pm25 and realTimeTemp are printed only when non-empty; the other fields are always
		// appended, so a null one prints as the text null.
		if(!TextUtils.isEmpty(date)){
			stringBuffer.append(" date = " + date);
		}
		if(!TextUtils.isEmpty(pm25)){
			stringBuffer.append(" pm25 = " + pm25);
		}
		if(!TextUtils.isEmpty(realTimeTemp)){
			stringBuffer.append(" realTimeTemp = " + realTimeTemp);
		}
		stringBuffer.append(" week = " + week);
		stringBuffer.append(" weatherPic = " + weatherPic);
		stringBuffer.append(" weather = " + weather);
		stringBuffer.append(" temperature = " + temperature);
		stringBuffer.append("dressing = " + dressing);
		return stringBuffer.toString();
	}
}
