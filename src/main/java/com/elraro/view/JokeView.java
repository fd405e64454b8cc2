/*
 * Shows one joke at a time from a JSON feed, drawing the cached "joke_data" response in the
 * constructor. getDataUrl rotates mCurrentIndex from 1 to 10 for each request, and parseData uses
 * the same counter to choose which array item to show. It strips image tags, renders the rest as
 * HTML and links the text to that joke's detail page. When a result is empty and the network is
 * off, updateUI falls back to the offline cache and advances the counter itself; if there is still
 * no data, a tap on the text retries.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.util.NetworkUtil;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokeView extends BaseModuleView {
	public static final String BASE_JOKE_DETAIL_URL = "http://joke.portal.example/detail.htm?f=1503050002&id=";
	public static final String MORE_URL = "http://joke.portal.example?f=1503050002";
	/**
	 * These lookups run after the BaseModuleView constructor returns, so the inflated layout must
	 * already be attached by then.
	 */
	private TextView mTvText = (TextView) findViewById(R.id.tv_text);
	private Button tv_more_news = (Button) findViewById(R.id.tv_more_news);
	private Button app_download = (Button) findViewById(R.id.app_download);

	private static Intent mIntent;
	// no initializer: the download the base constructor starts may have counted already
	private int mCurrentIndex;

	public JokeView(Context context) {
		super(context);

		tv_more_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebViewActivity.actionWebView((Activity) getContext(), SearchApplication.mIndex, MORE_URL, true);
			}
		});
		
		app_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.actionWebView(getContext(), SearchApplication.mIndex,
						"http://a.app.qq.com/o/simple.jsp?pkgname=com.elraro.joke");
			}
		});
		
		updateUI(SharedPreferencesUtils.getSharedPref(getContext(), "joke_data"));
	}

	@Override
	public View addChildViewFromXML() {
		return inflate(getContext(), R.layout.layout_joke, null);
	}

	@Override
	public String getDataUrl() {
		// Advances first, so the first request uses ps=1 and the tenth uses ps=10, then wraps to 1.
		// parseData then shows item mCurrentIndex - 1, the last item of the requested page.
		mCurrentIndex = mCurrentIndex % 10 + 1;
		return "http://api1.portal.example/joke/randomJson.do?p=1&ps=" + mCurrentIndex;
	}

	@Override
	public void updateUI(String result) {

		mProgressBar.setVisibility(View.GONE);
		mTvRefresh.setVisibility(View.VISIBLE);
		// no data and no network: fall back to the offline cache
		if (TextUtils.isEmpty(result) && !NetworkUtil.isNetworkEnable(getContext())) {
			if (SharedPreferencesUtils.isContainsKey(getContext(), "joke_offline_data")) {
				result = SharedPreferencesUtils.getSharedPref(getContext(), "joke_offline_data");
			}
			
			// Advances the counter as getDataUrl would, so each offline refresh shows the next
			// cached joke.
			mCurrentIndex = mCurrentIndex % 10 + 1;
		}
		if (!TextUtils.isEmpty(result)) {
			
			// An offline copy is also written back as "joke_data", so the next start draws it.
			SharedPreferencesUtils.setSharedPref(getContext(), "joke_data", result);
			
			parseData(result);
			mTvText.setBackgroundDrawable(null);

		} else {
			// With no data, tapping the empty text retries the fetch.
			mTvText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doGetData();
				}
			});
		}

	}

	private void parseData(String s) {
		String tag_content = "content";
		String tag_items = "items";
		try {
			JSONObject jsonObject = new JSONObject(s);
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);
			if (jsonArray != null && jsonArray.length() > 0) {
				// The index is one past the array position, wrapped to the array's length.
				jsonObject = jsonArray.getJSONObject((mCurrentIndex + jsonArray.length() - 1) % jsonArray.length());
				// A missing content field keeps whatever text is already shown.
				String content = jsonObject.optString(tag_content, mTvText.getText().toString());
				
				String regex = "<img\\s*([\\w]+=(\"|')([^\"']*)(\"|')\\s*)*/>";

				String reg = "<img\\s*src=(\"|')([^\"']+)(\"|')\\s*([\\w]+=(\"|')([^\"']*)(\"|')\\s*)*/>";

				Pattern pattern = Pattern.compile(reg);

				Matcher matcher = pattern.matcher(content);

				// replace image tags with a text placeholder
				content = content.replaceAll(regex, "<某图片>");
				// The id is read from the selected item, since jsonObject was reassigned to it
				// above.
				final String jokeDetailUrl = BASE_JOKE_DETAIL_URL + jsonObject.optString("id");
				mTvText.setText(Html.fromHtml(content));
				mTvText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						WebViewActivity.actionWebView((Activity) getContext(), SearchApplication.mIndex, jokeDetailUrl, true);
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty; the more button gets its own listener in the constructor.
	 */
	@Override
	public void onMoreViewClick() {
	}
}
