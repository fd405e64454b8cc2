/*
 * Pages come straight from the two caller-owned lists. Returning POSITION_NONE for every page
 * makes each notifyDataSetChanged drop all pages and ask for them again. setPrimaryItem records
 * the fragment that is currently shown.
 */
package com.elraro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elraro.entity.TagEntity;

import java.util.ArrayList;

/**
 * 频道页适配器：第 i 页是 fragments 的第 i 个，标题是第 i 个频道名。两个列表由调用方维护，
 * 频道改变后 notifyDataSetChanged 重建全部页面。
 */
public class FragmentStateAdapter extends FragmentStatePagerAdapter {

	private ArrayList<TagEntity> tags;
	private ArrayList<Fragment> fragments;
	private Fragment mCurrentPrimaryItem;

	public FragmentStateAdapter(FragmentManager fm, ArrayList<TagEntity> tags, ArrayList<Fragment> fragments) {
		super(fm);
		this.tags = tags;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// tags and fragments must stay index-aligned. getCount uses fragments only, so tags needs
		// at least as many entries.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tags.get(position).getName();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone forces the pager to recreate all pages after a data change,
		// including pages that did not change.
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Updated each time the pager sets its primary page, so getmCurrentPrimaryItem returns
		// null until the first one is set.
		mCurrentPrimaryItem = (Fragment) object;
	}

	/** 当前显示的页面 */
	public Fragment getmCurrentPrimaryItem() {
		return mCurrentPrimaryItem;
	}
}
