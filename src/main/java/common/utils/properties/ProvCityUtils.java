/*
 * Maps a city code to a Chinese province-level name by its first five characters, using a fixed
 * chain of prefix tests from "10101" to "10134". Any other prefix, including a code shorter than
 * five characters, yields "北京".
 */
package common.utils.properties;

public class ProvCityUtils {
	
	public static String getProvName(String cityCode) {
		// The tests run top to bottom and the first matching prefix wins. For example, "101280101"
		// fails every test up to "10127" and returns "广东" on "10128". cityCode must be non-null,
		// because startsWith on null throws NullPointerException.
		return cityCode.startsWith("10101") ? "北京" : cityCode.startsWith("10102") ? "上海" : cityCode.startsWith("10103") ? "天津" :
			   cityCode.startsWith("10104") ? "重庆" : cityCode.startsWith("10105") ? "黑龙江" : cityCode.startsWith("10106") ? "吉林" :
			   cityCode.startsWith("10107") ? "辽宁" : cityCode.startsWith("10108") ? "内蒙古" : cityCode.startsWith("10109") ? "河北" :
			   cityCode.startsWith("10110") ? "山西" : cityCode.startsWith("10111") ? "陕西" : cityCode.startsWith("10112") ? "山东" :
			   cityCode.startsWith("10113") ? "新疆" : cityCode.startsWith("10114") ? "西藏" : cityCode.startsWith("10115") ? "青海" :
			   cityCode.startsWith("10116") ? "甘肃" : cityCode.startsWith("10117") ? "宁夏" : cityCode.startsWith("10118") ? "河南" :
			   cityCode.startsWith("10119") ? "江苏" : cityCode.startsWith("10120") ? "湖北" : cityCode.startsWith("10121") ? "浙江" :
			   cityCode.startsWith("10122") ? "安徽" : cityCode.startsWith("10123") ? "福建" : cityCode.startsWith("10124") ? "江西" :
			   cityCode.startsWith("10125") ? "湖南" : cityCode.startsWith("10126") ? "贵州" : cityCode.startsWith("10127") ? "四川" :
			   cityCode.startsWith("10128") ? "广东" : cityCode.startsWith("10129") ? "云南" : cityCode.startsWith("10130") ? "广西" :
			   cityCode.startsWith("10131") ? "海南" : cityCode.startsWith("10132") ? "香港" : cityCode.startsWith("10133") ? "澳门" :
			   cityCode.startsWith("10134") ? "台湾" : "北京";
	}
	
	
}
