/*
 * Builds the home screen's list: a MyListView whose header shows the full weather panel, plus a
 * brief weather strip, a search module and a two-tab module for top news and cards, all joined by
 * a MergeAdapter. genListView must run first, because it stores the activity and looks up every
 * header view that the later weather and scroll code uses. Weather is fetched on a worker thread,
 * and the result is posted to mHandler, which updates views on the thread that built this object;
 * mWeatherItems, the static city fields and the decoded background bitmaps are shared between
 * these steps. While the list scrolls, the full header and the brief strip cross-fade, and more
 * news loads when the list reaches its bottom.
 */
package com.elraro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.activity.CardActivity;
import com.elraro.activity.CityListActivity;
import com.elraro.adapter.MergeAdapter;
import com.elraro.adapter.mimicry.ViewHolderAdapter;
import com.elraro.model.CardItem;
import com.elraro.model.NavItem;
import com.elraro.model.WeatherItem;
import com.elraro.util.ActivityUtils;
import com.elraro.util.NetworkUtil;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.util.WeatherUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements OnClickListener so that the four views registered with this in initView and
 * weatherOpt all go to onClick, which tells them apart by view id.
 */
public class ListViewHolder implements OnClickListener {
	private static final String DU = "°C";
	/**
	 * Both delays are zero, so each result message is handled on the next pass of the main looper
	 * rather than after a pause.
	 */
	private static final long GET_WEATHER_DATA_FAILURE_DELAY_TIME = 0L;
	private static final long GET_WEATHER_DATA_SUCCESS_DELAY_TIME = 0L;
	private static final String PREFIX_IC = "ic_";
	private static final String PREFIX_IC_BRIEF = "ic_brief_";
	/**
	 * Given as the id of the loading overlay so that addGetWeatherLoadingStatus can find out,
	 * through findViewById on the header, whether the overlay is already attached.
	 */
	private static final int ID_WEATHER_LOADING = 1245;
	/**
	 * Set by showWeather from today's item and read by onClick to build the detail page address;
	 * being static, it is shared by all instances.
	 */
	private static String currentCity;
	private static final int WHAT_GET_WEATHER_DATA_FAILURE = 1113;
	private static final int WHAT_GET_WEATHER_DATA_SUCCESS = 1112;
	private static final int WHAT_GET_WEATHER_DATA_SUCCESS_CACHE = 1114;
	private MyListView mListView;
	private LinearLayout mLinearWeather;
	private FrameLayout mLoadingContainer;
	private TextView mTvTodayTemp;
	private TextView mTvCity, mTvCityChange;
	private TextView mTvTodayWeather;
	private TextView mTvTodayPm;
	private EditText mTvTodayCurrentTemp;
	private TextView weather_clothes_text;
	private TextView mTvFirstTemp;
	private TextView mTvSecondTemp;
	private TextView mTvThirdTemp;
	private TextView mTvFirstWeek;
	private TextView mTvSecondWeek;
	private RelativeLayout cityWeather;
	private TextView mTvThirdWeek;
	private ImageView mIvTodayWeather;
	private ImageView mIvFirstWeather;
	private ImageView mIvSecondWeather;
	private ImageView mIvThridWeather;
	private LinearLayout linear_weather_container, linear_cityChange;
	private RelativeLayout linear_brief_weather_container;
	private ImageView mIvUpdate;
	private TextView mTvUpdateTime;
	private LinearLayout tv_brief_city_nacation;
	private ProgressBar mPbUpdate, mPbLoadingBar;
	private TextView mTvTvBriefCity;
	private LinearLayout iv_update_linear;
	private TextView mTvTvBriefTemp;
	private TextView mTvTvBriefWeather;
	private View mWeatherView;
	private ImageView mIvBriefRefresh, mIvLoadingRefresh;
	private ProgressBar mpbBriefProgressBar;
	private ImageView show_detailWeather;
	private ImageView Weather_icon;

	private Activity mActivity;
	/**
	 * Set by initView to 200dp in pixels, the scroll distance over which the cross-fade alpha goes
	 * from 0 to 1; at density 2 it is 400 px.
	 */
	private float M_600 = 0.0f;
	private boolean mHasChild = false;
	private boolean mHasIcon = false;
	private static final int[] RESIDS = new int[] {};

	/**
	 * Holds at most the first three groups passed to genListView.
	 */
	private LinkedList<LinkedList<NavItem>> mDataItmes = new LinkedList<LinkedList<NavItem>>();
	/**
	 * Each of these bitmaps is recycled before the field is given a newly decoded one, so the old
	 * pixel memory is released.
	 */
	Bitmap mBgBitmap = null;
	Bitmap addWeatherBitmap = null;
	Bitmap showWeaBitmap = null;
	MergeAdapter mMergeAdapter;
	private TextView mTvLoadingCity;
	private TextView mTvLoadingHint;
	private TextView mTvLoadingErrorCity;
	/**
	 * The last weather list received; a cache-success message with no payload redraws from this
	 * field, so whoever sends such a message must set it first.
	 */
	private LinkedList<WeatherItem> mWeatherItems;
	
	 /**
	  * Runs refurbish_weather after a delay; see refurbish_weatherHand.
	  */
	 Handler handler2=new Handler();

