/*
 * Shows one greeting text from a JSON list, with buttons that open two fixed pages in
 * WebViewActivity. The constructor wires the buttons and replays the cached wish_data through
 * updateUI. When nothing is cached and the network is down, updateUI falls back to an offline
 * copy. It caches whatever non-empty text it ends up with and lets parseData render the item at
 * mCurrentIndex.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 春节见面短信祝福
 * 
 *
 */
public class WishView extends BaseModuleView {

	private TextView mTvText;//显示祝福文字
	private Button mTvMoreWish;//加载更多祝福
	private Button app_download;//下载应用
	/**
	 * Starts at 0 and changes only in updateUI's offline branch, wrapping at 20.
	 */
	private int mCurrentIndex = 0;//轮换索引
	
	private static Intent mIntent = null;
	
	public WishView(Context context) {
		super(context);
		mTvText = (TextView) findViewById(R.id.tv_text);
		mTvMoreWish = (Button)findViewById(R.id.tv_more_wish);
		app_download = (Button)findViewById(R.id.app_download);
		mTvMoreWish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.actionWebView((Activity)getContext(), SearchApplication.mIndex, "http://joke.searchportal.example/holiday/springsms.htm", true);
			}
		});
		app_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.actionWebView((Activity)getContext(), SearchApplication.mIndex, "http://app.searchportal.example/app/search.htm?q=春节祝福短信", true);
			}
		});
		this.updateUI(SharedPreferencesUtils.getSharedPref(getContext(),
				"wish_data"));
	}
	@Override
	public View addChildViewFromXML() {
		return inflate(getContext(), R.layout.layout_wish, null);
	}

	@Override
	public String getDataUrl() {
		return "http://mobileapi1.searchportal.example/holiday/hSmsSearch.do?ps=1&p=1";
	}

	@Override
	public void onMoreViewClick() {
	}

	@Override
	public void updateUI(String result) {
		// mProgressBar and mTvRefresh come from the base class; the spinner is hidden on every
		// call, even when no data arrived.
		mProgressBar.setVisibility(View.GONE);
		mTvRefresh.setVisibility(View.VISIBLE);
		
		if (TextUtils.isEmpty(result)) {
			// 若缓存数据为空，加载预置数据
			if (!NetworkUtil.isNetworkEnable(getContext())) {
				// 无网络时读取离线数据并轮换索引
				if (SharedPreferencesUtils
						.isContainsKey(
								getContext(),
								"wish_offline_data")) {
					result = SharedPreferencesUtils.getSharedPref(
							getContext(),
							"wish_offline_data");
				}
				
				// Advances the rotation on each offline call, even when no offline copy exists,
				// e.g. 19 wraps to 0.
				mCurrentIndex = (mCurrentIndex + 1) % 20;
			}
		}
		// An offline copy loaded above is also written as wish_data, so later calls read it as
		// cached data.
		if (!TextUtils.isEmpty(result)) {
			// 若为非空则进行缓存
			SharedPreferencesUtils.setSharedPref(getContext(),
					"wish_data", result);
			this.parseData(result);
			mTvText.setBackgroundDrawable(null);
		} else {
			// 否则点击文字重新请求数据
			mTvText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doGetData();
				}
			});
		}
	}
	
	private void parseData(String result) {
		String tag_content = "content";
		String tag_items = "items";

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);
			if (jsonArray != null && jsonArray.length() > 0) {
				// An index past the end of the array leaves the current text unchanged, e.g. index
				// 7 with a 5-item array.
				if(mCurrentIndex<jsonArray.length()){
					jsonObject = jsonArray.getJSONObject(mCurrentIndex);
					// Falls back to the text already shown when the item has no content key, and
					// renders any HTML markup in the content.
					String content = jsonObject.optString(tag_content,mTvText.getText().toString());
					mTvText.setText(Html.fromHtml(content));
				}

			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
