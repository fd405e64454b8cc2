/*
 * Pages a fixed list of prebuilt views, each page object being the View itself, so
 * isViewFromObject compares by identity.
 */
package com.elraro.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 导航首页的分页适配器：每页是一个现成的 View
 */
public class NavigationViewPageAdapter extends PagerAdapter {

	private LinkedList<View> mViews;

	public NavigationViewPageAdapter(LinkedList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// Adding a view that already has a parent throws, so a page that is still attached is
		// returned as it is.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
