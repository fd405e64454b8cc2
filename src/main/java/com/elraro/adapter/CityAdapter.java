/*
 * ListAdapter that shows county names in simple_list_item_1 rows. The filter is supplied from
 * outside through setFilter, and getFilter returns it unchanged. setSearchKey sets the substring
 * that is highlighted in red on the next bind.
 */
package com.elraro.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elraro.model.CityItem;

import java.util.LinkedList;

/**
 * 城市列表：每行一个县(区)名，搜索的字标红
 */
public class CityAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private LinkedList<CityItem> mItems;
	private Filter mFilter;
	private String mSearchKey;

	public CityAdapter(Context context, LinkedList<CityItem> items) {
		mContext = context;
		mItems = items;
	}

	public void setFilter(Filter filter) {
		mFilter = filter;
	}

	public void setSearchKey(String searchKey) {
		mSearchKey = searchKey;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		String name = mItems.get(position).countyName;
		if (!TextUtils.isEmpty(mSearchKey)) {
			// Every occurrence of the key is wrapped in a red font tag, and the whole string is
			// then parsed as HTML. Example: the key 海 in 海淀区 gives a red 海 followed by plain 淀区.
			// With no key, the name is still passed through Html.fromHtml.
			name = name.replace(mSearchKey, "<font color=\"#ff0000\">" + mSearchKey + "</font>");
		}
		((TextView) convertView).setText(Html.fromHtml(name));
		return convertView;
	}
}
