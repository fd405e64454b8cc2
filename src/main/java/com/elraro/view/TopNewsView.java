/*
 * Builds a paged news list. buildView inflates the layout and calls initData. When the network is
 * up, initData starts a background fetch; on an offline call while isFirst is still set, it shows
 * the stories cached on disk. The fetch task increments pageNum, downloads one page and filters
 * and converts it through sort. On the UI thread it then appends the page to mNewsData, saves the
 * first five items back to the cache file and refreshes the shared MixAdapter. isRunning stops a
 * second fetch from starting while one is running. isCacheShow marks that the list holds cached
 * items, which the next successful page replaces rather than extends.
 */
package com.elraro.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.adapter.MixAdapter;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.service.TopNewsProcess;
import com.elraro.util.NewsUtils;
import com.elraro.util.SearchApplication;

import com.elraro.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class TopNewsView {
	/**
	 * Items requested per page, passed to the fetch together with the 1-based pageNum.
	 */
	private static final int PAGE_COUNT = 6;

	private Activity activity;

	private List<ListItemInfo> mNewsData;
	private MixAdapter mixNewsAdapter;

	private ListView mListView;
	private TextView noDataTv;

	private int pageNum = 0;
	private boolean isCacheShow;// 判断是否为缓存新闻显示
	private boolean isFirst;// 是否第一次加载

	public TopNewsView(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Closes the progress dialog on any message without checking its code; onPostExecute posts one
	 * 1.5 seconds after each fetch finishes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			CustomProgressDialog.close();
		}
	};
	/**
	 * Set in onPreExecute and cleared at the end of onPostExecute; initData checks it so repeated
	 * taps on the no-data text cannot stack fetches.
	 */
	private boolean isRunning = false;

	/**
	 * 加载新闻列表
	 */
	public View buildView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.news_list,
				null);
		mListView = (ListView) view.findViewById(R.id.listview);
		noDataTv = (TextView) view.findViewById(R.id.xnews_nodata);
		mNewsData = new ArrayList<ListItemInfo>();

		// Tapping the no-data text retries the load; the text is only made visible when a fetch
		// ends with an empty list.
		noDataTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initData();
			}
		});
		isFirst = true;
		initData();
		return view;
	}

	public void initData() {
		if (NetworkUtil.isNetworkEnable(activity)) {
			if (!isRunning) {
				new MyAsyncTask().execute();
			}
		} else {
			// isFirst is cleared only on this offline path, so the disk cache is read only on the
			// first offline call; later offline calls just show the error toast.
			if (isFirst) {
				List<ListItemInfo> newsList = NewsUtils.readFile(activity);
				if (newsList != null && newsList.size() != 0) {
					mNewsData.clear();
					mNewsData.addAll(newsList);
					isCacheShow = true;

					if (mixNewsAdapter == null) {
						mixNewsAdapter = new MixAdapter(activity, mNewsData);
						mListView.setAdapter(mixNewsAdapter);
					} else {
						mixNewsAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(activity, "网络错误，请检查", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "网络错误，请检查", Toast.LENGTH_SHORT).show();
			}
			isFirst = false;
		}

	}

	private List<ListItemInfo> sort(ArrayList<NewsInfo> newsList) {
		List<ListItemInfo> mItemInfos = null;
		if (newsList != null && newsList.size() != 0) {
			// 只保留新闻、城市新闻、公众号、专题，并去掉state为4的条目
			for (int i = 0; i < newsList.size(); i++) {
				// After removing at i, decrementing i makes the loop re-examine the element that
				// shifted into slot i; without it that element would be skipped.
				if (newsList.get(i).state == 4
						|| (!newsList.get(i).index.equals("nnews") && !newsList
								.get(i).index.equals("nnews-city"))
						&& (!newsList.get(i).index.equals("wemedia") && !newsList
								.get(i).index.equals("zhuanti"))) {
					newsList.remove(i);
					i--;
				}
			}

			// The filter can empty the list, in which case null is returned, and onPostExecute
			// treats that like an empty page.
			if (newsList != null && newsList.size() != 0) {
				mItemInfos = new ArrayList<ListItemInfo>();
				refreshNewsTime(newsList);
				int size = newsList.size();
				for (int i = 0; i < size; i++) {
					mItemInfos.add(ListItemInfo.generate(newsList.get(i)));
				}
			}
		}
		return mItemInfos;
	}

	/**
	 * Assigns display times by position within this page only: indices 0 to 4 get the first label,
	 * 5 to 9 the second and 10 to 14 the third, while index 15 and later keep whatever time they
	 * already had.
	 */
	private void refreshNewsTime(ArrayList<NewsInfo> mData) {
		for (int i = 0; i < mData.size(); i++) {
			if (i < 5) {
				mData.get(i).setTime("刚刚");
			} else if (5 <= i && i < 10) {
				mData.get(i).setTime("2分钟前");
			} else if (10 <= i && i < 15) {
				mData.get(i).setTime("5分钟前");
			}
		}

	}

	// 定义内部类开启异步任务
	private class MyAsyncTask extends AsyncTask<String, Void, List<ListItemInfo>> {

		@Override
		protected List<ListItemInfo> doInBackground(String... arg0) {
			String deviceID = SearchApplication.deviceId;
			// Incremented before the request, so the first fetch asks for page 1; a failed or
			// empty fetch still advances it.
			pageNum += 1;
			ArrayList<NewsInfo> mNews = TopNewsProcess.RecommendNews(deviceID,
					pageNum, PAGE_COUNT);
			return sort(mNews);
		}

		@Override
		protected void onPreExecute() {
			isRunning = true;
			noDataTv.setVisibility(View.GONE);
			CustomProgressDialog.show(activity);
		}

		@Override
		protected void onPostExecute(List<ListItemInfo> result) {
			if (result == null || result.size() <= 0) {
				// An empty first page shows no toast; only later pages report that nothing more is
				// available.
				if (pageNum > 1) {
					Toast.makeText(activity, "没有更多了！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Cached items shown offline are dropped before the first fresh page is appended,
				// so they never mix with network results.
				if (isCacheShow) {
					mNewsData.clear();
					isCacheShow = false;
				}
				mNewsData.addAll(result);
				
				// Only the first five items of the whole list are written back, e.g. with 12
				// loaded items indices 0 to 4 are saved.
				List<ListItemInfo> temp=new ArrayList<ListItemInfo>();
				for(int i=0;(i<mNewsData.size())&&(i<5);i++){
					temp.add(mNewsData.get(i));
				}
				NewsUtils.writeFile(activity, temp);
				
				if (mixNewsAdapter == null) {
					mixNewsAdapter = new MixAdapter(activity, mNewsData);
					mListView.setAdapter(mixNewsAdapter);
				} else {
					mixNewsAdapter.notifyDataSetChanged();
				}
			}

			// If the list is still empty after this page, it falls back to the disk cache.
			if (mNewsData.size() == 0) {
				List<ListItemInfo> newsList = NewsUtils.readFile(activity);
				if (newsList != null && newsList.size() > 0) {
					mNewsData.clear();
					mNewsData.addAll(newsList);
					isCacheShow = true;

					if (mixNewsAdapter == null) {
						mixNewsAdapter = new MixAdapter(activity, mNewsData);
						mListView.setAdapter(mixNewsAdapter);
					} else {
						mixNewsAdapter.notifyDataSetChanged();
					}
				}
			}
			if (mNewsData.size() > 0) {
				noDataTv.setVisibility(View.GONE);
			} else {
				noDataTv.setVisibility(View.VISIBLE);
			}
			isRunning = false;
			mHandler.sendEmptyMessageDelayed(111, 1500);
		}
	}

}
