/*
 * Turns a navigation JSON array into a list of NavItem groups, using org.json for traversal and
 * Gson for mapping. handleNavData treats array positions 0, 1 and 2 differently. getTopFive caps
 * each second-level run at five items. getDataString fetches a URL's body as one string with
 * 10-second timeouts. The order of the final groups depends on which positions produced data,
 * because the position-2 group is inserted at index 1 rather than appended.
 */
package common.utils.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elraro.model.NavItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavDataUtils {
	private static final String TAG_JSON_CHILD = "child";

	/**
	 * 解析导航数据：第一项的 child 作为一组；第二项按分类各取前五条组成多组；
	 * 第三项生成一组并插入到索引 1 处。
	 * 
	 * @param source
	 *            导航 JSON 数组字符串，为空时返回 null
	 * @return 分组后的导航列表，无数据时为 null
	 */
	public static LinkedList<LinkedList<NavItem>> handleNavData(String source) {
		// A JSON error after this point skips the empty check below, so the caller then gets the
		// groups built so far, possibly an empty list, rather than null.
		LinkedList<LinkedList<NavItem>> totalResult = null;
		try {
			if (TextUtils.isEmpty(source)) {
				return totalResult;
			}
			totalResult = new LinkedList<LinkedList<NavItem>>();
			JSONArray data = new JSONArray(source);
			Gson mGson = new Gson();
			for (int i = 0, len = data.length(); i < len; i++) {
				JSONObject unitObject = data.getJSONObject(i);
				NavItem itemObject = mGson.fromJson(unitObject.toString(),
						NavItem.class);
				// An element whose Gson form has no child field is skipped at any position, so it
				// produces no group at all.
				if (itemObject == null || itemObject.child == null) {
					continue;
				}
				if (i == 0) {
					Type itemType = new TypeToken<LinkedList<NavItem>>() {
					}.getType();
					// optString returns the child array as JSON text, which Gson parses again into
					// the typed list.
					LinkedList<NavItem> result = mGson.fromJson(
							unitObject.optString(TAG_JSON_CHILD), itemType);
					totalResult.add(result);

				}
				if (i == 1) {
					JSONArray topJsonArray = unitObject
							.optJSONArray(TAG_JSON_CHILD);
					if (topJsonArray == null) {
						continue;
					}
					// Each top-level category at position 1 becomes its own group.
					for (int j = 0, jLen = topJsonArray.length(); j < jLen; j++) {
						JSONObject topObject = topJsonArray.getJSONObject(j);
						if (topObject == null) {
							continue;
						}
						String categoryName = topObject.optString("name");
						if (TextUtils.isEmpty(categoryName)) {
							categoryName = "";
						}
						LinkedList<NavItem> result = new LinkedList<NavItem>();
						Type itemType = new TypeToken<LinkedList<NavItem>>() {
						}.getType();
						JSONArray secondJsonArray = topObject.optJSONArray("child");
						if (secondJsonArray == null) {
							continue;
						}
						// Each second-level entry is placed ahead of its own children before the
						// run is cut to five. For example, a parent with 7 children gives a list
						// of 8, which contributes the parent plus its first 4 children.
						for(int k=0,kLen=secondJsonArray.length();k<kLen;k++){
							JSONObject child = secondJsonArray.getJSONObject(k);
							NavItem parentItem = mGson.fromJson(child.toString(), NavItem.class);
							// parentName holds the entry's child array as JSON text; optString
							// gives an empty string when the key is absent, Gson parses that to
							// null, and the next check handles it.
							String parentName = child.optString("child");
							LinkedList<NavItem> secondLevelResult = mGson.fromJson(parentName, itemType);
							if (secondLevelResult == null) {
								secondLevelResult = new LinkedList<NavItem>();
							}
							// Only the parent entry carries the category name; its children keep
							// whatever value Gson parsed.
							parentItem.categoryName = categoryName;
							secondLevelResult.addFirst(parentItem);
							result.addAll(getTopFive(secondLevelResult));
						}
						totalResult.add(result);
					}

				}
				if (i == 2) {
					JSONArray jsonResult = unitObject
							.optJSONArray(TAG_JSON_CHILD);
					if (jsonResult == null) {
						continue;
					}
					LinkedList<NavItem> result = new LinkedList<NavItem>();
					for (int k = 0, len2 = jsonResult.length(); k < len2; k++) {
						JSONObject child = jsonResult.getJSONObject(k);
						// Position-2 items are built by hand from desc, detailUrl and imgUrl, with
						// type fixed to "1"; missing keys become empty strings.
						String type = "1";
						String name = child.optString("desc");
						String url = child.optString("detailUrl");
						String indeximg = child.optString("imgUrl");
						NavItem navItem = new NavItem(name, indeximg,
								type, url);
						result.add(navItem);
					}
					// Normally this lands right after the position-0 group. If position 0 produced
					// nothing but position 1 did, it goes after the first category group. On an
					// empty list, add(1, ...) throws IndexOutOfBoundsException, which the catch
					// absorbs.
					totalResult.add(1, result);

				}
			}
			if (totalResult.size() == 0) {
				totalResult = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalResult;
	}

	/**
	 * Returns a new list with at most the first five items, in their original order.
	 */
	private static LinkedList<NavItem> getTopFive(LinkedList<NavItem> items) {
		LinkedList<NavItem> results = new LinkedList<NavItem>();
		if (items.size() > 5) {
			for (int i = 0; i < 5; i++) {
				results.add(items.get(i));
			}
		} else {
			results.addAll(items);
		}
		return results;
	}

	/**
	 * Lines are joined without their separators, the text is read in the platform default charset,
	 * and a non-200 response yields an empty buffer.
	 */
	private static StringBuffer getDataString(String path)
			throws IOException, MalformedURLException,
			UnsupportedEncodingException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path)
				.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		StringBuffer buffer = new StringBuffer();
		if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String temp = null;
			while ((temp = br.readLine()) != null) {
				buffer.append(temp);
			}
		}
		return buffer;
	}
}
