/*
 * Hosts the navigation home screen: a ViewPager whose pages come from ganerateEachPage (a single
 * list page built by ListViewHolder from the cached "nav_data" JSON), plus a bottom bar for back,
 * forward, windows, menu and home. onCreate builds the views and the pager adapter. onStart
 * attaches the adapter, the click listeners and a window-count broadcast receiver. onResume
 * refreshes weather and forward-button state, and rebuilds the pager when
 * SearchApplication.mNeedUpdateNavigation is set. Much state is shared through static fields of
 * SearchApplication and WebViewActivity (current city, window popup, back/forward depth, flags),
 * and the activity also drives an embedded VideoPlayView through its lifecycle and callbacks.
 */
package com.elraro.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.NavigationViewPageAdapter;
import com.elraro.dao.INavigatorItemInfoDao;
import com.elraro.dao.NavigatorItemInfoDaoImpl;
import com.elraro.dao.WindowNavigationItemDaoImpl;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.CardItem;
import com.elraro.model.UrlItem;
import com.elraro.util.ActivityUtils;
import com.elraro.util.CheckUpdateUitls;
import com.elraro.util.CofirmDialog;
import com.elraro.util.MainMenu;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.view.ListViewHolder;
import com.elraro.view.MyListView;
import com.elraro.view.VideoPlayView;
import com.elraro.view.WebViewActivity;

