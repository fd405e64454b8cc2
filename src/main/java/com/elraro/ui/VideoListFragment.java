/*
 * Reuses NewsFragment's paging and list handling, but fetches rows from the video category named
 * by the text argument.
 */
package com.elraro.ui;

import android.content.Context;
import android.os.Bundle;

import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ListItemInfo;
import com.elraro.util.NewsApplication;

import java.util.List;

/**
 * 一个视频分类的视频列表，视频在列表里的播放器中播放
 */
public class VideoListFragment extends NewsFragment {

	public static VideoListFragment newInstance(String category) {
		Bundle args = new Bundle();
		args.putString("text", category);
		VideoListFragment fragment = new VideoListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected List<ListItemInfo> fetch(Context context, int page) {
		// Uses the same page size as NewsFragment. A null reply becomes an empty list through
		// toItems.
		return toItems(TopNewsProcess.getVideoCategoryData(name, context, page, COUNT, NewsApplication.deviceId));
	}
}
