/*
 * Caches a row's child views by id in a SparseArray stored as the row's tag, so findViewById runs
 * once per id.
 */
package com.elraro.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：控件按 id 查找一次后存在行视图的 tag 里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View view, int id) {
		// Any other object already stored in the tag fails this cast.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
