/*
 * Loads a bundled JSON resource of city entries into a shared map, and turns weather JSON text
 * into maps or WeatherItem lists. getInstance builds one instance on its first call, and that
 * constructor reads citycode.json and fills the static city map, so city stays null until then.
 * getCityNumber looks codes up in MyPropertiesUtil rather than in that map. getWeatherItems
 * rewrites each date to the "MM月dd日" form that getWeek parses, then asks getWeek for the weekday
 * name.
 */
package common.utils.properties;

import android.text.TextUtils;
import android.util.Log;

import com.elraro.bean.WeatherItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	private static JsonUtil jsonUtil = null;
	/**
	 * Raw text of the resource read by the constructor; setJsonData replaces it without rebuilding
	 * city.
	 */
	private String jsonData = null;
	/**
	 * Static, so it is shared by all callers and is reassigned each time the constructor runs.
	 */
	public static Map<String, String> city = null;
	public static String[] strCitys = new String[] {};

	private JsonUtil() {

	}

	/**
	 * Any failure is only logged, and jsonData and city then keep their previous values. This
	 * includes a missing resource, where getResourceAsStream returns null and read throws.
	 */
	private JsonUtil(String propertiesName) {

		ByteArrayOutputStream byteOutputStream = null;
		InputStream inputStream = null;

		try {
			inputStream = JsonUtil.class.getClassLoader().getResourceAsStream(
					propertiesName);
			byteOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int size = -1;
			while ((size = inputStream.read(buffer)) != -1) {
				byteOutputStream.write(buffer, 0, size);
			}
			byte[] data = byteOutputStream.toByteArray();
			// Decodes with the platform default charset.
			jsonData = new String(data);

			city = getCityJson(jsonData);

		} catch (Exception e) {
			Log.e("test", e.getMessage(), e);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (byteOutputStream != null) {
					byteOutputStream.close();
				}
			} catch (IOException e) {
				Log.e("test", e.getMessage(), e);
			}
		}

	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	/**
	 * 解析json文件转换成Map
	 * 
	 * @param data
	 * @return
	 * 
	 */
	public static HashMap<String, String> getCityJson(String data) {

		// The map is created before parsing, so a caller gets an empty or partly filled map, never
		// null, when the text fails to parse.
		HashMap<String, String> map = null;

		try {
			map = new HashMap<String, String>();
			JSONObject cityObject = new JSONObject(data);
			// names() returns null for an empty object, which is handled just below.
			JSONArray array = cityObject.names();

			if (array == null) {
				return map;
			}

			for (int i = 0; i < array.length(); i++) {
				// Each value is stored as its toString form, so a nested object or array becomes
				// its JSON text.
				Object values = cityObject.get((String) array.get(i));
				map.put((String) array.get(i), values.toString());
			}

		} catch (Exception e) {
			Log.e("test", e.toString(), e);
		}

		return map;
	}

	/**
	 * Not synchronized; the first call does the resource read.
	 */
	public static JsonUtil getInstance() {

		if (jsonUtil == null) {
			jsonUtil = new JsonUtil("citycode.json");
		}

		return jsonUtil;
	}

	/**
	 * 天气的json解析
	 * 
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	public static HashMap<String, String> getWeatherJson(String data)
			throws JSONException {

		// Only the keys of the "weatherinfo" object are copied, each value as its string form. A
		// missing "weatherinfo" key or unparseable text throws JSONException to the caller.
		HashMap<String, String> map = new HashMap<String, String>();

		JSONObject cityObject = new JSONObject(data)
				.getJSONObject("weatherinfo");
		JSONArray array = cityObject.names();

		for (int i = 0; i < array.length(); i++) {
			Object values = cityObject.get((String) array.get(i));
			map.put((String) array.get(i), values.toString());
		}

		return map;
	}

	/**
	 * 获取城市代号
	 * 
	 * @param address
	 * @return
	 */
	public String getCityNumber(String address) {

		// Keys are checked in the property set's iteration order, and the first key found anywhere
		// inside address wins, so when one key is a substring of another the result depends on
		// that order. A null address skips every key and falls through to the default code.
		MyPropertiesUtil proUtil = MyPropertiesUtil.getInstance();
		Set<Object> set = proUtil.keySet();
		Iterator<Object> iter = set.iterator();

		while (iter.hasNext()) {
			String temp = (String) iter.next();
			if (address != null && address.contains(temp)) {
				return (String) proUtil.get(temp);
			}
		}

		return "101010100";
	}

	/**
	 * 将天气信息存入LinkedList中
	 */
	public static LinkedList<WeatherItem> getWeatherItems(String arrayString) {
		// Returns null when the text is not a JSON array; entries that are not objects are
		// skipped.
		try {
			JSONArray jsonArray = new JSONArray(arrayString);
			if (jsonArray != null) {
				LinkedList<WeatherItem> items = new LinkedList<WeatherItem>();
				JSONObject jsonObject = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.optJSONObject(i);
					if (jsonObject != null) {
						WeatherItem weatherItem = new WeatherItem();
						String dayImg = jsonObject.optString("dateimgpc");
						String nightImg = jsonObject.optString("nightimgpc");
						String date = jsonObject.optString("date");
						
						// Empty image names fall back to "d_53.png" so that the ".png" cut below
						// has something to work on.
						if (TextUtils.isEmpty(dayImg)) {
							dayImg = "d_53.png";
						}
						if (TextUtils.isEmpty(nightImg)) {
							nightImg = "d_53.png";
						}
						// For example, "3月5日" gives indexOfMonth 1 and indexOfDate 3. year becomes
						// "3" and then "03", mouth becomes "5" and then "05", and the result is
						// "03月05日". A part that is not a number makes parseInt throw
						// NumberFormatException, which the JSONException catch does not handle.
						if (date != null && date.contains("月") && date.contains("日")) {
							int indexOfMonth = date.lastIndexOf("月");
							int indexOfDate = date.lastIndexOf("日");
							String year = date.substring(0, indexOfMonth);
							if (Integer.parseInt(year) < 10 && !year.contains("0")) {
								year = "0" + year;
							}
							String mouth = date.substring(indexOfMonth + 1, indexOfDate);
							if (Integer.parseInt(mouth) < 10 && mouth.length() < 2) {
								mouth = "0" + mouth;
							}
							date = year + "月" + mouth + "日";
						}
						
						weatherItem.date = date;
						String week = getWeek(date);
						// For example, "d-1.png" becomes "d_1.png", and the name kept below is
						// "d_1".
						if (dayImg != null && dayImg.contains("-")) {
							dayImg = dayImg.replaceAll("-", "_");
						}
						if (nightImg != null && nightImg.contains("-")) {
							nightImg = nightImg.replaceAll("-", "_");
						}
						
						weatherItem.week = week;
						// Everything from the last ".png" on is dropped. A name without ".png"
						// makes lastIndexOf return -1, and substring then throws.
						weatherItem.dayImgName = dayImg.substring(0, dayImg
										.lastIndexOf(".png"));
						weatherItem.nightImgName = nightImg.substring(0, nightImg
										.lastIndexOf(".png"));
						weatherItem.dayWeather = jsonObject.optString("weather");
						weatherItem.nightWeather = jsonObject.optString("weathernight");
						weatherItem.dayWind = jsonObject.optString("wind");
						weatherItem.nightWind = jsonObject.optString("windnight");
						weatherItem.highTemp = jsonObject.optString("high");
						weatherItem.lowTemp = jsonObject.optString("low");
						items.add(weatherItem);
					}
				}
				return items;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据一个日期，返回是星期几的字符串
	 *
	 * @param strDate
	 * @return
	 */
	public static String getWeek(String strDate) {
		String week = null;
		try {
			// The pattern has no year, so parsing alone leaves the year at the 1970 default.
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
			final String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四",
					"星期五", "星期六" };
			Date date = formatter.parse(strDate);
			Calendar calendar = Calendar.getInstance();
			int currentYear = calendar.get(Calendar.YEAR);
			calendar.setTime(date);
			// The weekday is read after the parsed date is moved to the current year.
			calendar.set(Calendar.YEAR, currentYear);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
			// weekDays starting at "星期日".
			int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			week = weekDays[w];

		} catch (Exception e) {
			e.printStackTrace();
		}
		return week;
	}
}
