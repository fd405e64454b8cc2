/*
 * Bridge for page JavaScript: openHerf parses a JSON data-link string and starts a screen from the
 * activity. A non-empty href opens HotScrollowDetailActivity with that link. Otherwise a non-empty
 * title opens WebSearchActivity to search it. Malformed JSON, or both fields empty, does nothing.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.elraro.ui.HotScrollowDetailActivity;
import com.elraro.ui.WebSearchActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻正文网页里的链接（abbr 标签换成的 a 标签）点击后由网页 JS 调到这里：
 * 有 href 的打开网页，没有 href 的拿标题去搜索。
 * 网页中以 newsHerfViewInterface.openHerf(this.getAttribute('data-link')) 调用。
 */
public class NewsHerfViewInterface {

	private final Activity mActivity;

	public NewsHerfViewInterface(Activity activity) {
		mActivity = activity;
	}

	/**
	 * @param dataLink 链接的 data-link 属性，如 {title:'标题',link:'1',href:'http://...'}
	 */
	@JavascriptInterface
	public void openHerf(String dataLink) {
		String title;
		String href;
		try {
			// optString returns an empty string for a missing key, so an absent field falls
			// through to the next case; for example {title:'x'} with no href searches for x.
			JSONObject json = new JSONObject(dataLink);
			title = json.optString("title");
			href = json.optString("href");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		final Intent intent;
		if (!TextUtils.isEmpty(href)) {
			intent = new Intent(mActivity, HotScrollowDetailActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("adlink", href);
			intent.putExtra("fromType", "newsHerf");
		} else if (!TextUtils.isEmpty(title)) {
			intent = new Intent(mActivity, WebSearchActivity.class);
			intent.putExtra(WebSearchActivity.KEY, title);
		} else {
			// Neither field is set, so there is nothing to open.
			return;
		}
		// JS 回调不在主线程
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.startActivity(intent);
			}
		});
	}
}