import common.utils.tools.NavDataUtils;
import com.elraro.util.ResourcePool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NavigationActivity extends BaseActivity implements IVideoCallback, VideoPlayView.MediaPlayerImpl {
	
	/**
	 * Compared in onCreate against the milliseconds elapsed since the stored
	 * PREF_CHECK_UPDATE_TIME to decide whether to start an update check.
	 */
	private static final long ONE_DAY_IN_MILLI_SECOND = 12 * 60 * 60 * 1000;
	/**
	 * Static so that the value set by the two-argument actionNavigation is still there when the
	 * new instance reaches onResume, where it triggers an extra weather update.
	 */
	private static boolean isNeedrefurbish;
	/**
	 * Expressed in seconds; onResume divides elapsed milliseconds by 1000 before comparing, e.g. 4
	 * hours elapsed gives 14400, which is greater than 10800.
	 */
	private static final long THREE_HOURS_IN_S = 3*60*60; 
	
	private int amountEachPage = 9;// 每页显示9条数据
	private int numberColums = 4;// 每页显示列数
	private LinkedList<View> gridViewList;
	private MyListView mListView;
	private ViewPager mViewPager;
	private NavigationViewPageAdapter navigatorAdapter;
	private int totalPage;
	/**
	 * When true, onStart skips attaching the adapter, and onResume resets it to false and returns
	 * early, so only the following resume runs the full refresh.
	 */
	public static Boolean isFromTopNews = false;
	public static final String PREF_LOCATION_LATITUDE = "location_latitude";	
	private WindowCountReceive countReceive;// 窗口广播接收器
	public static final String PREF_CHECK_UPDATE_TIME = "check_update_time";

	/**
	 * Ids gathered here are deleted from the navigator table in one transaction by
	 * editFinishAction.
	 */
	private ArrayList<Integer> deletedItemIdlList = new ArrayList<Integer>();

	private String addItemString = "";
	private TextView delete_complete_click;

	private ImageButton mIBtnBack;
	private ImageButton mIBtnForward;
	private ImageButton mIBtnMulti;
	private ImageButton mIBtnHome;
	private ImageButton mIBtnMenu;
	/**
	 * While true, the Back key ends editing instead of hiding the menu or asking to exit.
	 */
	private boolean mIsShowDeleteIcon;
	/**
	 * Last page reported by onPageSelected; refreshControl and onResume move the pager back to it.
	 */
	private int mCurrentIndex;
	private LinearLayout bottomBar_layout = null;
	private VideoPlayView mVideoView;
	/**
	 * Snapshot of the city when the instance is created; onResume compares it with
	 * SearchApplication.mCurrentCity and syncs it after a timed weather refresh.
	 */
	private String mCity = SearchApplication.mCurrentCity;
	/**
	 * City offered in the switch dialog; getCity replaces this default with the stored location or
	 * the current city.
	 */
	private String mCCity = "苏州";
	private BaseAdapter adapter;

	private ListViewHolder mListViewHolder;

	private MainMenu mainMenu;

	/** 当前界面索引 **/
	private int currentPageIndex;

	/**
	 * 转到导航界面
	 * 
	 * @param activity
	 */
	public static void actionNavigation(Activity activity) {
		Intent intent = new Intent(activity, NavigationActivity.class);
		ActivityUtils.leftIN_rightOUT_Transition(activity, intent);
	}

	/**
	 * 转到导航界面
	 * 
	 * @param activity
	 * @param isrefurbish
	 *            是否需要重新加载刷新
	 */
	public static void actionNavigation(Activity activity, boolean isrefurbish) {
		Intent intent = new Intent(activity, NavigationActivity.class);
		// Must be assigned before the transition starts so the new instance's onResume reads the
		// requested value.
		isNeedrefurbish = isrefurbish;
		ActivityUtils.leftIN_rightOUT_Transition(activity, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance();
		ActivityUtils.setActiviyBrightness(this);
		// 获取屏幕的分辩率
		ActivityUtils.getDix(this); // 分包获取值，shareprefence
		ResourcePool.getInstance().setMyGroup(this);
		setContentView(R.layout.activity_navigation);

		// getCity sets SearchApplication.checkCity before anything else, so the city-switch dialog
		// is offered at most once while that flag stays set.
		if(!SearchApplication.checkCity){//start checkCityDialog的时候就执行 
			getCity();
		}
		
		numberColums = 4;
		initView();
		// 网格适配器
		if (gridViewList == null) {
			gridViewList = ganerateEachPage();
			navigatorAdapter = new NavigationViewPageAdapter(gridViewList);
		} else {
			navigatorAdapter.notifyDataSetChanged();
		}

		LinearLayout.LayoutParams flagparams = new LinearLayout.LayoutParams(
				ActivityUtils.dip2px(NavigationActivity.this, 8), ActivityUtils
						.dip2px(NavigationActivity.this, 8));
		flagparams.rightMargin = ActivityUtils.dip2px(NavigationActivity.this,
				6);
		flagparams.topMargin = ActivityUtils
				.dip2px(NavigationActivity.this, 5);
		// A missing timestamp defaults to 0, so the first launch always starts a check; the new
		// time is committed synchronously right after the check is started.
		long lastCheckTime = SearchApplication.mPreferences.getLong(PREF_CHECK_UPDATE_TIME, 0);
		if(System.currentTimeMillis() - lastCheckTime > ONE_DAY_IN_MILLI_SECOND){
			CheckUpdateUitls.checkUpdate(this);
			SearchApplication.mPreferences.edit().putLong(PREF_CHECK_UPDATE_TIME, System.currentTimeMillis()).commit();
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		registerWindowCountChangedReceiver();

		// Skipped after a top-news return; the adapter attached earlier stays in place.
		if (!isFromTopNews) {
			mViewPager.setAdapter(navigatorAdapter);
		}
		// Runs on every onStart, replacing the listeners with fresh instances each time.
		setListener();
	}

	
	private void setListener() {
		OnClickListenerImpl onClickListenerImpl = new OnClickListenerImpl();
		delete_complete_click.setOnClickListener(onClickListenerImpl);

		mIBtnBack.setOnClickListener(onClickListenerImpl);
		mIBtnForward.setOnClickListener(onClickListenerImpl);
		mIBtnMenu.setOnClickListener(onClickListenerImpl);
		mIBtnMulti.setOnClickListener(onClickListenerImpl);
		mIBtnHome.setOnClickListener(onClickListenerImpl);
		mViewPager.setOnPageChangeListener(new OnPageChangeListenerImpl());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results carrying data are used; the "card_data" list is serialized to
		// "card_item_object1" in internal storage, and the holder is refreshed with the list even
		// when writing the file fails.
		if (resultCode == RESULT_OK && data != null) {
			@SuppressWarnings("unchecked")
			List<CardItem> cardItems = (List<CardItem>) data.getSerializableExtra("card_data");
			try {
				File file = new File(getFilesDir(), "card_item_object1");
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
				objectOutputStream.writeObject(cardItems);
				objectOutputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mListViewHolder.updateDataSet(cardItems, true);
		}
	}

	/**
	 * 完成编辑事件的处理
	 */
	private void editFinishAction() {
		// 编辑状态的化
		mIsShowDeleteIcon = false;
		bottomBar_layout.setVisibility(View.VISIBLE);
		// Nothing touches the database when no ids were collected.
		if (deletedItemIdlList.size() != 0) {
			SQLiteDatabase writableDatabase = new DatabaseHelper(
					NavigationActivity.this, "book_DB").getWritableDatabase();
			try {
				// If any delete throws SQLException, setTransactionSuccessful is skipped and
				// endTransaction rolls back every delete in the batch; the database is closed in
				// both cases.
				writableDatabase.beginTransaction();
				for (int id : deletedItemIdlList) {
					String deleteString = "delete from navigator where id='"
							+ id + "'";
					writableDatabase.execSQL(deleteString);
				}
				writableDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				writableDatabase.endTransaction();
				writableDatabase.close();
			}
			// The pager is rebuilt only when some other code has set the global update flag; the
			// deletes alone do not set it.
			if (SearchApplication.mNeedUpdateNavigation) {
				refreshControl();
			}
		}
	}

	/**
	 * 生产每页的内容
	 */
	private LinkedList<View> ganerateEachPage() {
		// Local list that shadows the field; callers assign the returned list to gridViewList
		// themselves.
		LinkedList<View> gridViewList = new LinkedList<View>();
		try {
			INavigatorItemInfoDao iNavigatorItemInfoDao = new NavigatorItemInfoDaoImpl(new DatabaseHelper(this));
			// Page count comes from the DAO; any exception is logged, and the method returns
			// whatever pages were added before it, possibly an empty list.
			totalPage = 0;
			// 获取书签总个数， 根据每页最大书签个数， 求总的页数
			totalPage = iNavigatorItemInfoDao.getPageCount();

			// ListView作为第一个Item
			if (mListViewHolder == null) {
				mListViewHolder = new ListViewHolder();
				genFirstPageView();
			}

			if (mListViewHolder != null) {
				gridViewList.add(mListView);
			}

		} catch (Exception e) {
			Log.e("NavigationActivity", "ganerateEachPage failed", e);
		}
		return gridViewList;
	}
	
	/**
	 * 生成第一页面
	 */
	private void genFirstPageView() {
		// The stored JSON string is turned into list data by NavDataUtils.handleNavData before the
		// holder builds the ListView.
		String NavDatajson = SharedPreferencesUtils.getSharedPref(this, "nav_data");
		mListView = mListViewHolder.genListView(this, NavDataUtils.handleNavData(NavDatajson));
	}

	/**
	 * 刷新页面
	 */
	private void refreshControl() {
		// 刷新的时候，得将viewPager中的View移除掉
		mViewPager.removeAllViews();
		// Old page views must be detached before a new adapter supplies the rebuilt pages.
		mViewPager.removeAllViewsInLayout();
		gridViewList = ganerateEachPage();
		// With one page the limit below becomes 0, and an empty list gives -1; ViewPager treats
		// values below 1 as its default of 1.
		mViewPager.setAdapter(new NavigationViewPageAdapter(gridViewList));
		// 设置滑动界面的数量
		mViewPager.setOffscreenPageLimit(gridViewList.size() - 1);
		// 刷新后，还停留在原来的界面
		mViewPager.setCurrentItem(mCurrentIndex);
		// 刷新数据已被修改
		SearchApplication.mNeedUpdateNavigation = false;
	}


	@Override
	protected void onResume() {
		boolean needUpdate = false;
		// Playback resumes only if the view was playing before the last pause, and this happens
		// before super.onResume.
		if(mVideoView != null){
			if(mVideoView.beforeIsPlaying()){
				mVideoView.play();
			}
		}
		// Only NumberFormatException is caught, which can come from parsing the stored weather
		// timestamp.
		try {
		
			super.onResume();
			Log.e("Navigator onResume........", "Navigator onResume........");
			
			if (SearchApplication.myPopWin != null) {
				SearchApplication.myPopWin.setCurrentActivity(this);
				SearchApplication.myPopWin.updateWindowCount();
			}
			
			if (mListViewHolder != null) {
				// 检查天气情况
				if (this.mCity.equals(SearchApplication.mCurrentCity)) {
					needUpdate = false;
				} else {
					needUpdate = true;
				}
				
				// An empty timestamp or the marker string means no usable time is stored, so
				// weather is fetched at once; otherwise the value is parsed as epoch milliseconds.
				if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPref(this, "get_weather_data_time")) || SharedPreferencesUtils.getSharedPref(this, "get_weather_data_time").equals("zekezang")){
					mListViewHolder.updateWeatherData(true);
				}else{
					long lastUpdateTime = Long.parseLong(SharedPreferencesUtils.getSharedPref(this, "get_weather_data_time"));
					if ((System.currentTimeMillis() - lastUpdateTime)/1000 > THREE_HOURS_IN_S) {
						needUpdate = true;
					}
					mListViewHolder.updateWeatherData(true);
					// mCity is synced only in the timestamp branch, not after the first fetch.
					mCity = SearchApplication.mCurrentCity;
				}
			}
			SearchApplication.mCurrentActivity = this;
			// Back is always disabled on this screen, and forward is enabled by the window DAO for
			// window SearchApplication.mIndex.
			mIBtnBack.setEnabled(false);
			WindowNavigationItemDaoImpl windowNavigationItemDaoImpl = new WindowNavigationItemDaoImpl(
					new DatabaseHelper(this));

			if (windowNavigationItemDaoImpl
					.navigation_forward_enable(SearchApplication.mIndex)) {
				mIBtnForward.setEnabled(true);
			} else {
				mIBtnForward.setEnabled(false);
			}
			
			// The early return also skips refreshControl and updateMenuBar for this resume.
			if (isFromTopNews) {
				isFromTopNews = false;
				return;
			} else {
				if (SearchApplication.mNeedUpdateNavigation) {
					refreshControl();
				}
				if (SearchApplication.mCurrentActivity != null) {
					// With numberColums at 4, the threshold is 1, so the saved page is restored
					// only when more than one page exists; a lone list page is left as is.
					if (gridViewList != null
							&& gridViewList.size() > (numberColums <= 3 ? 2 : 1)) {
						mViewPager.setCurrentItem(mCurrentIndex);
					}
				}
				
				updateMenuBar();

				// A caller that asked for a reload gets an extra weather update here.
				if (isNeedrefurbish && mListViewHolder != null) {
					mListViewHolder.updateWeatherData(true);
				}
			}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView; the toolbar buttons are looked up inside the bottom bar
	 * layout.
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.mvp_viewpager);
		delete_complete_click = (TextView) findViewById(R.id.delete_complete_click);
		//查找底部工具栏
		bottomBar_layout = (LinearLayout) findViewById(R.id.menu_layout);
		mIBtnBack = (ImageButton) bottomBar_layout.findViewById(R.id.bottom_bar_back);
		mIBtnForward = (ImageButton) bottomBar_layout.findViewById(R.id.bottom_bar_forward);
		mIBtnMulti = (ImageButton) bottomBar_layout.findViewById(R.id.bottom_bar_new_window);
		mIBtnMenu = (ImageButton) bottomBar_layout.findViewById(R.id.bottom_bar_menu);
		mIBtnHome = (ImageButton) bottomBar_layout.findViewById(R.id.bottom_bar_home);
	}
	
	/**
	 * Binds the MainMenu instance to the bottom bar, then sets the forward button from whether the
	 * popup's current web view can go forward.
	 */
	private void updateMenuBar() {
		try {
			mainMenu = MainMenu.getInstance(this, bottomBar_layout, null, null);
			Log.e("mainMenuis",
					"mainMenu is not null "
							+ String.valueOf(mainMenu != null));
			mIBtnBack.setEnabled(false);
			// 可否前进判断
			if (SearchApplication.myPopWin != null
					&& SearchApplication.myPopWin.isCurentWebviewCanForword()) {
				mIBtnForward.setClickable(true);
				mIBtnForward.setEnabled(true);
				mIBtnForward.setImageResource(R.drawable.tab_dlqj);
				mIBtnForward.setOnClickListener(new OnClickListenerImpl());
			} else {
				// Without the "first_start" key, forward is made unclickable but keeps its enabled
				// state.
				if (SharedPreferencesUtils.isContainsKey(this,
						"first_start")) {
					mIBtnForward.setClickable(false);
					mIBtnForward.setEnabled(false);
					mIBtnForward
							.setImageResource(R.drawable.bottom_bar_forward_unable);
				} else {
					mIBtnForward.setClickable(false);
					mIBtnForward
							.setImageResource(R.drawable.bottom_bar_forward_unable);
				}
			}
			if (SearchApplication.myPopWin != null
					&& SearchApplication.myPopWin.getData() != null) {
				int count = SearchApplication.myPopWin.getData().size();
				// The window icon is resolved by name at runtime, e.g. 3 windows gives
				// "window_3_selector"; getIdentifier returns 0 for a missing drawable, so the icon
				// is then left unchanged.
				int resId = getResources().getIdentifier("window_" + count
						+ "_selector", "drawable", getPackageName());
				if (resId > 0) {
					mIBtnMulti.setImageResource(resId);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Dispatches toolbar clicks by view id; finishing an edit returns at once, and every other id
	 * simply breaks.
	 */
	private class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_complete_click:
				editFinishAction();
				return;
			case R.id.bottom_bar_back:
				back();
				break;
			case R.id.bottom_bar_forward:
				forward();
				break;
			case R.id.bottom_bar_menu:
				menu();
				break;
			case R.id.bottom_bar_home:
				home();
				break;
			case R.id.bottom_bar_new_window:
				newWindow();
				break;
			default:
				break;
			}

		}

		/**
		 * Hides an open menu, creates the window popup lazily for
		 * SearchApplication.mCurrentActivity, and dismisses it if showing before showing it again
		 * anchored to the multi-window button.
		 */
		private void newWindow() {
			if (mainMenu != null) {
				if(mainMenu.menuIsShowing())
					mainMenu.hideMenu();
			}
			
			if (SearchApplication.myPopWin == null) {
				SearchApplication.myPopWin = new MyPopWin(SearchApplication.mCurrentActivity);
			}
			if(SearchApplication.myPopWin.getPopupWindow().isShowing()){
				SearchApplication.myPopWin.getPopupWindow().dismiss();
			}
			SearchApplication.myPopWin.showPopupWindow(mIBtnMulti);
		}

		/**
		 * Moves to the next page with wrap-around, e.g. at index 1 of 2 pages (1 + 1) % 2 gives 0;
		 * with 4 columns this needs more than one page.
		 */
		private void home() {
			if (mListViewHolder != null) {
				if (gridViewList != null
						&& gridViewList.size() > (numberColums > 3 ? 1 : 2)) {
					mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1)
							% gridViewList.size());
				}
			}
			// Position 1 is selected in the list, whatever page the pager shows.
			if (mListView != null) {
				// 滚到第一个Item
				mListView.setSelection(1);
			}
		}

		/**
		 * Lets the menu toggle itself the same way the hardware menu key does.
		 */
		private void menu() {
			if (mainMenu != null) {
				mainMenu.responseOnKeyDown();
			}
			
		}

	}

	public class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Records the page for restoring later; the global index stores page 0 as 1, and the local
		 * index is shifted down by one for the list page, e.g. position 2 becomes 1.
		 */
		@Override
		public void onPageSelected(int position) {
			mCurrentIndex = position;
			currentPageIndex = position;
			SearchApplication.mCurrentPageIndex = currentPageIndex;
			if (SearchApplication.mCurrentPageIndex == 0) {
				SearchApplication.mCurrentPageIndex = 1;
			}
			
			if (mListViewHolder != null) {
				currentPageIndex--;
			}
		}

	}

	/**
	 * 窗口广播用来更新数量
	 * 
	 */
	private class WindowCountReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The window count arrives as a string; "0" is shown as one window, and a missing
			// extra produces a name with no drawable, so resId is 0 and the icon stays.
			String count = intent.getStringExtra("windowCount");
			if ("0".equals(count)) {
				count = "1";
			}
			int resId = getResources().getIdentifier("window_" + count
					+ "_selector", "drawable", getPackageName());
			if (resId > 0) {
				mIBtnMulti.setImageResource(resId);
			}

			// A window change resets navigation, so forward and back are both disabled here.
			mIBtnForward.setClickable(false);
			mIBtnForward
					.setImageResource(R.drawable.bottom_bar_forward_unable);
			mIBtnBack.setEnabled(false);
		}
	}

	/**
	 * 注册窗口变化广播
	 */
	private void registerWindowCountChangedReceiver() {
		// The null check keeps repeated onStart calls from registering a second receiver.
		// Registration uses the application context; onDestroy unregisters it.
		if (countReceive == null) {
			countReceive = new WindowCountReceive();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("windowCountChange");
			// Registered on the application context, which onDestroy must also use to unregister.
			this.getApplication().registerReceiver(countReceive, intentFilter);
		}
	}

	/**
	 * Reads the forward item at the current back/forward depth, then steps the depth down; e.g.
	 * depth 1 fetches item 1 and becomes 0, which refreshes WebViewActivity and disables forward.
	 */
	private void forward() {
		WebViewActivity.mFlag = 43;
		WindowNavigationItemDaoImpl windowNavigationItemDaoImpl = new WindowNavigationItemDaoImpl(
				new DatabaseHelper(this));
		UrlItem urlItem = windowNavigationItemDaoImpl.getForwardUrl(SearchApplication.mBackForward);
		SearchApplication.mBackForward--;
		if (SearchApplication.mBackForward == 0) {
			WebViewActivity.refreshForward();
			mIBtnForward.setImageResource(R.drawable.bottom_bar_forward_unable);
			mIBtnForward.setClickable(false);
			mIBtnForward.setEnabled(false);
		}
		SearchApplication.mFlag = 43;
		if (urlItem != null) {
			// Forward navigation opens the item's nextUrl in window SearchApplication.mIndex with
			// flag 43.
			String url = urlItem.nextUrl;
			WebViewActivity.actionWebView(this, SearchApplication.mIndex, url, 43);
		}
	}

	/**
	 * Steps the depth up before the lookup, so from depth 0 the item at depth 1 is fetched and its
	 * url opened with flag 43.
	 */
	private void back() {
		SearchApplication.mFlag = 43;
		SearchApplication.mBackForward++;
		WindowNavigationItemDaoImpl windowNavigationItemDaoImpl = new WindowNavigationItemDaoImpl(
				new DatabaseHelper(this));
		UrlItem urlItem = windowNavigationItemDaoImpl
				.getBackUrlItem(SearchApplication.mBackForward);
		if (urlItem != null) {
			String url = urlItem.url;
			WebViewActivity.actionWebView(this, SearchApplication.mIndex, url, 43);
		}
	}
	
	/**
	 * Back ends editing first; otherwise it hides a showing menu, or asks for exit confirmation
	 * when no menu is shown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsShowDeleteIcon) {
				editFinishAction();
				return true;
			}
			
			if (mainMenu != null && mainMenu.menuIsShowing())
				mainMenu.hideMenu();
			else
				ActivityUtils.getInstance().ConfirmExit(this, getApplicationContext());
		}
		// 弹出菜单
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mainMenu != null)
				mainMenu.responseOnKeyDown();
		}
		// Back and menu are reported as handled; other keys go on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Sets the check flag before anything else; mCCity comes from the stored "location_city"
	 * unless it is empty or the marker string, and the dialog appears only when that stored value
	 * does not contain the current city.
	 */
	private void getCity() {
		SearchApplication.checkCity = true;
		if(!SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "location_city").isEmpty()&&!SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "location_city").equals("zekezang")){
			mCCity = SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "location_city");
		}else{
			mCCity = SearchApplication.mCurrentCity;
		}
		
		if(SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "location_city")!=null&&!SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "location_city").contains(SearchApplication.mCurrentCity)){
		final CofirmDialog confirmdialog = new CofirmDialog(NavigationActivity.this, "", "当前定位城市为" + mCCity
				+ "  是否切换");

		confirmdialog.getOkBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {  
						// Confirming adopts mCCity as the current city and refreshes weather,
						// using the same empty, marker and parsed-timestamp rules as onResume.
						boolean needUpdate = false;
						if (mListViewHolder != null) {
							// 检查天气情况
							if (NavigationActivity.this.mCity.equals(mCCity)) {
								needUpdate = false;
							} else {
								needUpdate = true;
							}
							SearchApplication.mCurrentCity=mCCity;
							if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "get_weather_data_time"))){
								mListViewHolder.updateWeatherData(true);
							}else{
								if(SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "get_weather_data_time")!=null && !SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "get_weather_data_time").equals("zekezang")){
								long lastUpdateTime = Long.parseLong(SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "get_weather_data_time"));
								if ((System.currentTimeMillis() - lastUpdateTime)/1000 > THREE_HOURS_IN_S) {
									needUpdate = true;
								}
								mListViewHolder.updateWeatherData(true);
								}
								// mCity is synced only when a timestamp was stored.
								NavigationActivity.this.mCity = SearchApplication.mCurrentCity;
							}
						}
				
						confirmdialog.dismiss();
					}

					
				});

		confirmdialog.getCancelBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling restores the current city from "current_city" when it holds a
						// real value, and otherwise leaves it unchanged.
						String cancelCityString = SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "current_city");
						if (cancelCityString != null && !TextUtils.isEmpty(cancelCityString) && !cancelCityString.equals("zekezang")) {
							SearchApplication.mCurrentCity = SharedPreferencesUtils.getSharedPref(NavigationActivity.this, "current_city");
						}
						confirmdialog.dismiss();
					}

					
				});

		confirmdialog.show();
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the player, unregisters the receiver from the same application context used to
		// register it, and dismisses a showing window popup; any exception here, including from
		// super.onDestroy, is ignored.
		if(mVideoView!=null){
		 mVideoView.stop();
		}
		if (countReceive != null) {
			this.getApplication().unregisterReceiver(countReceive);
			countReceive = null;
		}
		try {
			if (SearchApplication.getMyPopWin() != null
					&& SearchApplication.getMyPopWin().getPopupWindow() != null
					&& SearchApplication.getMyPopWin().getPopupWindow()
							.isShowing()) {
				SearchApplication.getMyPopWin().getPopupWindow().dismiss();
			}

			super.onDestroy();
		} catch (Exception e) {
		}
	}
	@Override
	public void onPause() {

		super.onPause();
		// Pausing here lets onResume restart playback through beforeIsPlaying.
		if(mVideoView!=null){
		 mVideoView.pause();
		}
	}

	@Override
	public void setPlayView(VideoPlayView mVideoView,BaseAdapter adapter) {
		// Stores the view and adapter and registers this activity as the media listener, so
		// onError is routed here.
		this.mVideoView =mVideoView;
		this.adapter = adapter;
		mVideoView.setMediaPlayerListenr(this);
	}

	@Override
	public void onShrik() {
		// do nothing
		
	}
	@Override
	public void onExpend(){
		//do nothing
		
	}
	@Override
	public void onError() {
		// Stops playback, redraws the list through the adapter, and drops the reference so later
		// lifecycle calls skip the video.
		mVideoView.stop();
		if(adapter!=null){
		adapter.notifyDataSetChanged();
		}
	    this.mVideoView= null;
	}

}
