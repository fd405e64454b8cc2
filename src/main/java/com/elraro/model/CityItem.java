/*
 * Location record pairing a city number with county, city and province names; toString prints them
 * with Chinese labels, county first and cityNo last.
 */
package com.elraro.model;

public class CityItem {

	public String cityNo;
	public String countyName;
	public String cityName;
	public String provinceName;

	public CityItem() {

	}

	public CityItem(String cityNo, String countyName, String cityName, String provinceName) {
		this.cityNo = cityNo;
		this.countyName = countyName;
		this.cityName = cityName;
		this.provinceName = provinceName;
	}

	@Override
	public String toString() {
		return "县 = " + countyName +
				(" 市 = " + cityName) +
				" 省 = " + provinceName +
				" cityNo = " + cityNo;
	}
}