	/**
	 * Messages are handled on the looper of the thread that builds this object, so the worker
	 * thread in getWeatherData only posts a message that carries its items. Every view change
	 * for a weather result happens here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			// Every outcome ends the small update spinner that getWeatherData started and restores
			// the refresh icon.
			mIvUpdate.setVisibility(View.VISIBLE);
			mPbUpdate.setVisibility(View.GONE);
			
			switch (msg.what) {
			case WHAT_GET_WEATHER_DATA_SUCCESS:
				// Only a fresh network result stamps the current time; the cache case below leaves
				// the stored time that initView showed.
				mTvUpdateTime.setText(getUpdateTime(System.currentTimeMillis()));
				mLinearWeather.setVisibility(View.VISIBLE);
				mpbBriefProgressBar.setVisibility(View.GONE); // 加载数据成功,隐藏菊花
				mIvBriefRefresh.setVisibility(View.GONE);
				// Success takes the loading overlay out of the header so that the weather panel
				// under it shows.
				mListView.getHeaderView().removeView(mLoadingContainer); // 加载数据成功,移除更新天气图标
				if (msg.obj != null) {
					mWeatherItems = (LinkedList<WeatherItem>) msg.obj;
				}
				if (mWeatherItems != null) {
					showWeather(mWeatherItems);
				}
				// The threshold is 120dp; at density 3 that is 360 px. Beyond it the header gets a
				// flat grey background, the same colour as the list background, replacing the
				// weather bitmap that showWeather just set.
				float density = mActivity.getResources().getDisplayMetrics().density;
				if (getScrollY(mListView) > density * 120) {
					mListView.getHeaderView().setBackgroundColor(0xfff1f1f1);
				}
				break;
			case WHAT_GET_WEATHER_DATA_FAILURE:
				// Clearing the items means a later cache-success message that carries no items
				// cannot redraw stale data.
				mWeatherItems = null;
				mpbBriefProgressBar.setVisibility(View.GONE);
				mIvBriefRefresh.setVisibility(View.VISIBLE);
				// The failure text depends on whether a network is available, so an offline user
				// sees a different hint from a request that failed.
				if (NetworkUtil.isNetworkEnable(mActivity)) {
					mTvTvBriefWeather.setText("天气加载失败");
					mTvLoadingHint.setText("天气加载失败");
				} else {
					mTvTvBriefWeather.setText("当前无网络");
					mTvLoadingHint.setText("当前无网络");
				}
				mPbLoadingBar.setVisibility(View.GONE);
				mTvTvBriefCity.setVisibility(View.GONE);
				mIvLoadingRefresh.setVisibility(View.VISIBLE);
				// The refresh icon on the overlay retries the whole flow through
				// updateWeatherData(true), which resets the overlay to its spinner state first.
				mIvLoadingRefresh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						updateWeatherData(true);
					}
				});
				density = mActivity.getResources().getDisplayMetrics().density;
				if (getScrollY(mListView) > density * 120) {
					mListView.getHeaderView().setBackgroundColor(0xfff1f1f1);
				}
				break;
			// Sent with a payload by getWeatherData's fallback and with no payload by
			// updateWeatherData's offline path, which sets mWeatherItems itself before sending.
			case WHAT_GET_WEATHER_DATA_SUCCESS_CACHE:
				mLinearWeather.setVisibility(View.VISIBLE);
				mpbBriefProgressBar.setVisibility(View.GONE);
				mIvBriefRefresh.setVisibility(View.GONE);
				mListView.getHeaderView().removeView(mLoadingContainer);
				if (msg.obj != null) {
					mWeatherItems = (LinkedList<WeatherItem>) msg.obj;
				}
				if (mWeatherItems != null) {
					showWeather(mWeatherItems);
				}
				density = mActivity.getResources().getDisplayMetrics().density;
				if (getScrollY(mListView) > density * 120) {
					mListView.getHeaderView().setBackgroundColor(0xfff1f1f1);
				}
				break;
			}
		}

	};

	/**
	 * Formats the time as hours and minutes in the default time zone; 14:05 becomes the label
	 * followed by "14:05".
	 */
	private CharSequence getUpdateTime(long currentTimeMillis) {
		DateFormat format = new SimpleDateFormat("HH:mm");
		return "最后更新  " + format.format(currentTimeMillis);
	}

	/**
	 * The setup order matters: initView looks up the header views, weatherOpt inflates the brief
	 * strip and may add it as a list header, createMergeAdapter builds the tab content, and
	 * setListener needs the header views and their visibility. Groups after the third are dropped.
	 */
	public MyListView genListView(Activity activity,
			LinkedList<LinkedList<NavItem>> dataItmes) {
		mActivity = activity;
		mListView = new MyListView(activity);
		for (int i = 0; i < dataItmes.size(); i++) {
			if (i < 3) {
				mDataItmes.add(dataItmes.get(i));
			}
		}
		initListView();
		initView();
		weatherOpt();
		createMergeAdapter();
		setListener();
		return mListView;
	}

	/**
	 * The search module is added first, so it sits above the tab bar in the merged list.
	 */
	private void createMergeAdapter() {
		mMergeAdapter = new MergeAdapter();
		mMergeAdapter.addAdapter(navSearchModule());
		mMergeAdapter.addAdapter(genMiddleTab());// tab bar
		mListView.setAdapter(mMergeAdapter);
	}

