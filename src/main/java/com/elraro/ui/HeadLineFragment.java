/*
 * Two lists of head-line accounts: followed ones on top, recommended ones below, each backed by
 * its own HeadLineAdapter over a field list. load fetches both on a background thread, followed
 * from the server when logged in and from a local file otherwise, then marks every followed item
 * subscribed and each recommended item subscribed if the followed list contains it. Subscribe
 * buttons call HeadLineUtils.execSubsOrCancel, and its local broadcast reaches refreshReceiver,
 * which patches both lists in place, or reloads everything when the broadcast carries no entity.
 * The receiver is registered in onCreateView and unregistered in onDestroyView.
 */
package com.elraro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.RecommendSubEntity;
import com.elraro.util.HeadLineUtils;
import com.elraro.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条号：上面是我关注的头条号，下面是推荐的头条号。点"关注"关注或取消，两个列表随之改变；
 * 点一行打开头条号主页。登录用户的关注保存在服务器，未登录时在本地。
 */
public class HeadLineFragment extends BaseFragment {

	/**
	 * The adapters hold these exact list objects, so they are cleared and refilled in place; the
	 * fields are final and never reassigned.
	 */
	private final List<RecommendSubEntity> followed = new ArrayList<>();
	private final List<RecommendSubEntity> recommended = new ArrayList<>();
	private HeadLineAdapter followedAdapter, recommendedAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_head_line, container, false);
		followedAdapter = new HeadLineAdapter(followed);
		recommendedAdapter = new HeadLineAdapter(recommended);
		bind((ListView) view.findViewById(R.id.followed_list), followedAdapter);
		bind((ListView) view.findViewById(R.id.recommend_list), recommendedAdapter);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
				new IntentFilter(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE));
		load();
		return view;
	}

	private void bind(ListView listView, final HeadLineAdapter adapter) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), HeadLinesListActivity.class);
				// Reads the clicked adapter's own list, so the position maps into whichever list
				// was tapped.
				intent.putExtra("entity", adapter.list.get(position));
				startActivity(intent);
			}
		});
	}

	private void load() {
		// Captured on the UI thread so the background work never calls getActivity(), which
		// returns null once the fragment is detached.
		final Context context = getActivity().getApplicationContext();
		new AsyncTask<Void, Void, List<List<RecommendSubEntity>>>() {
			@Override
			protected List<List<RecommendSubEntity>> doInBackground(Void... params) {
				// Index 0 is the followed list and index 1 the recommended list; either may be
				// null, and onPostExecute then leaves that list empty.
				List<List<RecommendSubEntity>> lists = new ArrayList<>();
				if (HeadLineUtils.isLogin(context)) {
					lists.add(TopNewsProcess.getCollectedHeadLine(1, 50, UserUtils.getUserId(context)));
				} else {
					lists.add(HeadLineUtils.readFile(context));
				}
				lists.add(TopNewsProcess.getRecommendHeadLine(1, 20));
				return lists;
			}

			@Override
			protected void onPostExecute(List<List<RecommendSubEntity>> lists) {
				followed.clear();
				if (lists.get(0) != null) {
					followed.addAll(lists.get(0));
				}
				recommended.clear();
				if (lists.get(1) != null) {
					recommended.addAll(lists.get(1));
				}
				for (RecommendSubEntity entity : followed) {
					entity.setIsSub(true);
				}
				for (RecommendSubEntity entity : recommended) {
					// contains relies on RecommendSubEntity.equals, so a recommended account that
					// is also followed shows as subscribed.
					entity.setIsSub(followed.contains(entity));
				}
				refresh();
			}
		}.execute();
	}

	private void refresh() {
		followedAdapter.notifyDataSetChanged();
		recommendedAdapter.notifyDataSetChanged();
	}

	/** 关注状态改变：同一个头条号在两个列表里的状态一致，关注列表加入或去掉它 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RecommendSubEntity entity = (RecommendSubEntity) intent.getSerializableExtra(HeadLineUtils.KEY_HRAD_LINE_ENTITY);
			// A broadcast without an entity means an unspecified change, so both lists are
			// refetched.
			if (entity == null) {
				load();
				return;
			}
			// Every matching recommended item takes the new state; equals decides the match, not
			// identity.
			for (RecommendSubEntity item : recommended) {
				if (item.equals(entity)) {
					item.setIsSub(entity.getIsSub());
				}
			}
			// Removing first keeps an account from appearing twice, and a newly followed one goes
			// to the top; for example, re-following an account at position 3 moves it to position
			// 0.
			followed.remove(entity);
			if (entity.getIsSub()) {
				followed.add(0, entity);
			}
			refresh();
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
	}

	private class HeadLineAdapter extends BaseAdapter {
		private final List<RecommendSubEntity> list;

		HeadLineAdapter(List<RecommendSubEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			// Recycled rows are reused, so every field, including the button listener, is reset
			// below for the current entity.
			if (cv == null) {
				cv = LayoutInflater.from(getActivity()).inflate(R.layout.detail_recommend_sub, parent, false);
			}
			final RecommendSubEntity entity = list.get(position);
			((TextView) cv.findViewById(R.id.item_recommend_sub_tv_title)).setText(entity.getTitle());
			((TextView) cv.findViewById(R.id.item_recommend_sub_tv_des)).setText(entity.getSummary());
			Button subBtn = (Button) cv.findViewById(R.id.item_recommend_sub_btn);
			HeadLineUtils.updateSubcStatusImg(entity.getIsSub(), subBtn);
			subBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HeadLineUtils.execSubsOrCancel(getActivity(), entity);
				}
			});
			return cv;
		}
	}
}
