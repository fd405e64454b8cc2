/*
 * Search-entry screen: typing fetches suggestions in the background, and a keyword submitted by
 * typing or by tapping a history or suggestion row is recorded in history and handed to
 * MainActivity. History is kept both in memory, in historyData with newest first and at most six
 * entries, and in a preferences file as one comma-joined string, which is rewritten on every
 * change. Suggestions live in tipData and are replaced when a fetch completes; starting a fetch
 * cancels the one before. Both lists use HistoryAdapter, created with different mode arguments.
 */
package com.elraro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.adapter.HistoryAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.util.NetworkUtil;
import com.elraro.util.ScreenUtil;
import com.elraro.view.SearchBar;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 网页搜索界面
 */
public class WebSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SearchBar.ISearchListener{
	private SearchBar searchBar;
	private View historyLy;
	private ListView historyLv;
	private BaseAdapter historyAdapter;
	/**
	 * Mutable copy of stored history, newest first; the history adapter shows this exact list, so
	 * changes must be followed by notifyDataSetChanged.
	 */
	private ArrayList<String> historyData;
	
	private ListView searchResultLv;
	private BaseAdapter tipAdapter;
	private ArrayList<String> tipData;
	/**
	 * At most one fetch is kept; each new one cancels the previous.
	 */
	private AsyncTask<String, Void, ArrayList<String>> tipTask;
	/**为系统栏预留的View*/
	private View placeView;
	
