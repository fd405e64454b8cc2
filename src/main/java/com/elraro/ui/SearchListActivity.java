/*
 * One ListView switches between two adapters. tipAdapter holds suggestion strings while the user
 * types, and resultAdapter holds news rows after a search. The click handler checks which adapter
 * is attached to decide what a tap means. Each text change starts a suggestion request. search()
 * fetches both the subscribable tag name into subTag and the news for the typed tag. subscribe()
 * appends subTag to the stored channels and saves them through MoreSubscription.saveChannels,
 * which also broadcasts the change.
 */
package com.elraro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.elraro.R;
import com.elraro.adapter.MixAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.db.NewsTagManager;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.TagEntity;
import com.elraro.interfaces.impl.ItemIntentImpl;
import com.elraro.util.NewsApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签搜索：输入时列出服务器的标签提示，搜索后列出带这个标签的新闻；
 * 可以订阅的标签显示"订阅"，订阅后成为一个频道。
 */
public class SearchListActivity extends BaseActivity {

	private EditText searchEt;
	private Button subscribeBtn;
	private ListView listView;
	private ArrayAdapter<String> tipAdapter;
	/**
	 * Filled only in the onPostExecute of search; resultAdapter draws from it.
	 */
	private final List<ListItemInfo> results = new ArrayList<>();
	private MixAdapter resultAdapter;
	/**
	 * Subscribable tag from the last search. It is written on the background thread and read in
	 * onPostExecute and in subscribe().
	 */
	private String subTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		searchEt = (EditText) findViewById(R.id.et_search);
		subscribeBtn = (Button) findViewById(R.id.btn_subscribe);
		listView = (ListView) findViewById(R.id.search_list);
		tipAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		resultAdapter = new MixAdapter(this, results, getString(R.string.search));
		listView.setAdapter(tipAdapter);
		final ItemIntentImpl itemIntent = new ItemIntentImpl(this, new Intent());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a suggestion fills the box with it and searches. Otherwise the tap opens
				// the news row.
				if (listView.getAdapter() == tipAdapter) {
					searchEt.setText(tipAdapter.getItem(position));
					search();
				} else {
					itemIntent.itemIntentNext(results.get(position), view);
				}
			}
		});
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so whitespace-only input requests nothing.
				showTips(s.toString().trim());
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		subscribeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscribe();
			}
		});
	}

	private void showTips(final String word) {
		// Empty input keeps whatever list is already showing.
		if (TextUtils.isEmpty(word)) {
			return;
		}
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				return TopNewsProcess.subscriptionSearchTip(word, 10, NewsApplication.deviceId);
			}

			@Override
			protected void onPostExecute(List<String> tips) {
				// Stale replies are dropped: tips for "ab" that arrive after the box reads "abc"
				// no longer match word and are ignored. Setting tipAdapter again switches the list
				// back from results to tips.
				if (tips != null && word.equals(searchEt.getText().toString().trim())) {
					tipAdapter.clear();
					tipAdapter.addAll(tips);
					listView.setAdapter(tipAdapter);
				}
			}
		}.execute();
	}

	private void search() {
		final String tag = searchEt.getText().toString().trim();
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		new AsyncTask<Void, Void, List<ListItemInfo>>() {
			@Override
			protected List<ListItemInfo> doInBackground(Void... params) {
				// Both requests run in one task, so subTag is ready before onPostExecute checks
				// it.
				subTag = TopNewsProcess.getSubTagJson(tag);
				return NewsFragment.toItems(TopNewsProcess.newsTagSearch(NewsApplication.deviceId, SearchListActivity.this, tag, 1, 20));
			}

			@Override
			protected void onPostExecute(List<ListItemInfo> list) {
				results.clear();
				results.addAll(list);
				listView.setAdapter(resultAdapter);
				// The button shows only for a non-empty tag that is not already among the current
				// channels.
				boolean canSubscribe = !TextUtils.isEmpty(subTag) && indexOf(NewsTagManager.getCurrentNewsTag(SearchListActivity.this), subTag) < 0;
				// The text is set even when the button ends up hidden.
				subscribeBtn.setText("订阅 " + subTag);
				subscribeBtn.setVisibility(canSubscribe ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	/**
	 * Linear scan by exact name. Returns the first match or -1, and MoreSubscription uses it too.
	 */
	static int indexOf(List<TagEntity> tags, String name) {
		for (int i = 0; i < tags.size(); i++) {
			if (tags.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** 标签加到频道最后，保存并上传，首页的频道栏随之刷新 */
	private void subscribe() {
		ArrayList<TagEntity> tags = NewsTagManager.getCurrentNewsTag(this);
		// The order number is the old size, which is the last slot, and saveChannels renumbers the
		// list anyway. The selected position is sent as 0.
		tags.add(new TagEntity(3, subTag, tags.size()));
		MoreSubscription.saveChannels(this, tags, 0);
		// Hidden so the same tag is not added twice from this screen.
		subscribeBtn.setVisibility(View.GONE);
		showMsgBox("已订阅 " + subTag);
	}
}
