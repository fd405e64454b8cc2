/*
 * Builds a news module with an auto-advancing picture pager, a title line, position dots and a
 * list of text headlines, filled from two JSON feeds. updateUI caches the picture-feed text in
 * shared preferences and hands it to parseData, which fills the pager, starts a background
 * download of the headline feed and restarts a 5-second auto-advance timer. The downloaded
 * headline text returns through mNewsHandler, is cached, and parseNewsContent turns it into
 * clickable rows. The constructor first renders both cached payloads so content appears before new
 * data arrives.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elraro.R;
import com.elraro.model.BaseItem;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.DownLoadHelper;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsView extends BaseModuleView {
	/**
	 * Tag joined into every item link as f=F_n, and into MORE_URL with suffix _10.
	 */
	private static final String F ="1503050003";
	private static final String NEWS_PIC_URL = "http://mobileapi1.newsportal.example/common/esLinkJson.htm?cid=4006&ps=4";
	private static final String MORE_URL = "http://news.newsportal.example/?f="+F+"_10";
	private static final String NEWS_CONTENT_URL = "http://mobileapi1.newsportal.example/api/homepageNews.jsp";

	private static Intent mIntent;
	private ViewPagerEx mViewPagerEx;
	private LinearLayout mLinearLayout;
	private TextView mTvNewsTitle;
	/**
	 * Null while detached from the window; startScrollTimer cancels any previous timer before
	 * replacing it.
	 */
	private Timer mtimer;
	private Button tv_more_news, app_download;
	private RadioGroup pointGroup;
	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			Message msg = new Message();
			// Runs on the timer thread; the message hands the page change to a Handler bound to
			// the thread that built this view.
			mViewPagerExScrollNext.sendMessage(msg);
		}
	};

	// Advances the picture pager to the next page, wrapping around at the end.
	private Handler mViewPagerExScrollNext = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With 4 pages, page 3 goes to (3 + 1) % 4 = 0.
			mViewPagerEx.setCurrentItem((mViewPagerEx.getCurrentItem() + 1) %mViewPagerEx.getAdapter().getCount());
		}
	};

	/**
	 * Handles the downloaded headline text. Non-empty text is cached before parsing so a later
	 * construction can show it at once.
	 */
	private Handler mNewsHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.obj.toString();
			if (!TextUtils.isEmpty(result)) {
				SharedPreferencesUtils.setSharedPref(getContext(), "news_data_content", result);
				parseNewsContent(result);
			}
		};
	};



	private Runnable mNewsContentRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on its own thread; only non-empty data is sent on to the handler.
			String data = DownLoadHelper.downLoadServiceObject(NEWS_CONTENT_URL);
			if (!TextUtils.isEmpty(data)) {
				Message message = mNewsHandler.obtainMessage(0, data);
				mNewsHandler.sendMessage(message);
			}
		}
	};

	private Context context;


	public NewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		// Picture data goes first because headline numbering in parseNewsContent reads the pager
		// adapter's count. An empty cache leaves the refresh mask tappable for a retry.
		updateUI(SharedPreferencesUtils.getSharedPref(getContext(), "news_data_pic"));
		parseNewsContent(SharedPreferencesUtils.getSharedPref(getContext(), "news_data_content"));
	}

	public NewsView(Context context) {
		this(context,null);
	}

	/**
	 * The image loader is set up with defaults only if not yet initialized; exceptions from lookup
	 * or setup are swallowed.
	 */
	public void init() {
		try {
			initView();
			if (!mImageLoader.isInited()) {
				mImageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
			}
		} catch (Exception e) {
		}
	}


	private void initView() {
		mViewPagerEx = (ViewPagerEx) findViewById(R.id.vpe_viewpager);
		mLinearLayout = (LinearLayout) findViewById(R.id.linear_container);
		mTvNewsTitle = (TextView) findViewById(R.id.tv_news_title);
		pointGroup = (RadioGroup) findViewById(R.id.group);
		tv_more_news = (Button) findViewById(R.id.tv_more_news);
		app_download = (Button) findViewById(R.id.app_download);

		tv_more_news.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getContext() is cast to Activity, so this view needs an Activity context.
				WebViewActivity.actionWebView((Activity) getContext(),
						SearchApplication.mIndex,
						MORE_URL,
						true);
			}
		});


		app_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.actionWebView((Activity) getContext(),
						SearchApplication.mIndex,
						"http://a.app.qq.com/o/simple.jsp?pkgname=com.elraro.news",
						true);
			}
		});

	}

	@Override
	public void updateUI(String result) {
		// A non-empty result is cached, parsed, and the refresh mask is hidden. An empty result
		// leaves the mask showing and makes tapping it call doGetData.
		if (!TextUtils.isEmpty(result)) {
			SharedPreferencesUtils.setSharedPref(getContext(), "news_data_pic", result);
			parseData(result);
			findViewById(R.id.frame_refresh_mask).setVisibility(View.GONE);

		} else {
			findViewById(R.id.frame_refresh_mask).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doGetData();
				}
			});
		}
	}

	/**
	 * Creates one full-size ImageView per item on demand, with a placeholder while its image
	 * loads. The view is its own page key, so isViewFromObject compares by identity.
	 */
	private PagerAdapter getViewPagerAdapter(final LinkedList<BaseItem> items) {
		return new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return items == null ? 0 : items.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageVIew = new ImageView(getContext());
				container.addView(imageVIew, new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT));

				imageVIew.setScaleType(ImageView.ScaleType.FIT_XY);
				AsynImageLoader.showImageAsyn(imageVIew,
						items.get(position).imageUrl, R.drawable.nopic);
				imageVIew.setOnClickListener(new OnClickListenerImpl(
						items.get(position).url));
				return imageVIew;
			}
		};
	}

	public void parseNewsContent(String data) {

		// Empty input leaves the current rows untouched.
		if (TextUtils.isEmpty(data)) {
		 	return;
		}

		try {
			final String tag_title = "title";
			final String tag_url = "linkUrl";
			final String tag_imgurl = "imageUrl";
			final String tag_items = "items";

			JSONObject jsonObject = new JSONObject(data);
			final LinkedList<BaseItem> items = new LinkedList<BaseItem>();
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);

			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.optJSONObject(i);
					if (jObject != null) {
						BaseItem item = new BaseItem();
						item.imageUrl = jObject.optString(tag_imgurl);
						item.name = jObject.optString(tag_title);
						// Numbering continues after the picture pager's entries.
						item.url = jObject
								.optString(tag_url) + "&f=" + F+"_" + (i+1+mViewPagerEx.getAdapter().getCount());
						// With 4 pager pages, the first headline's link ends in _5.
						items.add(item);
					}
				}
			}

			if (items.isEmpty()) {
				return;
			}

			// Old rows are cleared only after at least one item parsed, so a feed with no items
			// keeps the previous rows.
			mLinearLayout.removeAllViews();

			for (int i = 0; i < items.size(); i++) {
				TextView textView = new TextView(getContext());
				// Rows are 32 dp tall, for example 64 px at density 2, with a left padding of a
				// third of that, 21 px.
				int height = (int) (32 * getResources().getDisplayMetrics().density);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, height);
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextColor(getResources().getColorStateList(R.drawable.textview_color_selector));
				textView.setText(items.get(i).name);
				textView.setPadding(height / 3, 0, 0, 0);
				textView.setClickable(true);

				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);

				mLinearLayout.addView(textView);

				textView.setOnClickListener(new OnClickListenerImpl(
						items.get(i).url));
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Each picture link gets f=F_ plus its 1-based position. Only a non-empty list starts the
	 * headline download, replaces the adapter and restarts the timer. Exceptions are logged and
	 * leave the view as it was.
	 */
	public void parseData(String data) {
		try {
			final String tag_title = "title";
			final String tag_url = "linkUrl";
			final String tag_imgurl = "imageUrl";
			final String tag_items = "items";

			JSONObject jsonObject = new JSONObject(data);
			final LinkedList<BaseItem> items = new LinkedList<BaseItem>();
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);

			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.optJSONObject(i);
					if (jObject != null) {
						BaseItem item = new BaseItem();
						item.imageUrl = jObject.optString(tag_imgurl);
						item.name = jObject.optString(tag_title);
						item.url = jObject.optString(tag_url) + "&f=" + F+"_"+(i + 1);
						items.add(item);
					}
				}
			}

			if (items.isEmpty()) {
				return;
			}

			new Thread(mNewsContentRunnable).start();

			mTvNewsTitle.setText(items.get(0).name);
			// The first dot matches page 0, which the new adapter shows first.
			pointGroup.check(R.id.radio1);
			mViewPagerEx.setAdapter(getViewPagerAdapter(items));


			mViewPagerEx.setOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int arg0) {
					mTvNewsTitle.setText(items.get(arg0).name);
					// Only pages 0 to 3 have a dot; later pages leave the previous dot checked.
					switch (arg0) {
						case 0:
							pointGroup.check(R.id.radio1);
							break;
						case 1:
							pointGroup.check(R.id.radio2);
							break;
						case 2:
							pointGroup.check(R.id.radio3);
							break;
						case 3:
							pointGroup.check(R.id.radio4);
							break;

						default:
							break;
					}
				}
			});
			startScrollTimer();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The new timer is a daemon; the first advance comes after 5 s, then every 5 s.
	 */
	private void startScrollTimer() {
		if (mtimer != null) {
			mtimer.cancel();
		}
		mtimer = new Timer(true);
		// A fresh wrapper is scheduled each time because one TimerTask instance cannot be
		// scheduled twice.
		mtimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerTask.run();
			}
		}, 5000, 5000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On reattach, auto-advance restarts only if no timer exists and the pager has pages,
		// pairing with the cancel on detach.
		if (mtimer == null && mViewPagerEx != null && mViewPagerEx.getAdapter() != null
				&& mViewPagerEx.getAdapter().getCount() > 0) {
			startScrollTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mtimer != null) {
			mtimer.cancel();
			mtimer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public String getDataUrl() {
		return NEWS_PIC_URL;
	}

	@Override
	public View addChildViewFromXML() {
		// Inflated with no parent.
		return inflate(getContext(), R.layout.layout_news, null);
	}

	@Override
	public void onMoreViewClick() {
	}

}
