/*
 * Shows a block of trending search terms, fetched page by page as JSON and cached under "hot_data"
 * so the constructor can draw the cached copy at once. doGetData advances the shared page counter
 * and then defers to the base class, and getDataUrl builds the request URL from that counter. The
 * response comes back through updateUI, which caches it and hands it to parseData. parseData turns
 * each title into a search link, stores the first two titles in preferences, and lays out up to
 * three two-item GridMimicRow rows. Until data arrives, tapping the whole view retries the fetch;
 * afterwards a tap does nothing.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elraro.R;
import com.elraro.model.BaseItem;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.Util;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotView extends BaseModuleView {

	private static final int PAGE_SIZE = 6;
	private static final int COUNT = 100;
	private static final String HOT_URL = "http://m.portal.example/common/topSearchJson.do?channel=wml&ps=" + PAGE_SIZE + "&p=";
	private static final String MORE_URL = "http://m.portal.example/topSearch.htm";
	/**
	 * Looked up in a field initializer, which Java runs after the BaseModuleView constructor
	 * returns, so the container must already be in the view tree by then.
	 */
	private LinearLayout mLinearContainer = (LinearLayout) findViewById(R.id.linear_container);
	/**
	 * Static, so every HotView instance shares one page position.
	 */
	private static int mPageNo = 0;

	public HotView(Context context) {
		super(context);

		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doGetData();
			}
		});

		// Draws the last cached response at once; an empty cache leaves the retry listener above
		// in place.
		updateUI(SharedPreferencesUtils.getSharedPref(getContext(), "hot_data"));
	}

	@Override
	public View addChildViewFromXML() {
		return inflate(getContext(), R.layout.layout_hot, null);
	}

	@Override
	protected void doGetData() {
		mPageNo++;
		// Keeps the page inside 1 to 5: from 5 it becomes 6, 6 % (100 / 6 = 16) is still 6, and
		// the check below resets it to 1; page 0 is only used before the first fetch.
		mPageNo = mPageNo % (COUNT / PAGE_SIZE);
		if (mPageNo > 5) {
			mPageNo = 1;
		}

		super.doGetData();
	}

	@Override
	public String getDataUrl() {
		return HOT_URL + mPageNo;
	}

	@Override
	public void updateUI(String result) {

		mProgressBar.setVisibility(View.GONE);
		mTvRefresh.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(result)) {
			SharedPreferencesUtils.setSharedPref(getContext(), "hot_data", result);

			parseData(result);

			mLinearContainer.setBackgroundDrawable(null);

			// Replaces the retry listener with a no-op, so once data is shown, taps on the whole
			// view no longer refetch.
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	
	private void parseData(String result) {
		String tag_items = "items";
		String tag_title = "title";

		// Emptied before parsing, so malformed JSON or a list with fewer than two items leaves the
		// block blank rather than showing stale rows.
		mLinearContainer.removeAllViews();
		try {

			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);
			if (jsonArray != null && jsonArray.length() > 0) {
				LinkedList<BaseItem> tmpItems = new LinkedList<BaseItem>();
				JSONObject jsonItem = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonItem = jsonArray.getJSONObject(i);
					BaseItem item = new BaseItem();
					item.name = jsonItem.optString(tag_title, "");
					String url = getSearchURL(item.name);
					// Tags each link with its one-based list position, e.g. the third title gets
					// suffix _3.
					url += "&f=1503050001" + "_" + (i + 1);
					item.url = url;
					tmpItems.add(item);
				}

				if (tmpItems.size() < 2) {
					return;
				}
				// MyWidgetProvider's com.wd.hotwords and com.wd.hotwords2 search the first two titles.
				SharedPreferencesUtils.setSharedPref(getContext(), "noti_hot1", tmpItems.get(0).name);
				SharedPreferencesUtils.setSharedPref(getContext(), "noti_hot2", tmpItems.get(1).name);

				// up to three rows of two items each
				for (int i = 0; i < 3 && i * 2 + 1 < tmpItems.size(); i++) {

					// Row i takes items 2i and 2i+1, so the three rows read indices 0 to 5; a
					// shorter list fills only the rows it has pairs for.
					LinkedList<BaseItem> items = new LinkedList<BaseItem>();
					for (int j = 0; j < 2; j++) {
						items.add(tmpItems.get(i * 2 + j));
					}

					// The cast requires the view to have been created with an Activity context.
					GridMimicRow gridMimicRow = new GridMimicRow((Activity) getContext());
					int maxTextLength = getMaxTextLengthByDPI();
					gridMimicRow.setMaxTextLength(maxTextLength);
					gridMimicRow.setTextGravity(Gravity.CENTER_VERTICAL);
					gridMimicRow.showBadge(i == 0);
					gridMimicRow.setItems(items);
					mLinearContainer.addView(gridMimicRow);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private int getMaxTextLengthByDPI() {
		int maxLen = 9;
		int densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
		// Only exactly DENSITY_HIGH gets the shorter limit of 7; every other density, higher ones
		// included, keeps 9.
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			maxLen = 7;
		}
		return maxLen;
	}

	@Override
	public void onMoreViewClick() {
		WebViewActivity.actionWebView((Activity) getContext(),
				SearchApplication.mIndex, MORE_URL, true);
	}
	
	public String getSearchURL(String str) {
		str = "http://sz.portal.example/proxy/common/searchforwardversiontwo.jsp?pageversion=_cpb&wap=notnull&q="
				+ Util.urlEncode(str.getBytes());
		return str;
	}

}
