/*
 * Search screen for one record category, passed in as type. An empty box lists that category's
 * stored history from the database. Typed text fetches suggestions on the shared executor and
 * posts them back to the main thread. Submitting a key, by button or by tapping a row, records it
 * with its resolved URL, opens that URL in the current window through WebViewActivity, and then
 * finishes.
 */
package com.elraro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.elraro.R;
import com.elraro.Util;
import com.elraro.adapter.SearchResultAdapter;
import com.elraro.bll.ElraroSearchProcess;
import com.elraro.dao.SearchItemDaoImpl;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.SearchItem;
import com.elraro.model.SearchResultItem;
import com.elraro.util.ResourcePool;
import com.elraro.util.SearchApplication;
import com.elraro.view.WebViewActivity;

import java.util.LinkedList;

/**
 * 搜索：输入框为空时列出这一类的搜索记录，输入时列出联想词；
 * 搜索的词记入 search_record，网址直接打开，其他的在网页界面打开搜索结果页。
 */
public class SearchActivity extends BaseActivity {

	/**
	 * Prefix of the search results page; the encoded key is appended after q=.
	 */
	public static final String SEARCH_URL = "http://sz.portal.example/proxy/common/searchforwardversiontwo.jsp?pageversion=_cpb&wap=notnull&q=";
	/**
	 * Optional http(s) scheme, one or more labels each followed by a dot, a last label, then an
	 * optional path. So example.com/a matches, while a single word with no dot does not.
	 */
	private static final String URL_REGEX = "(http://|https://)?([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=,:+]*)?";
	private static final String ARG_TYPE = "type";

	private EditText mEtSearch;
	private ListView mListView;
	private int mSearchType;
	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted to it
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/** type 为搜索记录的类别(search_record.searchType)，key 为输入框里的字 */
	public static void actionSearch(Activity activity, int type, String key) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra(ARG_TYPE, type);
		intent.putExtra(ARG_URI, key);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mSearchType = getIntent().getIntExtra(ARG_TYPE, 0);
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mListView = (ListView) findViewById(R.id.lv_list);
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit refreshes the list, so each keystroke can start a suggestion request.
				showResults(s.toString().trim());
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(getSearchKey());
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchResultItem item = (SearchResultItem) parent.getAdapter().getItem(position);
				// A history row whose key looks like a URL and has a stored URL reopens that URL.
				// Every other row searches again by its key text.
				search(item.isHistory && !TextUtils.isEmpty(item.url) && item.key.matches(URL_REGEX) ? item.url : item.key);
			}
		});
		// setText already fires the watcher, and showResults is then called once more directly.
		setSearchKey(getIntent().getStringExtra(ARG_URI));
		showResults(getSearchKey());
	}

	public String getSearchKey() {
		return mEtSearch.getText().toString().trim();
	}

	public void setSearchKey(String key) {
		mEtSearch.setText(key);
		mEtSearch.setSelection(mEtSearch.getText().length());
	}

	/** 空输入列出搜索记录，否则在后台取联想词 */
	private void showResults(final String key) {
		if (TextUtils.isEmpty(key)) {
			// History is read synchronously on the main thread and replaces the current adapter.
			LinkedList<SearchResultItem> history = new SearchItemDaoImpl(new DatabaseHelper(this)).getWrappedResultItems(mSearchType);
			mListView.setAdapter(new SearchResultAdapter(this, history));
			return;
		}
		ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the executor thread; the result is handed to mHandler so the ListView is
				// touched only on the main thread.
				final LinkedList<SearchResultItem> tips = ElraroSearchProcess.handleSearchTip(key);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Drops stale results: suggestions apply only if the box still holds the
						// same key. This way a slow reply for ab cannot overwrite the list after
						// the user has typed abc.
						if (key.equals(getSearchKey())) {
							mListView.setAdapter(new SearchResultAdapter(SearchActivity.this, tips));
						}
					}
				});
			}
		});
	}

	/** 记下搜索词并在网页界面打开：网址直接打开，其他的打开搜索结果页 */
	private void search(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		SearchItem item = new SearchItem();
		item.searchKey = key;
		item.searchType = mSearchType;
		item.searchUrl = key.matches(URL_REGEX) ? (key.startsWith("http") ? key : "http://" + key)
				: SEARCH_URL + Util.urlEncode(key.getBytes());
		// Recorded before leaving, so the next empty-box view of this type lists it.
		new SearchItemDaoImpl(new DatabaseHelper(this)).insert(item);
		WebViewActivity.actionWebView(this, SearchApplication.mIndex, item.searchUrl);
		// Finishing removes the search screen, so pressing back skips it.
		finish();
	}
}
