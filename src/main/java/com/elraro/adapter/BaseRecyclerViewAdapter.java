/*
 * Base for RecyclerView adapters that holds a list, an optional item event listener and a footer
 * flag. Subclasses create and bind the holders and use isFooterPosition to recognise the extra
 * last row.
 */
package com.elraro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elraro.interfaces.OnItemEventListern;

import java.util.List;

/**
 * RecyclerView 列表适配器基类：数据列表、条目事件监听；isShowFooter 为 true 时最后多一行底部条目。
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<T> mList;
	protected boolean isShowFooter = false;
	protected OnItemEventListern onItemEventListern;

	public BaseRecyclerViewAdapter(List<T> mList) {
		this.mList = mList;
	}

	public void setOnItemEventListern(OnItemEventListern onItemEventListern) {
		this.onItemEventListern = onItemEventListern;
	}

	@Override
	public int getItemCount() {
		int count = mList == null ? 0 : mList.size();
		// Example: 5 items with the footer on gives 6, and position 5 is the footer. A null list
		// with the footer on gives 1, with the footer at position 0.
		return isShowFooter ? count + 1 : count;
	}

	protected boolean isFooterPosition(int position) {
		return isShowFooter && position == getItemCount() - 1;
	}

	/**
	 * Uses the parent for layout params but does not attach the view, as RecyclerView requires.
	 */
	protected View getView(ViewGroup parent, int layoutId) {
		return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
	}
}
