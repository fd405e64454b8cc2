/*
 * Adapts one fixed View as a single-row list, where every position returns that same View.
 */
package com.elraro.adapter.mimicry;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 只有一行的列表适配器，这一行就是构造时给的 View
 */
public class ViewHolderAdapter extends BaseAdapter {

	private View mView;

	public ViewHolderAdapter(View view) {
		mView = view;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 这一行不参与列表的复用 */
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and the one stored View is returned every time.
		return mView;
	}
}