	/**
	 * Inflates a new footer on each call, with one button that opens CardActivity in mode 2 and
	 * one that opens it in mode 1; updateDataSet and genAdapterWithData each append one footer
	 * after clearing the container.
	 */
	private View genCardFootView() {
		View convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_footer_view, null);
		View mIvTodayWeather = convertView.findViewById(R.id.btn_adjust_card);
		View mIvTodayWeather2 = convertView.findViewById(R.id.btn_more_card);
		mIvTodayWeather.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CardActivity.actionCard(mActivity, 2);
			}
		});
		mIvTodayWeather2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CardActivity.actionCard(mActivity, 1);
			}
		});
		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}

	private void setListener() {
		// The scroll listener is attached only if the header is visible at setup; otherwise no
		// cross-fade, background update or news loading happens on scroll.
		if (mListView.getHeaderView().getVisibility() == View.VISIBLE) {// 判断天气功能阀值
			mListView.setOnScrollListener(new OnScrollListenerImpl());
		}
		mTvCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CityListActivity.actionCity(mActivity);
			}
		});
		mTvCityChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CityListActivity.actionCity(mActivity);
			}
		});
		linear_cityChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CityListActivity.actionCity(mActivity);
			}

		});
	}

	/**
	 * Index 0 fills today's panel and the brief strip, and indexes 1 to 3 fill the next three
	 * days; further items are ignored, and with a shorter list the later day slots keep their old
	 * text.
	 */
	protected void showWeather(LinkedList<WeatherItem> weatherItems) {
		for (int i = 0; i < weatherItems.size(); i++) {
			WeatherItem item = weatherItems.get(i);

			// The icon is looked up by name from the item's picture code with the brief prefix;
			// getIdentifier returns 0 when no such drawable exists, which is replaced by ic_none
			// below.
			int id = mActivity.getResources().getIdentifier(
					PREFIX_IC_BRIEF + item.weatherPic, "drawable",
					mActivity.getPackageName());
			@SuppressWarnings("unused")
			int idNew = mActivity.getResources().getIdentifier(
					PREFIX_IC_BRIEF + item.weatherPic, "drawable",
					mActivity.getPackageName());
           
			if (id == 0) {
				id = R.drawable.ic_none;
			}
		
			if (i == 0) {// 0 表示今天
				// An empty city falls back to the application's current city, and the item itself
				// is changed, so currentCity and the brief strip see the same value.
				if (item.city == null || item.city.length() == 0) {
					item.city = SearchApplication.mCurrentCity;
				}
				mTvCity.setText(item.city);

				currentCity = item.city;
				// Weather text containing "晴" or "多云" first gets the sun background, decoded at a
				// quarter of its width and height; updateWeatherBG below then sets the background
				// again from the same text.
				if (item.weather.contains("晴") || item.weather.contains("多云")) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					if (showWeaBitmap != null && !showWeaBitmap.isRecycled()) {
						showWeaBitmap.recycle();
						showWeaBitmap = null;
					}
					showWeaBitmap = BitmapFactory.decodeResource(mListView
							.getContext().getResources(),
							R.drawable.ic_weather_background_sun, options);
				    mListView.getHeaderView().setBackgroundDrawable(
				            new BitmapDrawable(showWeaBitmap));
				}

				// Releases the previous background bitmap before updateWeatherBG decodes the new
				// one.
				if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
					mBgBitmap.recycle();
					mBgBitmap = null;
				}
				updateWeatherBG(item.weather);
				mIvTodayWeather.setImageResource(id);
				mTvTodayCurrentTemp.setText(handleTmp(item.realTimeTemp));
				mTvTodayTemp.setText(handleTmp(item.temperature));

				mTvTodayWeather.setText(item.weather);

				
				// The level label is always set, but the tag is shown only when the value is all
				// digits; INVISIBLE keeps its space in the layout so the panel does not shift.
				mTvTodayPm.setText(getLevel(item.pm25));
				weather_clothes_text.setText(item.dressing);
				if (hasPm(item.pm25)) {
					mTvTodayPm.setVisibility(View.VISIBLE);
					mTvTodayPm.setBackgroundDrawable(genDrawableByPm(item.pm25));
				} else {
					mTvTodayPm.setVisibility(View.INVISIBLE);
				}

				// 首页天气摘要
				if (mWeatherView != null) { // 此处为天气功能
					mTvTvBriefCity.setVisibility(View.VISIBLE);					
					mTvTvBriefCity.setText(item.city);
					mTvTvBriefTemp.setText(handleTmp(item.realTimeTemp));
					mTvTvBriefWeather.setText(item.weather);					
					Weather_icon.setImageResource(id);				
				}
			}

			if (i == 1) {// 1 表示第一天
				mTvFirstWeek.setText(item.week);				
				mTvFirstTemp.setText(handleTmp(item.temperature));
				mIvFirstWeather.setImageResource(id);
			}
			if (i == 2) {// 2 表示第二天
				mTvSecondWeek.setText(item.week);
				mTvSecondTemp.setText(handleTmp(item.temperature));
				mIvSecondWeather.setImageResource(id);
			}
			if (i == 3) {// 3 表示第三天
				mTvThirdWeek.setText(item.week);
				mTvThirdTemp.setText(handleTmp(item.temperature));
				mIvThridWeather.setImageResource(id);
			}
		}

	}

	/**
	 * The checks run in order: rain with snow, rain, snow, sun or "多云", then the cloudy background
	 * for everything else. A text containing both "雨" and "晴" therefore gets a rain background.
	 * inSampleSize 4 decodes one sixteenth of the pixels, and the result is stored in mBgBitmap
	 * and set as the header background.
	 */
	private void updateWeatherBG(String weather) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		if (weather.contains("雨")) {
			if (weather.contains("雪")) {
				// 雨夹雪
				mBgBitmap = BitmapFactory.decodeResource(mListView.getContext()
						.getResources(),
						R.drawable.ic_weather_background_rain_snow, options);
			} else {
				// 雨
				mBgBitmap = BitmapFactory.decodeResource(mListView.getContext()
						.getResources(), R.drawable.ic_weather_background_rain,
						options);
			}
		} else if (weather.contains("雪")) {
			// 雪
			mBgBitmap = BitmapFactory.decodeResource(mListView.getContext()
					.getResources(), R.drawable.ic_weather_background_snow,
					options);
		} else if (weather.contains("晴") || weather.contains("多云")) {
			// 晴
			mBgBitmap = BitmapFactory.decodeResource(mListView.getContext()
					.getResources(), R.drawable.ic_weather_background_sun,
					options);

		} else {
			// 阴
			mBgBitmap = BitmapFactory.decodeResource(mListView.getContext()
					.getResources(), R.drawable.ic_weather_background_cloudy,
					options);
		}
		mListView.getHeaderView().setBackgroundDrawable(
				new BitmapDrawable(mBgBitmap));

	}

	/**
	 * Picks a fill colour by band: up to 50, 51–100, 101–150, 151–200, 201–300 and above 300. For
	 * example, "120" gets 0xffdbd122. A value that is not all digits keeps the default colour,
	 * which is the same as the 51–100 band.
	 */
	private Drawable genDrawableByPm(String pm) {
		int color = 0xff22a564;
		if (hasPm(pm)) {
			int value = Math.abs(Integer.parseInt(pm));
			if (value <= 50) {// 优
				color = 0xff7abd2f;
			} else if (value > 50 && value <= 100) {// 良
				color = 0xff22a564;
			}
			if (value > 100 && value <= 150) {// 轻度污染
				color = 0xffdbd122;
			}
			if (value > 150 && value <= 200) {// 中度污染
				color = 0xfff5a815;
			}
			if (value > 200 && value <= 300) {// 重度污染
				color = 0xffdc2119;
			} else if (value > 300) {
				color = 0xff6f197e;
			}
		}
		float density = mActivity.getResources().getDisplayMetrics().density;
		// The eight radii are the x and y radius of each of the four corners, each 4dp, so at
		// density 2 every corner is 8 px.
		float round = 4.0f * density;
		float[] radii = new float[] { round, round, round, round, round, round,
				round, round };
		RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		return shapeDrawable;
	}

	/**
	 * A text containing "℃" has that sign swapped for "°C" and each "~" replaced with "°C ~ ", so
	 * "20℃" becomes "20°C"; a text without it just gets "°C" appended, so "5~12" becomes "5~12°C".
	 */
	private CharSequence handleTmp(String temp) {
		if (temp.contains("℃")) {
			String replaceAll = temp.replaceAll("℃", DU);
			String replaceAll2 = replaceAll.replaceAll("~", DU + " ~ ");
			return replaceAll2;
		}
		return temp + DU;
	}

	/**
	 * True only for a non-empty string of digits, so "-5" or "12.5" count as no reading.
	 */
	private boolean hasPm(String pm) {
		return !TextUtils.isEmpty(pm) && TextUtils.isDigitsOnly(pm);
	}

	/**
	 * Uses the same bands as genDrawableByPm. A value of 0, or one that is not all digits, keeps
	 * the first label, and the result always gets one more leading space; for example, "180" gives
	 * the 151–200 label.
	 */
	private String getLevel(String pm) {
		String level = " 优秀 ";
		if (hasPm(pm)) {
			int value = Integer.parseInt(pm);
			if (value > 0 && value <= 50) {// 优
				level = " 优秀 ";
			}
			if (value > 50 && value <= 100) {// 良
				level = " 良好 ";
			}
			if (value > 100 && value <= 150) {// 轻度污染
				level = " 轻度 ";
			}
			if (value > 150 && value <= 200) {// 中度污染
				level = " 中度 ";
			}
			if (value > 200 && value <= 300) {// 重度污染
				level = " 重度 ";
			} else if (value > 300) {
				level = " 严重 ";
			}
		}
		return " " + level;
	}

	/**
	 * If the card list file exists in the app's files directory, it is deserialized and passed to
	 * updateDataSet without a footer; otherwise four default cards are added. Both paths then
	 * append the ad view and the footer once. A read or cast error is only printed, so the cards
	 * before the ad are whatever updateDataSet managed to add, or none.
	 */
	@SuppressWarnings("unchecked")
	private void genAdapterWithData() {
		// Clearing first means that calling this again rebuilds the list instead of adding a
		// second copy.
		contentLy2.removeAllViews();
		File file = new File(mActivity.getFilesDir(), "card_item_object1");
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(
						fis);
				ArrayList<CardItem> data = (ArrayList<CardItem>) ois
						.readObject();
				updateDataSet(data, false);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			contentLy2.addView(new HotView(mActivity));
			contentLy2.addView(new NewsView(mActivity));
			contentLy2.addView(new JokeView(mActivity));
			contentLy2.addView(new LifeView(mActivity));
		}
		contentLy2.addView(new BottomAdView(mActivity));
		contentLy2.addView(genCardFootView());
	}

	/**
	 * Read by the scroll listener so that more news loads only while the first tab is selected.
	 */
	private boolean isNewsSelect = false;
	private LinearLayout contentLy2;
	private TopNewsView topNewsView;

	/**
	 * contentLy2 must be assigned before genAdapterWithData runs, because that method fills it.
	 * The first tab shows top news in contentLy1 and the second shows the cards in contentLy2;
	 * each click swaps the selected state, the cursor and the content visibility, and updates
	 * isNewsSelect.
	 */
	private ViewHolderAdapter genMiddleTab() {
		View tabView = LayoutInflater.from(mActivity).inflate(
				R.layout.nav_tab, null);
		final TextView tabBtn1 = (TextView) tabView.findViewById(R.id.tab_btn1);
		final TextView tabBtn2 = (TextView) tabView.findViewById(R.id.tab_btn2);
		final View tabCursor1 = tabView.findViewById(R.id.tab_cursor1);
		final View tabCursor2 = tabView.findViewById(R.id.tab_cursor2);
		final RelativeLayout contentLy1 = (RelativeLayout) tabView
				.findViewById(R.id.content_ly_1);
		contentLy2 = (LinearLayout) tabView.findViewById(R.id.content_ly_2);
		topNewsView = new TopNewsView(mActivity);
		contentLy1.addView(topNewsView.buildView());
		genAdapterWithData();
		isNewsSelect = true;
		tabBtn1.setSelected(true);
		tabBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				isNewsSelect = true;
				tabBtn2.setSelected(false);
				tabCursor1.setVisibility(View.VISIBLE);
				tabCursor2.setVisibility(View.GONE);
				contentLy1.setVisibility(View.VISIBLE);
				contentLy2.setVisibility(View.GONE);
			}
		});
		tabBtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				isNewsSelect = false;
				tabBtn1.setSelected(false);
				tabCursor2.setVisibility(View.VISIBLE);
				tabCursor1.setVisibility(View.GONE);
				contentLy1.setVisibility(View.GONE);
				contentLy2.setVisibility(View.VISIBLE);
			}
		});
		return new ViewHolderAdapter(tabView);
	}

	/**
	 * Rebuilds the card container in list order from the items whose display flag is set; card
	 * numbers 2 to 11 each map to one view type, and any other number is skipped. For example, a
	 * list with card 3 shown and card 4 hidden yields one NewsView, plus the ad and footer only
	 * when isGenFootView is true.
	 */
	public void updateDataSet(List<CardItem> data, boolean isGenFootView) {
		contentLy2.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			CardItem cardItem = data.get(i);
			if (cardItem.display) {
				switch (cardItem.no) {
				case 2:
					contentLy2.addView(new HotView(mActivity));
					break;
				case 3:
					contentLy2.addView(new NewsView(mActivity));
					break;
				case 4:
					contentLy2.addView(new JokeView(mActivity));
					break;
				case 5:
					contentLy2.addView(new LifeView(mActivity));
					break;
				case 6:
					contentLy2.addView(new GameView(mActivity));
					break;
				case 7:
					contentLy2.addView(new HotVideoView(mActivity));
					break;
				case 8:
					contentLy2.addView(new NovelView(mActivity));
					break;
				case 9:
					contentLy2.addView(new WishView(mActivity));
					break;
				case 10:
					contentLy2.addView(new TravelView(mActivity));
					break;
				case 11:
					contentLy2.addView(new ShopView(mActivity));
					break;
				}
			}
		}
		if (isGenFootView) {
			contentLy2.addView(new BottomAdView(mActivity));
			contentLy2.addView(genCardFootView());
		}
	}

	/**
	 * The light grey background is the same colour the handler uses for the header once the list
	 * has scrolled past 120dp.
	 */
	private void initListView() {
		mListView.setCacheColorHint(0);
		mListView.setDividerHeight(0);
		mListView.setFadingEdgeLength(0);
		mListView.setBackgroundColor(0xfff1f1f1);
	}

	/**
	 * Every view lookup goes through the header container of mListView, so initListView's list
	 * must already exist. M_600 is set here, before any scroll event can use it.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		float density = mActivity.getResources().getDisplayMetrics().density;
		M_600 = 200 * density;
		mLinearWeather = (LinearLayout) mListView.getHeaderContainer()
				.findViewById(R.id.linear_weather_container);
		mTvTodayCurrentTemp = (EditText) mLinearWeather
				.findViewById(R.id.tv_today_current_temp);
		mTvCity = (TextView) mLinearWeather.findViewById(R.id.tv_city);
		mTvCityChange = (TextView) mLinearWeather
				.findViewById(R.id.tv_city_change);
		mTvTodayPm = (TextView) mLinearWeather.findViewById(R.id.tv_today_pm);
		mTvTodayTemp = (TextView) mLinearWeather
				.findViewById(R.id.tv_today_temp);
		mTvTodayWeather = (TextView) mLinearWeather
				.findViewById(R.id.tv_today_weather);
		mIvTodayWeather = (ImageView) mLinearWeather
				.findViewById(R.id.iv_today_weather);
		weather_clothes_text = (TextView) mLinearWeather
				.findViewById(R.id.weather_clothes_text);
		linear_weather_container = (LinearLayout) mLinearWeather
				.findViewById(R.id.linear_weather_container);
		linear_weather_container.setOnClickListener(this);
		linear_cityChange = (LinearLayout) mLinearWeather
				.findViewById(R.id.liner_city_change);
		mTvFirstTemp = (TextView) mLinearWeather
				.findViewById(R.id.tv_first_temp);
		mTvSecondTemp = (TextView) mLinearWeather
				.findViewById(R.id.tv_second_temp);
		mTvThirdTemp = (TextView) mLinearWeather
				.findViewById(R.id.tv_third_temp);
		mIvFirstWeather = (ImageView) mLinearWeather
				.findViewById(R.id.iv_first_weather);
		mIvSecondWeather = (ImageView) mLinearWeather
				.findViewById(R.id.iv_second_weather);
		mIvThridWeather = (ImageView) mLinearWeather
				.findViewById(R.id.iv_third_weather);
		mTvFirstWeek = (TextView) mLinearWeather
				.findViewById(R.id.tv_first_week);
		mTvSecondWeek = (TextView) mLinearWeather
				.findViewById(R.id.tv_second_week);
		mTvThirdWeek = (TextView) mLinearWeather
				.findViewById(R.id.tv_third_week);

		mTvSecondWeek = (TextView) mLinearWeather
				.findViewById(R.id.tv_second_week);
		mTvThirdWeek = (TextView) mLinearWeather
				.findViewById(R.id.tv_third_week);

		mIvUpdate = (ImageView) mLinearWeather.findViewById(R.id.iv_update);
		iv_update_linear = (LinearLayout) mLinearWeather
				.findViewById(R.id.iv_update_linear);
		mTvUpdateTime = (TextView) mLinearWeather
				.findViewById(R.id.tv_update_time);
		mPbUpdate = (ProgressBar) mLinearWeather
				.findViewById(R.id.pb_update_loading);
		// The update row starts a network fetch directly, without the loading overlay that
		// updateWeatherData adds.
		iv_update_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getWeatherData();
				mIvUpdate.setVisibility(View.INVISIBLE);
				mPbUpdate.setVisibility(View.VISIBLE);
			}
		});
		// Shows the time of the last stored fetch at startup when one is stored, parsing it as
		// milliseconds since the epoch as getWeatherData writes it; the stored value is skipped
		// when it equals the fixed string compared here.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPref(mActivity,
				"get_weather_data_time"))
				&& !SharedPreferencesUtils
						.getSharedPref(mActivity,
								"get_weather_data_time")
						.equals("sampleuser")) {
			long times = Long
					.parseLong(SharedPreferencesUtils
							.getSharedPref(
									mActivity,
									"get_weather_data_time"));
			mTvUpdateTime.setText(getUpdateTime(times));
		}
	}

	/**
	 * Inflates the brief strip that is shown before and alongside the full header; three of its
	 * views, plus the tv_brief_city_nacation row, send clicks to onClick.
	 */
	private void weatherOpt() {
		mWeatherView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_weather_brief_header_3_8, mListView, false);// 加载数据之前的默认天气部分
		mTvTvBriefCity = (TextView) mWeatherView
				.findViewById(R.id.tv_brief_city);
		tv_brief_city_nacation = (LinearLayout) mWeatherView
				.findViewById(R.id.tv_brief_city_nacation);
		tv_brief_city_nacation.setOnClickListener(this);
		mTvTvBriefTemp = (TextView) mWeatherView
				.findViewById(R.id.tv_brief_temp);
		mTvTvBriefWeather = (TextView) mWeatherView
				.findViewById(R.id.tv_brief_weather);
		Weather_icon = (ImageView) mWeatherView
				.findViewById(R.id.Weather_icon);
		mpbBriefProgressBar = (ProgressBar) mWeatherView
				.findViewById(R.id.pb_brief_loading);
		mIvBriefRefresh = (ImageView) mWeatherView
				.findViewById(R.id.iv_brief_refresh);
		show_detailWeather = (ImageView) mWeatherView
				.findViewById(R.id.show_detailWeather);
		cityWeather = (RelativeLayout) mWeatherView
				.findViewById(R.id.cityWeather);
		cityWeather.setOnClickListener(this);
		linear_brief_weather_container = (RelativeLayout) mWeatherView
				.findViewById(R.id.linear_brief_weather_container);
		linear_brief_weather_container.setOnClickListener(this);
		mIvBriefRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateWeatherData(true);
			}
		});

		// On API levels above 10, the brief strip is added as a list header. On older levels it is
		// never attached; instead the header's top margin is reset and the list is scrolled to the
		// top.
		if (Build.VERSION.SDK_INT > 10) {
			mListView.addHeaderView(mWeatherView);// 假头部
		} else {
			LayoutParams layoutParams = (LayoutParams) mListView
					.getHeaderView().getLayoutParams();
			layoutParams.topMargin = 0;
			mListView.getHeaderView().setLayoutParams(layoutParams);
			mListView.setSelectionFromTop(0, 0);
		}

	}

	/**
	 * Trims a trailing "市" from the application city, so "苏州市" becomes "苏州", and uses the fixed
	 * default when nothing is left. It then shows the loading state, writes the city into every
	 * label and, when isLoading is true, fetches online or reads the cache offline. Any exception
	 * is only printed.
	 */
	@SuppressLint("NewApi")
	public void updateWeatherData(boolean isLoading) {// 请求URL数据
		try {
			if (SearchApplication.mCurrentCity != null
					&& !TextUtils.isEmpty(SearchApplication.mCurrentCity)
					&& "市".equals(SearchApplication.mCurrentCity
							.substring(SearchApplication.mCurrentCity.length() - 1))) {

				SearchApplication.mCurrentCity = SearchApplication.mCurrentCity
						.substring(0, SearchApplication.mCurrentCity.length() - 1);

				if (SearchApplication.mCurrentCity.isEmpty()) {
					SearchApplication.mCurrentCity = "苏州市";
				}
			}

			addGetWeatherLoadingStatus();
		
			mTvCity.setText(SearchApplication.mCurrentCity);
		
			if (mTvLoadingCity != null) {
				mTvLoadingCity.setText(SearchApplication.mCurrentCity);
			}
		
			if (mTvLoadingErrorCity != null) {
				mTvLoadingErrorCity.setText(SearchApplication.mCurrentCity);
			}
			
			if (mTvTvBriefCity != null) {
				mTvTvBriefCity.setText(SearchApplication.mCurrentCity);
			} else {
				mTvTvBriefCity.setText(" ");
			}
			
			if (isLoading) {
				if (NetworkUtil.isNetworkEnable(mActivity)) {
					getWeatherData();
				} else {
					String result = SharedPreferencesUtils.getSharedPref(
							mActivity,
							"weather_data");
					// mWeatherItems is set here because the cache-success message sent below
					// carries no payload, and the handler redraws from this field.
					mWeatherItems = WeatherUtils.handleWeatherItems(result);
					if (mWeatherItems != null) {
						// Cached data counts only if its first item is for the current city;
						// otherwise the failure hint is shown instead of another city's weather.
						if (SearchApplication.mCurrentCity
								.equals(mWeatherItems.get(0).city)) {
							mHandler.sendEmptyMessageDelayed(
									WHAT_GET_WEATHER_DATA_SUCCESS_CACHE,
									GET_WEATHER_DATA_SUCCESS_DELAY_TIME);
						} else {
							mHandler.sendEmptyMessageDelayed(
									WHAT_GET_WEATHER_DATA_FAILURE,
									GET_WEATHER_DATA_SUCCESS_DELAY_TIME);
						}
					} else {
						mHandler.sendEmptyMessageDelayed(
								WHAT_GET_WEATHER_DATA_FAILURE,
								GET_WEATHER_DATA_SUCCESS_DELAY_TIME);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The fetch runs on a new thread. A non-empty response is stored, together with the current
	 * time, before it is parsed; if parsing returns null, the fallback below reads back that same
	 * stored text. A success message always carries a non-null list.
	 */
	private void getWeatherData() {
		mIvUpdate.setVisibility(View.INVISIBLE);
		mPbUpdate.setVisibility(View.VISIBLE);
		// The request runs off the UI thread. Success messages carry the items of this run, so
		// handleMessage reads the outcome of this run.
		new Thread() {
			@Override
			public void run() {
				String result;
				LinkedList<WeatherItem> items = null;
				// The single-argument URLEncoder.encode uses the platform's default charset.
				result = WeatherUtils.getDataString(getWeatherUrl(SearchApplication.mCurrentCity));
			
				if (!TextUtils.isEmpty(result)) {
					items = WeatherUtils.handleWeatherItems(result);
					SharedPreferencesUtils.setSharedPref(mActivity,
							"weather_data",
							result);
					SharedPreferencesUtils.setSharedPref(
							mActivity,
							"get_weather_data_time",
							System.currentTimeMillis() + "");
				}

				if (items == null) {// 获取失败,改用缓存数据
					result = SharedPreferencesUtils.getSharedPref(mActivity,
							"weather_data");
					items = WeatherUtils.handleWeatherItems(result);
					if (items != null) {
						if (SearchApplication.mCurrentCity
								.equals(items.get(0).city)) {
							mHandler.sendMessageDelayed(mHandler.obtainMessage(
									WHAT_GET_WEATHER_DATA_SUCCESS_CACHE, items),
									GET_WEATHER_DATA_SUCCESS_DELAY_TIME);
						} else {
							mHandler.sendEmptyMessageDelayed(
									WHAT_GET_WEATHER_DATA_FAILURE,
									GET_WEATHER_DATA_FAILURE_DELAY_TIME);
						}
					} else {
						mHandler.sendEmptyMessageDelayed(
								WHAT_GET_WEATHER_DATA_FAILURE,
								GET_WEATHER_DATA_FAILURE_DELAY_TIME);
					}
				} else {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							WHAT_GET_WEATHER_DATA_SUCCESS, items),
							GET_WEATHER_DATA_SUCCESS_DELAY_TIME);
				}
			}

			private String getWeatherUrl(String currentCity) {
				String url = "http://nav.weather-portal.example/getWeatherDataInfo.rob?city="
						+ URLEncoder.encode(currentCity);
				return url;
			}

		}.start();
	}

	/**
	 * Puts the brief strip into its loading state and, the first time only, adds the loading
	 * overlay to the header, which must be a FrameLayout. The overlay's field references stay
	 * valid for the later calls that take the else branch. Later calls reset that overlay to its
	 * spinner and hint; the success branch of handleMessage takes it out again.
	 */
	private void addGetWeatherLoadingStatus() {

		try {
			if (mpbBriefProgressBar != null) {
				mpbBriefProgressBar.setVisibility(View.VISIBLE);
			}
			mIvBriefRefresh.setVisibility(View.GONE);
			mTvTvBriefTemp.setText("");
			mTvTvBriefWeather.setText("天气加载中    ");
			FrameLayout layout = (FrameLayout) mListView.getHeaderView();
			if (layout.findViewById(ID_WEATHER_LOADING) == null) {
				if (mpbBriefProgressBar != null) {
					mpbBriefProgressBar.setVisibility(View.VISIBLE);
				}
				mIvBriefRefresh.setVisibility(View.GONE);
				mTvTvBriefTemp.setText("");
				mTvTvBriefWeather.setText("天气加载中    ");
				mLoadingContainer = new FrameLayout(mActivity);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				if (addWeatherBitmap != null && !addWeatherBitmap.isRecycled()) {
					addWeatherBitmap.recycle();
					addWeatherBitmap = null;
				}
				addWeatherBitmap = BitmapFactory.decodeResource(
						mLoadingContainer.getResources(),
						R.drawable.ic_weather_background_sun, options);
				mLoadingContainer.setBackgroundDrawable(new BitmapDrawable(
						addWeatherBitmap));

				View convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.layout_weather_loading, null);
				mTvLoadingCity = (TextView) convertView
						.findViewById(R.id.tv_city);
				mTvLoadingHint = (TextView) convertView
						.findViewById(R.id.tv_loading_hint);
				mPbLoadingBar = (ProgressBar) convertView
						.findViewById(R.id.pb_loading);
				mIvLoadingRefresh = (ImageView) convertView
						.findViewById(R.id.iv_image);
				mTvLoadingCity.setText(SearchApplication.mCurrentCity);
				mLoadingContainer.addView(convertView);
				mLoadingContainer.setId(ID_WEATHER_LOADING);
				layout.addView(mLoadingContainer);
				mTvLoadingCity.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CityListActivity.actionCity(mActivity);
					}
				});

			} else {
				mIvLoadingRefresh.setVisibility(View.GONE);
				mPbLoadingBar.setVisibility(View.VISIBLE);
				mTvLoadingHint.setText("天气加载中    ");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Estimates the scroll distance on the assumption that all rows are as tall as the first
	 * visible child, adding the header container's height once the first row is off screen. For
	 * example, position 2, child height 100, child top −30 and a header 500 tall give 30 + 200 +
	 * 500 = 730. An empty list gives 0.
	 */
	public int getScrollY(AbsListView view) {
		View childView = view.getChildAt(0);
		if (childView == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = childView.getTop();
		int top2 = 0;
		if (firstVisiblePosition >= 1) {
			top2 = mListView.getHeaderContainer().getHeight();
		}
		return -top + firstVisiblePosition * childView.getHeight() + top2;
	}

	class OnScrollListenerImpl implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// More top news is requested only on the first tab, past the first row, when the last
			// item is visible and its bottom lines up exactly with the list's bottom edge.
			if (isNewsSelect) {
				if (firstVisibleItem != 0) {
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						View lastVisibleItemView = mListView
								.getChildAt(mListView.getChildCount() - 1);
						int bottom = lastVisibleItemView.getBottom();
						int height = mListView.getHeight();
						if (lastVisibleItemView != null && bottom == height) {
							if (topNewsView != null) {
								topNewsView.initData();
							}
						}
					}
				}
			}
		
			scrollopt2(getScrollY(view));
		}

		@SuppressLint("NewApi")
		private void scrollopt2(int scrollY) {
			int top = 0 - mListView.getHeaderView().getTop();
			float alpha = top / M_600;
			if (scrollY > 0) {
				alpha = scrollY / M_600;
			}
			if (alpha > 1) {
				alpha = 1;
			}
			float size = 40 + (20 * (1 - alpha));
			if (size > 20 + 4) {
				mTvTodayCurrentTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						size);
			}
			NetworkUtil.isNetworkEnable(mListView.getContext());
			// The header background is decoded again from the displayed weather text on each
			// scroll event.
			updateWeatherBG(mTvTodayWeather.getText().toString());

			// Below half alpha, the brief strip is removed while the header sits at top margin 0;
			// at half or more, it is added back when only one header is counted, and an analytics
			// event is logged. The two alphas are set to add up to 1, so the views cross-fade.
			if (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				if (alpha < 0.5) {
					LayoutParams headerViewLp = (LayoutParams) mListView
							.getHeaderView().getLayoutParams();

					if (headerViewLp.topMargin == 0) { // 假头部对外不响应效果
						mListView.removeHeaderView(mWeatherView);
					}
				} else {
					if (mListView.getHeaderViewsCount() == 1) {
						mListView.addHeaderView(mWeatherView);
						MobclickAgent.onEvent(mActivity,
								"INDEX_weather_onMoveDown");
					}
				}
				if (top > 0) {
					mWeatherView.setAlpha(1);
				} else {
					mWeatherView.setAlpha(alpha);
				}
				mListView.getHeaderView().setAlpha(1 - alpha);
			}
		}
	}



	/**
	 * Both the brief container and the city row on the strip open the city list, the former with a
	 * slide transition. cityWeather brings the full header back, and the weather panel opens the
	 * detail web page.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.linear_brief_weather_container:
			Intent mIntent = new Intent(mActivity, CityListActivity.class);// 周边服务跳转
			ActivityUtils.leftIN_rightOUT_Transition(mActivity, mIntent);
			break;
		case R.id.tv_brief_city_nacation:

			CityListActivity.actionCity(mActivity);
			break;
		case R.id.cityWeather:
			// A negative top means the header has been pushed up. Its margin is reset, the
			// container is restored to full height and the brief strip is removed; the list is
			// then scrolled to the top in every case.
			if (mListView.getHeaderView().getTop() < 0) {// 回到天气摘要页面
		
				LayoutParams layoutParams = (LayoutParams) mListView
						.getHeaderView().getLayoutParams();
				layoutParams.topMargin = 0;
				mListView.getHeaderView().setLayoutParams(layoutParams);
				android.widget.AbsListView.LayoutParams headerContainerLayoutParams = (android.widget.AbsListView.LayoutParams) mListView
						.getHeaderContainer().getLayoutParams();
				headerContainerLayoutParams.height = mListView
						.getHeaderContainerHeight();// 头部高度=摘要页面高度
				mListView.getHeaderContainer().setLayoutParams(
						headerContainerLayoutParams);

				mListView.removeHeaderView(mWeatherView);
			}
			mListView.setSelectionFromTop(0, 0);
			break;
		case R.id.linear_weather_container:
			// The detail page is opened only after showWeather has set a non-empty city.
			if (currentCity != null && !currentCity.isEmpty()) {
				String strUri = "http://weather.weather-portal.example/weather/search.htm?city="+currentCity;
				WebViewActivity.actionWebView(mActivity, SearchApplication.mIndex, strUri);
			}
			break;
		}
	}

	/**
	 * Calls getWeatherData on handler2's thread, so the fetch spinner is shown there before the
	 * worker thread starts.
	 */
	Runnable refurbish_weather=new Runnable(){
		@Override
		public void run() {
			getWeatherData();
			
		}	
	};
	
	/**
	 * Each call queues its own fetch 500 ms later; calling twice within that time gives two
	 * fetches.
	 */
	public void refurbish_weatherHand(){
		handler2.postDelayed(refurbish_weather, 500);
}
	
	
	/**
	 * Seven drawable ids, in the order of their numbered names.
	 */
	public int[] TemperatureImg = new int[] { R.drawable.weather_wd_01,
			R.drawable.weather_wd_02, R.drawable.weather_wd_03,
			R.drawable.weather_wd_04, R.drawable.weather_wd_05,
			R.drawable.weather_wd_06, R.drawable.weather_wd_07, };

	/**
	 * 
	 * 首页导航瀑布流
	 * */

	private ViewHolderAdapter navSearchModule() {
		// Wraps the search view in a vertical layout and hands it to a ViewHolderAdapter, which
		// createMergeAdapter adds first.
		LinearLayout ly = new LinearLayout(mActivity);
		ly.setOrientation(LinearLayout.VERTICAL);
		ly.addView(new AdSeaerchView(mActivity));
		return new ViewHolderAdapter(ly);
	}
}
