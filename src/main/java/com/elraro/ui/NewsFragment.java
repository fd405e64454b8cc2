/*
 * Shows one channel's news as a pull-to-refresh list backed by newsData. load(p) runs fetch on a
 * background thread, then on the UI thread either replaces newsData (when p is 1) or appends to
 * it. It records p in page only when rows came back. fetch and createAdapter are the points
 * subclasses override to change the data source and the row adapter. A receiver registered in
 * onCreateView and unregistered in onDestroyView redraws the rows when the image mode broadcast
 * arrives.
 */
package com.elraro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elraro.R;
import com.elraro.adapter.MixAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.commom.GeoInfo;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.interfaces.impl.ItemIntentImpl;
import com.elraro.util.NewsApplication;
import com.elraro.view.ptr.PullToRefreshBase;
import com.elraro.view.ptr.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个频道的新闻列表（参数 "text" 为频道名）：推荐取热点新闻，本地取所在城市的新闻，其它按分类取。
 * 每页 15 条，滑到底部加载下一页，下拉或 refreshRecommend 重新加载第一页；点击一行与首页列表相同，段子行打开段子详情。
 * 设置里切换图片模式（广播 com.elraro.imageshow）后刷新列表。
 */
public class NewsFragment extends BaseFragment {

	/**
	 * Number of rows requested per page in every fetch.
	 */
	protected static final int COUNT = 15;
	protected String name;
	protected final List<ListItemInfo> newsData = new ArrayList<>();
	protected BaseAdapter adapter;
	private PullToRefreshListView pullView;
	private ListView mListView;
	/**
	 * The last page that returned rows. Loading more asks for page + 1, so an empty page leaves
	 * this unchanged and the same page is requested next time.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to an empty string when the arguments or the text key are missing, so name is
		// never null for the equals checks in fetch.
		name = getArguments() == null ? "" : getArguments().getString("text", "");
		pullView = new PullToRefreshListView(getActivity());
		// Pull-up loading is off; later pages come through scroll loading, and pull-down reloads
		// page 1.
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(true);
		pullView.setPullRefreshEnabled(true);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(page + 1);
			}
		});
		mListView = pullView.getRefreshableView();
		adapter = createAdapter();
		mListView.setAdapter(adapter);
		final ItemIntentImpl itemIntent = new ItemIntentImpl(getActivity(), new Intent());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 视频行交给它的底栏处理，和首页列表一样
				View videoLy = view.findViewById(R.id.xvideo_video_bottom_layout);
				if (videoLy != null) {
					videoLy.performClick();
				} else if (position < newsData.size()) {
					ListItemInfo item = newsData.get(position);
					// Rows without joke info go through the shared item navigator. Joke rows open
					// the detail screen with the joke object.
					if (item.getJokeInfo() == null) {
						itemIntent.itemIntentNext(item, view);
					} else {// 段子行打开段子详情
						startActivity(new Intent(getActivity(), NewsDetailActivity.class).putExtra("jokeInfo", item.getJokeInfo()));
					}
				}
			}
		});
		// Registered on each view creation and paired with the unregister in onDestroyView, so
		// each registration is matched by one removal.
		getActivity().registerReceiver(imageModeReceiver, new IntentFilter("com.elraro.imageshow"));
		load(1);
		return pullView;
	}

	protected BaseAdapter createAdapter() {
		return new MixAdapter(getActivity(), newsData, name);
	}

	/** 取第 page 页，在后台线程执行 */
	protected List<ListItemInfo> fetch(Context context, int page) {
		List<NewsInfo> news;
		// Called from doInBackground, so these network calls run off the UI thread.
		if ("推荐".equals(name)) {
			news = TopNewsProcess.hotNews(NewsApplication.deviceId, page, COUNT, name, context, true);
		} else if ("本地".equals(name)) {
			news = TopNewsProcess.localNews(NewsApplication.deviceId, "", GeoInfo.getInstance().getCity(true), page, COUNT,
					name, context, true);
		} else {
			news = TopNewsProcess.commonNews(name, page, COUNT, context, true, NewsApplication.deviceId);
		}
		return toItems(news);
	}

	protected static List<ListItemInfo> toItems(List<NewsInfo> news) {
		List<ListItemInfo> items = new ArrayList<>();
		// A null result becomes an empty list, which load treats as no new rows.
		if (news != null) {
			for (NewsInfo info : news) {
				items.add(ListItemInfo.generate(info));
			}
		}
		return items;
	}

	/** 重新加载第一页并回到顶部 */
	public void refreshRecommend() {
		// Does nothing before the view exists, because mListView is set in onCreateView.
		if (mListView != null) {
			mListView.setSelection(0);
			load(1);
		}
	}

	private void load(final int p) {
		// Taken on the UI thread while the fragment is attached, because getActivity may be null
		// by the time doInBackground runs.
		final Context context = getActivity().getApplicationContext();
		new AsyncTask<Void, Void, List<ListItemInfo>>() {
			@Override
			protected List<ListItemInfo> doInBackground(Void... params) {
				return fetch(context, p);
			}

			@Override
			protected void onPostExecute(List<ListItemInfo> list) {
				// If the fragment detached while loading, the result is dropped.
				if (getActivity() == null) {
					return;
				}
				// The refresh header is closed even when nothing came back.
				pullView.onClosePullRefresh();
				// An empty result leaves the current rows and page untouched. Example: page is 3
				// and page 4 comes back empty, so the list keeps its rows and the next load asks
				// for page 4 again.
				if (list.size() > 0) {
					if (p == 1) {
						// Page 1 replaces the list, so pull-down and refreshRecommend show fresh
						// rows instead of appending duplicates.
						newsData.clear();
					}
					newsData.addAll(list);
					page = p;
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	private final BroadcastReceiver imageModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(imageModeReceiver);
	}
}
