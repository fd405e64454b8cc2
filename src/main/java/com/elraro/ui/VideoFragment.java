/*
 * Loads the category list for id 4211 in the background. If the fragment is still attached, it
 * builds one tab and one VideoListFragment per category. categories and fragments are shared by
 * index with the pager adapter. Each tab keeps its index, so tab clicks and page changes stay in
 * step. Selecting a page marks only the tab at that index as selected.
 */
package com.elraro.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.FragmentStateAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.EditKeyword;
import com.elraro.entity.TagEntity;
import com.elraro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频：分类（编辑配置的分类表 4211）排成一行，每个分类一页视频列表
 */
public class VideoFragment extends BaseFragment {

	public static final int VIDEO_CATEGORY_ID = 4211;
	private LinearLayout tabsLy;
	private ViewPager pager;
	/**
	 * Parallel lists of the same length and order; the pager adapter reads both.
	 */
	private final ArrayList<TagEntity> categories = new ArrayList<>();
	private final ArrayList<Fragment> fragments = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video, container, false);
		tabsLy = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		pager = (ViewPager) view.findViewById(R.id.mViewPager);
		pager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), categories, fragments));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < tabsLy.getChildCount(); i++) {
					tabsLy.getChildAt(i).setSelected(i == position);
				}
			}
		});
		new AsyncTask<Void, Void, List<EditKeyword>>() {
			@Override
			protected List<EditKeyword> doInBackground(Void... params) {
				return TopNewsProcess.getEditKeyword(VIDEO_CATEGORY_ID);
			}

			@Override
			protected void onPostExecute(List<EditKeyword> words) {
				// The result is dropped when the fetch fails or the fragment has detached, since
				// showCategories needs getActivity.
				if (words != null && getActivity() != null) {
					showCategories(words);
				}
			}
		}.execute();
		return view;
	}

	private void showCategories(List<EditKeyword> words) {
		int padding = ScreenUtil.dip2px(getActivity(), 10);
		// Both lists are cleared together so their indexes still line up.
		categories.clear();
		fragments.clear();
		for (final EditKeyword word : words) {
			// The index is captured before adding, so the first category gets 0 and its tab starts
			// selected.
			final int index = categories.size();
			categories.add(new TagEntity(0, word.getTitle()));
			fragments.add(VideoListFragment.newInstance(word.getTitle()));
			TextView tab = new TextView(getActivity());
			tab.setText(word.getTitle());
			tab.setTextSize(18);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			tab.setSelected(index == 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabsLy.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Tells the pager the lists changed, so it builds pages for the new categories.
		pager.getAdapter().notifyDataSetChanged();
	}
}
