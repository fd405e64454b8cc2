/*
 * Renders search-suggestion rows for SearchActivity from a LinkedList of SearchResultItem. History
 * entries are told apart from auto-suggestions by icon. For entries that have an auto URL, the
 * activity's current search key is highlighted in red within the title and URL. Each call inflates
 * a new row; the recycled convertView is not reused.
 */
package com.elraro.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.activity.SearchActivity;
import com.elraro.model.SearchResultItem;

import java.util.LinkedList;

/**
 * 功能说明：联想搜索结果adapter
 *  
 */
public class SearchResultAdapter extends BaseAdapter {

	private LinkedList<SearchResultItem> mData;
	private SearchActivity mActivity;
	/**
	 * Left padding for suggestion rows, 10dp converted to pixels; for example, density 2.0 gives
	 * 20.
	 */
	private int mPaddingLTBR = 0;

	public SearchResultAdapter(SearchActivity activity,
			LinkedList<SearchResultItem> data) {
		mData = data;
		mActivity = activity;
		mPaddingLTBR = (int) (activity.getResources().getDisplayMetrics().density * 10);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return (mData == null) ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a null item, the recycled convertView is returned untouched, which may be null.
		final SearchResultItem item = mData.get(position);
		if (item != null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.list_search_result_item, null);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView tvUrl = (TextView) convertView.findViewById(R.id.tv_url);
			ImageButton iBtnImage = (ImageButton) convertView
					.findViewById(R.id.ibtn_image);

			ImageView ivHistoryIcon = ((ImageView) convertView
					.findViewById(R.id.iv_search_history_icon));
			/**显示历史记录item*/
			if (item.isHistory) { // 历史记录图标，箭头按钮隐藏
				ivHistoryIcon.setImageResource(R.drawable.ic_search_history);
				iBtnImage.setVisibility(View.GONE);
				// The listener is set although the button is GONE. It would fill the search box
				// with url when url is non-empty and key looks like a web address, and with key
				// otherwise.
				iBtnImage.setOnClickListener(new View.OnClickListener() {

					/**朝右箭头按钮 设置当前历史记录到SearchEditText中*/
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(item.url)&&!TextUtils.isEmpty(item.key)&&item.key.matches("(http://|https://)?([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=,:+]*)?")){
							mActivity.setSearchKey(item.url);
						}else{
							mActivity.setSearchKey(item.key);
						}
					}
				});
			}
			else { // 自动联想item 显示默认的图标
				ivHistoryIcon.setImageResource(R.drawable.list_sslq);
				iBtnImage.setVisibility(View.GONE);
			}
			/**无联想网址的item*/
			if ("".equals(item.getAutoUrl())) {
				ivHistoryIcon.getDrawable().getIntrinsicWidth();
				tvTitle.setText(item.key
						.replaceAll("\"", "")
						.replace(",", "  \r")
						.replaceAll("\\\\", "\r"));
				tvTitle.setTextColor(0xff000000);
				if ("".equals(item.getAutoUrl())) {
					tvUrl.setVisibility(View.GONE);
				}
				else {
					tvUrl.setVisibility(View.VISIBLE);
					tvUrl.setText(item.value.get(0));
				}
			}
			else {
				if (!item.isHistory) {
					convertView.setPadding(mPaddingLTBR, 0, 0, 0);
				}
				SpannableString spannableTitleString =
						new SpannableString(item.key);
				ForegroundColorSpan foregroundColorSpan =
						new ForegroundColorSpan(0xffff0000);
				// indexOf is case-sensitive and finds only the first match, so only that
				// occurrence, [start, start + key length), turns red.
				String key = mActivity.getSearchKey();
				/**调用SpannableString设置高亮显示*/
				if (!TextUtils.isEmpty(key)) {
					int startIndex = item.key.indexOf(key);
					if (startIndex != -1) {
						int endIndex = startIndex + key.length();
						spannableTitleString.setSpan(foregroundColorSpan,
								startIndex, endIndex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
						tvTitle.setText(spannableTitleString);
					}
					else {
						tvTitle.setText(item.key
								.replaceAll("\"", "")
								.replace(",", "  \r")
								.replaceAll("\\\\", "\r"));
					}
					SpannableString spannableUrlString =
							new SpannableString(item.getAutoUrl());
					int urlStartIndex = item.getAutoUrl().indexOf(key);
					if (urlStartIndex != -1) {
						int endIndex = urlStartIndex + key.length();
						spannableUrlString.setSpan(foregroundColorSpan,
								urlStartIndex, endIndex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
						tvUrl.setText(spannableUrlString);
					}
					else {
						tvUrl.setText(item.getAutoUrl());
					}
				}
				else {
					tvTitle.setText(item.key
							.replaceAll("\"", "")
							.replace(",", "  \r")
							.replaceAll("\\\\", "\r"));
					// With no search key, a history entry whose key does not look like a web
					// address shows that key on the URL line.
					if(item.isHistory&&!item.key.matches("(http://|https://)?([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=,:+]*)?")) {
						tvUrl.setText(item.key);
					}else {
						tvUrl.setText(item.getAutoUrl());
					}
				}
				/**显示自动联想网址*/
				if ("".equals(item.getAutoUrl())) {
					tvUrl.setVisibility(View.GONE);
				}
				else {
					tvUrl.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}
}
