package com.elraro.commom;

/**
 * Names of the text size levels kept under "textSizeLevel".
 */
public class ScaleValue {

	/**
	 * 0 小, 33 中, 66 大, 100 特大; any other level reads as the default 中.
	 */
	public static String getScaleDesc(int level) {
		switch (level) {
		case 0:
			return "小";
		case 66:
			return "大";
		case 100:
			return "特大";
		default:
			return "中";
		}
	}
}