	private SharedPreferences historyPfs;
	public static final String KEY = "search_key";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_search);
		initStatusBar();
		// Prefs and lists are created before initView, because initView may set text, which
		// triggers the watcher and fills tipData.
		historyPfs = getSharedPreferences("search_history", MODE_PRIVATE);
		historyData = new ArrayList<String>();
		tipData = new ArrayList<String>();
		initView();
		loadHistoryData();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a fetch still running so its result is not applied after the activity is
        // destroyed.
        if ((tipTask != null) && (tipTask.getStatus() == AsyncTask.Status.RUNNING)) {
            tipTask.cancel(true);
        }
    }
	/**读取历史记录*/
	private void loadHistoryData() {
		List<String> tempData = readHistory();
		if(tempData!=null){
			// The fixed-size list from readHistory is copied into historyData, which
			// saveNewSearchHistory later changes in place.
			historyData.clear();
			historyData.addAll(tempData);
			// The adapter is created once and keeps a reference to historyData.
			if (historyAdapter == null) {
				historyAdapter = new HistoryAdapter(this, historyData, 1,searchBar.getEditText());
				historyLv.setAdapter(historyAdapter);
			}
		}
		if (historyData.size() == 0) {
			historyLy.setVisibility(View.GONE);
		} else {
			historyLy.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns null when nothing is stored, otherwise the stored string split on commas.
	 */
	public List<String> readHistory() {
		List<String> list = null;
		if(historyPfs!=null){
			String longhistory = historyPfs.getString("search_history", "");
			if (!TextUtils.isEmpty(longhistory)) {
				String[] hisArrays = longhistory.split(",");
				if((hisArrays!=null)&&(hisArrays.length>0)){
					list = Arrays.asList(hisArrays);
				}
			}
		}
		return list;
	}

	/**初始化界面*/
	private void initView() {
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		historyLy = findViewById(R.id.search_listview_ly);
		historyLv = (ListView) findViewById(R.id.search_history_listview);
		// 清除搜索历史
		findViewById(R.id.search_clear_history).setOnClickListener(this);
		searchResultLv = (ListView) findViewById(R.id.search_result_listview);
		searchBar.addTextChangedListener(new TextWatcherImpl());
		searchBar.setOnSearchListener(this);
		String extra = getIntent().getStringExtra(KEY);
		if(!TextUtils.isEmpty(extra)){
			// Setting the text triggers the watcher added above, so a passed-in key also starts a
			// suggestion fetch.
			searchBar.getEditText().setText(extra);
			searchBar.getEditText().setSelection(extra.length());
		}
		
		historyLv.setOnItemClickListener(this);
		searchResultLv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear_history://清除搜索记录
			clearHistory();
			break;
		default:
			break;
		}
	}

	private void clearHistory() {
		if(historyPfs!=null){
			SharedPreferences.Editor editor = historyPfs.edit();
			// Clears the whole preferences file, not just the history key.
			editor.clear();
			editor.commit();
		}
		historyData.clear();
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
		historyLy.setVisibility(View.GONE);
	}
	/**点击检索button*/
	@Override
	public void onSearch(String strKey) {
		// Empty input shows a toast and records nothing.
		if (TextUtils.isEmpty(strKey)) {
			Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			saveNewSearchHistory(strKey);
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("request_web", strKey);
			// CLEAR_TOP brings an existing MainActivity forward and finishes activities above it.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
	/**文本框文本变化监听器*/
	private class TextWatcherImpl implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// Non-empty text fetches suggestions; empty text cancels the fetch, empties tipData
			// and hides the list.
			if (!TextUtils.isEmpty(str)) {
				loadSearchTipListData(str);
			} else {
				if (tipTask != null) {
					tipTask.cancel(true);
				}
				tipData.clear();
				if (tipAdapter != null) {
					tipAdapter.notifyDataSetChanged();
				}
				searchResultLv.setVisibility(View.GONE);
			}
		}
	}
	/**加载提示数据*/
	private void loadSearchTipListData(final String search) {
		if (tipTask != null) {
			// Cancelling stops an older response from being posted, so only the latest text fills
			// the list.
			tipTask.cancel(true);
		}
		tipTask = new AsyncTask<String, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(String... params) {
                // Uses the captured search text; execute passes no parameters.
                ArrayList<String> recommendList = TopNewsProcess.searchAutoTip(search);
                return recommendList;
            }
            @Override
            protected void onPostExecute(ArrayList<String> result) {
                super.onPostExecute(result);
                tipData.clear();
                // Treated as no suggestions when the result is null, empty, or its first entry is
                // empty or the literal "null"; tipData stays cleared and the list is hidden.
                if (result != null && result.size() > 0 && !TextUtils.isEmpty(result.get(0)) && !result.get(0).equals("null")) {
                    tipData.addAll(result);
                    if (tipAdapter == null) {

                        tipAdapter = new HistoryAdapter(WebSearchActivity.this, tipData, 2,searchBar.getEditText());
                        searchResultLv.setAdapter(tipAdapter);
                    } else {

                        tipAdapter.notifyDataSetChanged();
                    }

                    searchResultLv.setVisibility(View.VISIBLE);
                } else {

                    if (tipAdapter != null) {
                        tipAdapter.notifyDataSetChanged();
                    }

                    searchResultLv.setVisibility(View.GONE);
                }
            }
        }.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // Without network, nothing is searched and a toast is shown.
        if (!NetworkUtil.isNetworkEnable(this)) {
            Toast.makeText(this,"网络不可用",Toast.LENGTH_SHORT).show();
        } else {
            String str = "";
            // Position indexes whichever list raised the click; str stays empty for any other
            // list.
            switch (parent.getId()) {

                case R.id.search_history_listview:

                    str = historyData.get(position);
                    break;

                case R.id.search_result_listview:

                    str = tipData.get(position);
                    break;
            }
            if (!TextUtils.isEmpty(str)) {

                onSearch(str);
            }
        }
	}
	@Override
	public void onBackPressed() {
		// Just finishes, with no other back handling.
		finish();
	}
	/**保存记录到sharedPerferences*/
    private void saveNewSearchHistory(String channelName) {
        // Moves a repeat to the front and drops the oldest when full. With [a,b,c,d,e,f], "c"
        // gives [c,a,b,d,e,f] and "g" removes f to give [g,a,b,c,d,e].
        int maxSize = 6;
        if (historyData.contains(channelName)) {
            int index = historyData.indexOf(channelName);
            historyData.remove(index);
        }
        if (historyData.size() == maxSize) {
            historyData.remove(maxSize - 1);
        }
        historyData.add(0, channelName);
        // Persists before refreshing the views.
        savaSearchHistory(this, historyData);
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(this, historyData, 1, searchBar.getEditText());
            historyLv.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
        historyLy.setVisibility(View.VISIBLE);
    }
    private void savaSearchHistory(Context context, ArrayList<String> historyData) {
        SharedPreferences historyPfs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String tempStr = "";
        if (historyData.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String keyWord : historyData) {
                // Each entry is prefixed with a comma and the first is then stripped: [x,y] gives
                // ",x,y", stored as "x,y"; an empty list stores "".
                sb.append(",").append(keyWord);
            }
            tempStr = sb.toString();
            if (tempStr.startsWith(",")) {
                tempStr = tempStr.substring(1);
            }
        }
        SharedPreferences.Editor editor = historyPfs.edit();
        // Clearing first leaves the file holding only this key; commit writes synchronously.
        editor.clear();
        editor.putString("search_history", tempStr);
        editor.commit();
    }
	/**初始化状态栏*/
    private void initStatusBar() {
        Eyes.translucentStatusBar(this, true);
        placeView = findViewById(R.id.placeholder_view);
        // On KitKat and later the placeholder takes the status bar height from ScreenUtil so the
        // content stays below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
            layoutParams.height = ScreenUtil.getStatusHeight(this);
            placeView.setLayoutParams(layoutParams);
        }
    }
}
