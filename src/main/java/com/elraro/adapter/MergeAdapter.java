/*
 * Maps each position to a child adapter by subtracting the child counts in order until the
 * position falls inside one, then forwards the call to that child. View types are offset so that
 * children never share recycled views. One shared observer passes every child's change or
 * invalidation on to this adapter's own observers.
 */
package com.elraro.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把几个适配器按加入的顺序首尾相接成一个列表
 */
public class MergeAdapter extends BaseAdapter {

	private final List<ListAdapter> mPieces = new ArrayList<ListAdapter>();

	/**
	 * One observer is registered on every child, so a change in any child refreshes the merged
	 * list.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		mPieces.add(adapter);
		adapter.registerDataSetObserver(mObserver);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter piece : mPieces) {
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Example: with children of 3 and 2 items, position 4 skips the first child (4 >= 3),
		// becomes 1, and returns the second child's item 1. A position past the end returns null.
		for (ListAdapter piece : mPieces) {
			if (position < piece.getCount()) {
				return piece.getItem(position);
			}
			position -= piece.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the merged positions, not the children's own ids.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter piece : mPieces) {
			count += piece.getViewTypeCount();
		}
		// At least 1, because ListView requires a positive type count even when no children have
		// been added.
		return Math.max(count, 1);
	}

	/** 各适配器的类型依次错开，不复用的行仍不复用 */
	@Override
	public int getItemViewType(int position) {
		int offset = 0;
		for (ListAdapter piece : mPieces) {
			if (position < piece.getCount()) {
				int type = piece.getItemViewType(position);
				// Example: if the first child has 2 types, the second child's type 0 becomes 2.
				// Negative types such as IGNORE_ITEM_VIEW_TYPE pass through without an offset.
				return type < 0 ? type : offset + type;
			}
			position -= piece.getCount();
			offset += piece.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView call isEnabled for each row, so children can disable
		// individual rows.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : mPieces) {
			if (position < piece.getCount()) {
				return piece.isEnabled(position);
			}
			position -= piece.getCount();
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : mPieces) {
			if (position < piece.getCount()) {
				return piece.getView(position, convertView, parent);
			}
			position -= piece.getCount();
		}
		// Reached only for positions past the end.
		return null;
	}
}
