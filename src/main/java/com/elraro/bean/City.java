/*
 * Holds one city's name, code and pinyin as plain mutable strings; all three start null, and the
 * constructors fill either two or all three of them.
 */
package com.elraro.bean;

/**
 * 城市编码实体
 * 
 */
public class City {

	// 城市名
	private String cityName = null;
	// 城市编码
	private String cityCode = null;
	// 城市拼音
	private String cityPinYin = null;

	public City() {
	}

	public City(String cityName, String cityCode) {
		this.cityCode = cityCode;
		this.cityName = cityName;
	}

	public City(String cityName, String cityCode, String cityPinYin) {
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.cityPinYin = cityPinYin;
	}

	/**
	 * Fields left null print as "null", so the two-argument constructor gives "name :: code ::
	 * null".
	 */
	public String toString() {
		return cityName + " :: " + cityCode + " :: " + cityPinYin;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityPinYin() {
		return cityPinYin;
	}

	public void setCityPinYin(String cityPinYin) {
		this.cityPinYin = cityPinYin;
	}

}
