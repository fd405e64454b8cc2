/*
 * Shows a floating search panel and opens web pages in response to broadcasts fired from the
 * notification bar. On the search action it collapses the status bar and makes sure hot words are
 * loaded, fetching them on a worker thread if ResourcePool has none, then builds the panel as a
 * system window. The hot-word and weather actions build a URL and open it in WebViewActivity
 * through peddingEvent, which waits for the app to start when it is not running. Inside the panel,
 * typing goes to TextWatcherImpl, which fetches suggestions on the executor and hands them to the
 * shared handler, and that handler swaps them into SearchAdapter. The panel fields (wm, overlay,
 * mlist, mAdapter, mFooterView, hotLayout, editText) are set in initSearchLayout, so every
 * listener and helper below assumes it has already run.
 */
package com.elraro.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elraro.R;
import com.elraro.dao.ISearchItemDao;
import com.elraro.dao.SearchItemDaoImpl;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.SearchItem;
import com.elraro.model.SearchResultItem;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.view.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import common.utils.tools.PinyinUtil;
import com.elraro.bll.DataRetrieve;
import com.elraro.util.ResourcePool;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWidgetProvider extends BroadcastReceiver {

	/**
	 * Suggestion endpoint template; afterTextChanged replaces the literal "qq" with the
	 * URL-encoded keyword, so that text must not appear anywhere else in the template.
	 */
	private String BASE_SEARCK_SUGGEST_KEY_WITH_URL_URL = "http://mobileapi2.search.example/api/suggest.do?q=qq&ps=6";
	/**
	 * Search page prefix; callers append the keyword straight after it.
	 */
	public static String searchString = "http://sz.search.example/proxy/common/searchforwardversiontwo.jsp?pageversion=_cpb&wap=notnull&q=";

	/**
	 * Hot words as objects carrying a "title" field, read by initHotLayout. They come from
	 * ResourcePool or from the fetch in onReceive, and are set to an empty array when the fetch
	 * fails.
	 */
	JSONArray jsonArray;
	Context mContext;
	private View mFooterView;
	/**
	 * A new cached pool is created on every onReceive and is shared by the hot-word fetch and the
	 * suggestion requests.
	 */
	ExecutorService executor;
	private final String broadCastString = "com.wd.appWidgetUpdate";
	/**
	 * The "#" is replaced with the pinyin of the current city before the page is opened.
	 */
	public static String weatherUrl ="http://weather1.sina.cn/?code=#&vt=4";
	/**
	 * Set to true by peddingEvent when another package's task is on top; nothing in this class
	 * resets it.
	 */
	public static boolean isFromNotification ;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because the listeners, handlers and deferred actions use it after
		// onReceive returns.
		mContext = context;
		collapseStatusBar(mContext);
		jsonArray = ResourcePool.getInstance().getHotWordsArray();
		executor = Executors.newCachedThreadPool();
		if (broadCastString.equals(intent.getAction())) {

			if (jsonArray == null) {
				// Created on the receiving thread so that initSearchLayout, which builds views,
				// runs back on that thread once the worker finishes.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						initSearchLayout();
						super.handleMessage(msg);
					}
				};

				executor.execute(new Runnable() {

					@Override
					public void run() {
						String url;
						try {
							// Appends the digit 1 to the configured hot-word URL as text.
							url = SearchApplication.hotWordsUrl + 1;
							String hotString = DataRetrieve.getServiceObjectString(url);
							JSONObject jsonObject = new JSONObject(hotString);
							jsonArray = jsonObject.optJSONArray("items");
							// Caches the list so later broadcasts go straight to initSearchLayout
							// without fetching again.
							ResourcePool.getInstance().setHotWordsArray(jsonArray);
							Message message = new Message();
							handler.sendMessage(message);
						} catch (Exception e) {
							// On any failure the panel still opens, with no hot words filled in,
							// because a message is sent on both paths.
							jsonArray = new JSONArray();
							handler.sendMessage(new Message());
						}
					}
				});
			} else {
				initSearchLayout();
			}

		} else if ("com.wd.hotwords".equals(intent.getAction())) {

			EventAdapter adapter = new EventAdapter() {

				@Override
				protected void Action() {

					MobclickAgent.onEvent(mContext, "NOTIFIACTION_message_onClick");
					// The keyword saved under "noti_hot1" is used, or a fixed placeholder text
					// when nothing is stored.
					String keyString = SharedPreferencesUtils.getSharedPref(mContext, "noti_hot1");
					if (TextUtils.isEmpty(keyString)) {
						keyString = "暂无热点";
					}

					String url = searchString + keyString;
					WebViewActivity.actionWebView(mContext, SearchApplication.mIndex, url);
				}
			};

			peddingEvent(adapter);

		} else if ("com.wd.hotwords2".equals(intent.getAction())) {
			EventAdapter adapter = new EventAdapter() {

				@Override
				protected void Action() {
					MobclickAgent.onEvent(mContext, "NOTIFIACTION_message_onClick");
					// Same as the first hot-word action, but reads the "noti_hot2" preference.
					String keyString = SharedPreferencesUtils.getSharedPref(mContext, "noti_hot2");
					if (TextUtils.isEmpty(keyString)) {
						keyString = "暂无热点";
					}

					String url = searchString + keyString;
					WebViewActivity.actionWebView(mContext, SearchApplication.mIndex, url);

				}
			};

			peddingEvent(adapter);
			
			
		} else if ("com.wd.weather".equals(intent.getAction())) {
			EventAdapter adapter = new EventAdapter() {

				@Override
				protected void Action() {
					MobclickAgent.onEvent(mContext, "NOTIFIACTION_weather_onClick");
					// Removes every 市 and 区 character from the current city name before converting
					// it to pinyin, so the pinyin holds only the place name.
					String city = SearchApplication.mCurrentCity.replace("市", "").replace("区", "");
					String cityAbb = PinyinUtil.spell(city);
					final String url = weatherUrl.replace("#", cityAbb);
					WebViewActivity.actionWebView(mContext, SearchApplication.mIndex, url);
				}
			};

			peddingEvent(adapter);
		}

	}

	/**
	 * Runs the action at once if this app's package owns the top task or its process is alive.
	 * Otherwise it starts WelcomeActivity with the "restart" extra and runs the action 7000 ms
	 * later, which gives the app time to come up. Any exception runs the action at once.
	 */
	private void peddingEvent(EventAdapter adapter) {
		try {
			   Handler handler = new Handler(); 
		      ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
		      // Only the top task is requested. If the list is empty, get(0) throws and the catch
		      // below runs the action at once.
		      ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);     
		      String currentActivityName = runningTaskInfo.topActivity.getPackageName();
		      if(!currentActivityName.equals(mContext.getPackageName())){
		    	  
		    	  isFromNotification=true;
		    	  boolean isAppRunning = isAppRunning(mContext);
		    	  if(isAppRunning){
		    		  adapter.Action();
		    	  }else{
		    	      ComponentName cn = new ComponentName("com.elraro", "com.elraro.WelcomeActivity");
		    	      Intent test = new Intent(Intent.ACTION_MAIN);
		    	      test.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		    	      test.putExtra("restart",true);
		    	      test.setComponent(cn);
		    	      mContext.startActivity(test);
		    	      
		    	      handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							adapter.Action();
						}
					}, 7000);
		    	  }
		    	  
		      }else{
		    	  adapter.Action();
		      }
		} catch (Exception e) {
			adapter.Action();
		}
	}
	   /**
	    * Scans the running processes for one whose process name equals this package name. It
	    * returns true on the first match and false if none match.
	    */
	   public static boolean isAppRunning(Context context) {

	        // 1.得到ActivityManager
	        ActivityManager activityManager = (ActivityManager) context
	                .getSystemService(Context.ACTIVITY_SERVICE);
	        
	        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = 
	                activityManager.getRunningAppProcesses();
                    
	        for (ActivityManager.RunningAppProcessInfo app : runningAppProcesses) {
	        	
	            if (app.processName.equals(context.getPackageName())) {

	                return true;
	            }
	        }
	        return false;
	    }
	
	/**
	 * Holds one deferred action so that peddingEvent can run it right away or after a delay.
	 */
	abstract class EventAdapter {

		protected abstract void Action();
	}

	/**
	 * Static, so the panel and its window manager outlive the receiver instance; close, search,
	 * hot-word and item clicks all remove the panel through them.
	 */
	public static ViewGroup overlay;
	public static WindowManager wm;
	EditText editText;
	private TextView mHotTextView1;
	private TextView mHotTextView2;
	private TextView mHotTextView3;
	private TextView mHotTextView4;
	private TextView mHotTextView5;
	private TextView mHotTextView6;
	/**
	 * Filled with hot1 to hot6 in that order; initHotLayout writes entry i of jsonArray into
	 * element i.
	 */
	private ArrayList<TextView> hotTextList = new ArrayList<TextView>();

	/**
	 * The order matters: the footer, list and hotLayout must exist before initSearchHistory
	 * toggles them, and addView comes last so the panel is fully wired before it appears.
	 */
	private void initSearchLayout() {

		MobclickAgent.onEvent(mContext, "NOTIFIACTION_search_onClick");

		WindowManager.LayoutParams params = getShowingParams();
		wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		overlay = (ViewGroup) mInflater.inflate(R.layout.weidgt_search_layout, null);

		ClickListener clickListener = new ClickListener();
		hotLayout = (RelativeLayout) overlay.findViewById(R.id.hotLayout);

		mHotTextView1 = (TextView) overlay.findViewById(R.id.hot1);
		mHotTextView2 = (TextView) overlay.findViewById(R.id.hot2);
		mHotTextView3 = (TextView) overlay.findViewById(R.id.hot3);
		mHotTextView4 = (TextView) overlay.findViewById(R.id.hot4);
		mHotTextView5 = (TextView) overlay.findViewById(R.id.hot5);
		mHotTextView6 = (TextView) overlay.findViewById(R.id.hot6);

		mHotTextView1.setOnClickListener(clickListener);
		mHotTextView2.setOnClickListener(clickListener);
		mHotTextView3.setOnClickListener(clickListener);
		mHotTextView4.setOnClickListener(clickListener);
		mHotTextView5.setOnClickListener(clickListener);
		mHotTextView6.setOnClickListener(clickListener);

		hotTextList.add(mHotTextView1);
		hotTextList.add(mHotTextView2);
		hotTextList.add(mHotTextView3);
		hotTextList.add(mHotTextView4);
		hotTextList.add(mHotTextView5);
		hotTextList.add(mHotTextView6);

		TextView closeView = (TextView) overlay.findViewById(R.id.close);

		mlist = (ListView) overlay.findViewById(R.id.lv_list);

		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.layout_listview_search_result_footer_view, null);
		mFooterView.setOnClickListener(clickListener);
		// The footer's clicks go through ClickListener, which dispatches on the view id.
		mlist.addFooterView(mFooterView);

		mlist.setOnItemClickListener(new OnItemClickListenerImpl());
		initSearchHistory();

		Button search = (Button) overlay.findViewById(R.id.search);
		search.setOnClickListener(clickListener);
		editText = (EditText) overlay.findViewById(R.id.keyword);
		// From here on, every edit to the keyword box drives the suggestion flow in
		// TextWatcherImpl.
		editText.addTextChangedListener(new TextWatcherImpl(mContext));
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				wm.removeView(overlay);
			}
		});

		wm.addView(overlay, params);
	}

	public void collapseStatusBar(Context context) {
		try {
			// Uses reflection on the "statusbar" service: API 16 and below expose collapse(),
			// later versions collapsePanels(). Any failure is only logged, so onReceive carries
			// on.
			Object statusBarService = context.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusBarService.getClass().getMethod("collapse");
			} else {
				collapse = statusBarService.getClass().getMethod("collapsePanels");
			}
			collapse.invoke(statusBarService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * TYPE_SYSTEM_ERROR places the panel above other apps. It spans the full width, is pinned to
	 * the top and is locked to portrait orientation.
	 */
	private static WindowManager.LayoutParams getShowingParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.x = 0;
		params.y = 0;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP;
		params.screenOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		return params;
	}

	RelativeLayout hotLayout;

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// The six hot-word ids fall through to one branch: the tapped text becomes the
			// keyword, a search page opens, and the panel is removed.
			switch (view.getId()) {
			case R.id.hot1:

			case R.id.hot2:

			case R.id.hot3:
			case R.id.hot4:
			case R.id.hot5:
			case R.id.hot6:
				TextView textView = (TextView) view;
				String keywords = textView.getText().toString();
				naviToWebView(keywords);
				wm.removeView(overlay);
				MobclickAgent.onEvent(mContext, "SYSTEMWINDOWN_search_onClick");
				break;
			case R.id.relative_view:
				emptySearchHistory();
				break;
			case R.id.search:

				MobclickAgent.onEvent(mContext, "SYSTEMWINDOWN_search_onClick");
				searchBtn();
				break;

			default:
				break;
			}

		}
	}

	ListView mlist;
	SearchAdapter mAdapter;

	/**
	 * Loads records of type 1, the keyword type also used by searchBtn and emptySearchHistory.
	 * With history present, the footer is shown with the list; with none, the footer is hidden and
	 * hot words are shown instead. Either way a fresh adapter replaces any earlier suggestions.
	 */
	private void initSearchHistory() {
		ISearchItemDao searchItemDao = new SearchItemDaoImpl(new DatabaseHelper(mContext));
		// 1 关键字
		final LinkedList<SearchResultItem> mSearchRecordData = searchItemDao.getWrappedResultItems(1);
		ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();
		if (mSearchRecordData != null && mSearchRecordData.size() > 0) {
			for (SearchResultItem item : mSearchRecordData) {
				items.add(item);
			}
			mFooterView.setVisibility(View.VISIBLE);

		} else {
			mFooterView.setVisibility(View.GONE);
			initHotLayout();
		}

		mAdapter = new SearchAdapter(mContext, items);
		mlist.setAdapter(mAdapter);

	}

	/**
	 * The loop stops at the shorter of jsonArray and the six views. For example, 4 hot words fill
	 * hot1 to hot4, and hot5 and hot6 keep their layout text.
	 */
	private void initHotLayout() {
		hotLayout.setVisibility(View.VISIBLE);

		for (int i = 0; i < jsonArray.length() && i < hotTextList.size(); i++) {

			JSONObject obj = jsonArray.optJSONObject(i);
			hotTextList.get(i).setText(obj.optString("title"));
		}

	}

	/**
	 * Takes the trimmed text. An empty key shows a toast and nothing else. Otherwise it saves the
	 * key as a type 1 record with an empty URL, closes the panel, and opens the search through
	 * peddingEvent.
	 */
	private void searchBtn() {

		String key = editText.getText().toString().trim();

		if (key == null || "".equals(key)) {
			Toast.makeText(mContext, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
		} else {

			SearchItem mSearchItem = new SearchItem();
			mSearchItem.searchKey = key;
			mSearchItem.searchType = 1;
			mSearchItem.searchUrl = "";
			ISearchItemDao searchItemDao = new SearchItemDaoImpl(new DatabaseHelper(mContext));

			searchItemDao.insert(mSearchItem);

			wm.removeView(overlay);
			
			EventAdapter adapter = new EventAdapter() {
				
				@Override
				protected void Action() {
					naviToWebView(key);
				
				}
			};
			
			peddingEvent(adapter);
		}

	}

	/**
	 * Encodes the key as UTF-8. If encoding throws, the raw key is appended instead.
	 */
	private void naviToWebView(String key) {

		String url;
		try {
			url = searchString + URLEncoder.encode(key, "UTF-8");
		} catch (Exception e) {
			url = searchString + key;
		}
		WebViewActivity.actionWebView(mContext, SearchApplication.mIndex, url);
	}

	/**
	 * Inflates a new row on every call rather than reusing convertView. Tapping a row's edit icon
	 * copies its key into the search box with the cursor at the end, which in turn triggers
	 * TextWatcherImpl.
	 */
	class SearchAdapter extends BaseAdapter {
		Context context;

		public SearchAdapter(Context context, ArrayList<SearchResultItem> data) {
			this.mData = data;
			this.context = context;

		}

		/**
		 * Only replaces the list; the caller must then call notifyDataSetChanged, as the handler
		 * and emptySearchHistory do.
		 */
		public void resetData(ArrayList<SearchResultItem> refreshdata) {
			this.mData = refreshdata;
		}

		private ArrayList<SearchResultItem> mData;

		@Override
		public int getCount() {
			// A null list gives zero rows, for example when a suggestion response parses to null.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SearchResultItem info = mData.get(position);

			convertView = LayoutInflater.from(context).inflate(R.layout.weiget_search_result_item, null);

			ImageView ivHistoryIcon = (ImageView) convertView.findViewById(R.id.iv_search_history_icon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView url = (TextView) convertView.findViewById(R.id.tv_url);

			ImageView editImage = (ImageView) convertView.findViewById(R.id.ibtn_image);

			editImage.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					editText.setText(info.key);
					editText.setSelection(info.key.length());
				}
			});

			title.setText(info.key);

			// When the item carries values, the first one is shown as the second line and the URL
			// icon is used; otherwise that line is hidden.
			if (info.value != null && info.value.size() > 0) {
				url.setText(info.value.get(0));
				ivHistoryIcon.setImageResource(R.drawable.ic_search_history_with_url);
			} else {
				url.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	public class TextWatcherImpl implements TextWatcher {
		private long lastTime;

		/**
		 * Re-runs afterTextChanged with the box's current text, so a delayed request always uses
		 * the latest input.
		 */
		private final Runnable pendingRequest = new Runnable() {
			@Override
			public void run() {
				afterTextChanged(editText.getText());
			}
		};

		Context mcContext;

		public TextWatcherImpl(Context context) {
			mcContext = context;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// A request goes out at once when more than 800 ms have passed since the last one;
			// otherwise the latest text is requested once that interval has passed. With
			// lastTime starting at 0, keystrokes at 0 and 500 ms trigger requests at 0 and 801.
			long currentTime = System.currentTimeMillis();
			// Cancelling first means at most one delayed request is ever pending.
			handler.removeCallbacks(pendingRequest);

			if (!TextUtils.isEmpty(s)) {
				if (currentTime - lastTime > 800) {

					executor.execute(new Runnable() {

						@Override
						public void run() {
							try {

								String searchKey = URLEncoder.encode(s.toString(), "UTF-8");
								String url = BASE_SEARCK_SUGGEST_KEY_WITH_URL_URL.replace("qq", searchKey);

								String resObj = DataRetrieve.getServiceObjectString(url);

								ArrayList<SearchResultItem> resultInfos = JSON.parseObject(resObj,
										new TypeReference<ArrayList<SearchResultItem>>() {
										});

								Message message = new Message();
								message.obj = resultInfos;
								message.what = 0;
								// what 0 is the only code the handler acts on.
								handler.sendMessage(message);
							} catch (Exception ex) {
							}
						}
					});
					// Updated only when a request actually goes out, so the interval is measured
					// between sent requests.
					lastTime = currentTime;
				} else {
					// The delay is 801 minus the elapsed time. For example, 300 ms after the last
					// request it waits 501 ms, and the retry then sees 801 ms, which passes the
					// 800 ms check.
					handler.postDelayed(pendingRequest, 801 - (currentTime - lastTime));
				}
			} else {
				// Clearing the text brings back the saved history, or the hot words if there is
				// none.
				initSearchHistory();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

	/**
	 * Runs on the thread that created this receiver. It shows the list, hides the footer and hot
	 * words, and swaps in the suggestions.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				mlist.setVisibility(View.VISIBLE);

				ArrayList<SearchResultItem> resultInfos = (ArrayList<SearchResultItem>) msg.obj;

				mFooterView.setVisibility(View.GONE);
				hotLayout.setVisibility(View.GONE);
				mAdapter.resetData(resultInfos);
				mAdapter.notifyDataSetChanged();
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Chooses the target URL in this order: getAutoUrl when the item has values, then item.url,
	 * then the search prefix plus the raw key. Because the panel is removed inside the action, a
	 * deferred action leaves it on screen until the action runs.
	 */
	private class OnItemClickListenerImpl implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

			EventAdapter adapter = new EventAdapter() {
				
				@Override
				protected void Action() {
					SearchResultItem item = (SearchResultItem) parent.getItemAtPosition(position);
					if (item.value != null && item.value.size() > 0) {
						WebViewActivity.actionWebView(mContext, SearchApplication.mIndex, item.getAutoUrl());
					} else if (!TextUtils.isEmpty(item.url)) {
						WebViewActivity.actionWebView(mContext, SearchApplication.mIndex, item.url);
					} else {
						String urlString = "http://sz.search.example/proxy/common/searchforwardversiontwo.jsp?pageversion=_cpb&wap=notnull&q=" + item.key;
						WebViewActivity.actionWebView(mContext, SearchApplication.mIndex, urlString);
					}
					wm.removeView(overlay);
				}
			};
			peddingEvent(adapter);
			
		}
	}

	/**
	 * Hides the footer first in every case. Only when empty(1) reports success does it show the
	 * toast, clear the list and show the hot words. Otherwise the list stays unchanged.
	 */
	private void emptySearchHistory() {

		mFooterView.setVisibility(View.GONE);
		ISearchItemDao searchItemDao = new SearchItemDaoImpl(new DatabaseHelper(mContext));

		if (searchItemDao.empty(1)) {
			Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT).show();
			ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();
			mAdapter.resetData(items);
			mAdapter.notifyDataSetChanged();
			initHotLayout();

		}
	}

}
