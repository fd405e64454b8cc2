/*
 * Holds one day's forecast as public string fields that callers read and write directly, with no
 * accessors or checks.
 */
package com.elraro.bean;

/**
 * 具体的天气类型
 * 
 */
public class WeatherItem {
	/**
	 * 日期
	 */
	public String date;

	/**
	 * 最高温度
	 */
	public String highTemp;

	/**
	 * 最低温度
	 */
	public String lowTemp;

	/**
	 * 白天天气名称
	 */
	public String dayWeather;

	/**
	 * 晚上天气名称
	 */
	public String nightWeather;

	/**
	 * 白天风向
	 */
	public String dayWind;

	/**
	 * 晚上风向
	 */
	public String nightWind;

	/**
	 * 白天天气图片的名称
	 */
	public String dayImgName;

	/**
	 * 晚上天气图片的名称
	 */
	public String nightImgName;

	/**
	 * 星期,周几
	 */
	public String week;

	/**
	 * Prints the date, temperatures, weather and wind only; the two image names and the week are
	 * left out of the text.
	 */
	@Override
	public String toString() {
		return "【 日期 = " + date + " 最高温度 = " + highTemp + " 最低温度 = " + lowTemp + " 白天天气  = "
				+ dayWeather + " 晚上天气 = " + nightWeather + " 白天风向 = " + dayWind
				+ " 晚上风向 = " + nightWind + "】";
	}

}
