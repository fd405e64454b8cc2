/*
 * Fills a shop module from two JSON feeds: eight fixed slots come from the main feed, and rows of
 * text links come from a second feed. The constructor renders both cached texts, "e_commerce_data"
 * and "life_data_content", so the view has content before any download. updateUI caches the main
 * feed and passes it to parseData. Only when that feed yields exactly eight items does parseData
 * bind each one to its slot and start a background thread that downloads the second feed. The
 * thread posts the result to mLifeHandler, which caches it and has parseLifeContent rebuild the
 * rows. Tapping a slot sends an analytics event for its position and opens the item's link.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elraro.R;
import com.elraro.model.BaseItem;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.DownLoadHelper;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城
 */
public class ShopView extends BaseModuleView {

	/**
	 * Shared ImageLoader instance; init configures it only if it is not configured yet.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private LinearLayout mLinearLayout;
	/**
	 * The eight slot layouts; setLifeClickListener fills one only if it holds exactly an ImageView
	 * followed by a TextView.
	 */
	private LinearLayout mLinearLife1;
	private LinearLayout mLinearLife2;
	private LinearLayout mLinearLife3;
	private LinearLayout mLinearLife4;
	private LinearLayout mLinearLife5;
	private LinearLayout mLinearLife6;
	private LinearLayout mLinearLife7;
	private LinearLayout mLinearLife8;

	private static final String SHOP_PIC_URL = "http://mobileapi1.portal.example/common/esLinkJson.htm?cid=3962&ps=8";
	private static final String LIFE_CONTENT_URL = "http://mobileapi1.portal.example/common/esLinkJson.htm?cid=3963&ps=10";

	/**
	 * Kept for the MobclickAgent events sent on slot clicks.
	 */
	private Context context;

	public ShopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		updateUI(SharedPreferencesUtils.getSharedPref(getContext(), "e_commerce_data"));
		// Cached second-feed content is drawn at once; a fresh download starts only if parseData
		// above got eight items.
		parseLifeContent(SharedPreferencesUtils.getSharedPref(getContext(), "life_data_content"));
	}

	public ShopView(Context context) {
		this(context, null);
	}

	public void init() {
		initView();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
		}
	}

	private void initView() {
		mLinearLayout = (LinearLayout) findViewById(R.id.linear_container);
		mLinearLife1 = (LinearLayout) findViewById(R.id.linear_life_1);
		mLinearLife2 = (LinearLayout) findViewById(R.id.linear_life_2);
		mLinearLife3 = (LinearLayout) findViewById(R.id.linear_life_3);
		mLinearLife4 = (LinearLayout) findViewById(R.id.linear_life_4);
		mLinearLife5 = (LinearLayout) findViewById(R.id.linear_life_5);
		mLinearLife6 = (LinearLayout) findViewById(R.id.linear_life_6);
		mLinearLife7 = (LinearLayout) findViewById(R.id.linear_life_7);
		mLinearLife8 = (LinearLayout) findViewById(R.id.linear_life_8);
	}

	@Override
	public void updateUI(String s) {
		if (!TextUtils.isEmpty(s)) {
			SharedPreferencesUtils.setSharedPref(getContext(), "e_commerce_data", s);
			parseData(s);
			// The mask is looked up again on each call; once content arrives it is hidden.
			if (findViewById(R.id.frame_refresh_mask) != null)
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
	 * 缓存生活圈内容
	 */
	private Handler mLifeHandler = new Handler() {

		// Runs on the looper of the thread that created the handler, normally the one building
		// this view, so parseLifeContent changes views there and not on the download thread.
		// msg.obj is the non-empty string sent by the runnable.
		@Override
		public void handleMessage(Message msg) {
			String result = msg.obj.toString();
			if (!TextUtils.isEmpty(result)) {
				SharedPreferencesUtils.setSharedPref(getContext(), "life_data_content", result);
				parseLifeContent(result);
			}
		}
	};

	/**
	 * Runs on its own Thread. A download that returns empty text sends nothing, so the current
	 * rows and the cache stay as they were.
	 */
	private Runnable mLifeContentRunnable = new Runnable() {
		@Override
		public void run() {
			String data = DownLoadHelper.downLoadServiceObject(LIFE_CONTENT_URL);
			if (!TextUtils.isEmpty(data)) {
				// what is 0 and obj carries the downloaded text.
				Message msg = mLifeHandler.obtainMessage(0, data);
				mLifeHandler.sendMessage(msg);
			}
		}
	};

	public void parseLifeContent(String s) {
		// Null or empty text leaves the current rows untouched.
		if (!TextUtils.isEmpty(s)) {
			try {
				String tag_title = "title";
				String tag_url = "linkUrl";
				String tag_imgurl = "imageUrl";
				String tag_items = "items";
				JSONObject jsonObject = new JSONObject(s);
				LinkedList<BaseItem> items = new LinkedList<BaseItem>();
				BaseItem item;
				JSONArray jsonArray = jsonObject.optJSONArray(tag_items);
				if (jsonArray != null && jsonArray.length() > 0)
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.optJSONObject(i);
						if (jObject != null) {
							item = new BaseItem();
							String imageUrl = jObject.optString(tag_imgurl);
							item.imageUrl = imageUrl;
							item.name = jObject.optString(tag_title);
							item.url = jObject.optString(tag_url);
							items.add(item);
						}
					}
				// Old rows are cleared only when at least one item was parsed, so an empty array
				// keeps the previous rows.
				if (!items.isEmpty()) {
					mLinearLayout.removeAllViews();
					int count;
					// Ceiling of size / 5: 10 items give 2 rows, and 11 items give 3.
					if (items.size() % 5 == 0) {
						count = items.size() / 5;
					} else {
						count = items.size() / 5 + 1;
					}
					// Every row takes up to 5 items. A partial last row (12 items) takes only the
					// remaining items.
					for (int i = 0; i < count; i++) {
						LinkedList<BaseItem> tmp = new LinkedList<BaseItem>();
						for (int j = 0; j < 5 && i * 5 + j < items.size(); j++)
							tmp.add(items.get(i * 5 + j));
						GridMimicRow gridMimicRow = new GridMimicRow((Activity) getContext());
						gridMimicRow.setMaxTextLength(4);
						// 32 dp converted to pixels; at density 3.0 the row height is 96 px.
						gridMimicRow.setItemHeight((int) (32 * getResources().getDisplayMetrics().density));
						gridMimicRow.setItems(tmp);
						mLinearLayout.addView(gridMimicRow);
					}
				}
			} catch (Exception ex) {

			}
		}
	}

	public void parseData(String s) {
		try {
			String tag_title = "title";
			String tag_url = "linkUrl";
			String tag_imgurl = "imageUrl";
			String tag_items = "items";

			JSONObject jsonObject = new JSONObject(s);
			LinkedList<BaseItem> items = new LinkedList<BaseItem>();
			BaseItem item;
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);

			if (jsonArray != null && jsonArray.length() > 0)
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.optJSONObject(i);
					if (jObject != null) {
						item = new BaseItem();
						String imageUrl = jObject.optString(tag_imgurl);
						item.imageUrl = imageUrl;
						item.name = jObject.optString(tag_title);
						item.url = jObject.optString(tag_url);
						items.add(item);
					}
				}

			// Exactly eight items are required, one per slot; with any other count the slots keep
			// their previous binding and no second-feed download starts.
			if (!items.isEmpty() && items.size() == 8) {
				// A new download thread starts on every qualifying parse, including the parse of
				// cached text in the constructor.
				new Thread(mLifeContentRunnable).start();
				setLifeClickListener(mLinearLife1, items.get(0), 0);
				setLifeClickListener(mLinearLife2, items.get(1), 1);
				setLifeClickListener(mLinearLife3, items.get(2), 2);
				setLifeClickListener(mLinearLife4, items.get(3), 3);
				setLifeClickListener(mLinearLife5, items.get(4), 4);
				setLifeClickListener(mLinearLife6, items.get(5), 5);
				setLifeClickListener(mLinearLife7, items.get(6), 6);
				setLifeClickListener(mLinearLife8, items.get(7), 7);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String getDataUrl() {
		return SHOP_PIC_URL;
	}

	@Override
	public View addChildViewFromXML() {
		return inflate(getContext(), R.layout.layout_shop, null);
	}

	@Override
	public void onMoreViewClick() {
	}

	private void setLifeClickListener(LinearLayout linearLayout, final BaseItem item, final int position) {

		// Any layout without exactly two children is skipped, and its item is not shown.
		if (linearLayout.getChildCount() == 2) {
			ImageView imageView = (ImageView) linearLayout.getChildAt(0);
			TextView textView = (TextView) linearLayout.getChildAt(1);
			AsynImageLoader.showImageAsyn(imageView, item.imageUrl);
			// A 48 dp square icon; at density 3.0 that is 144 px per side.
			int wh = (int) (48 * getResources().getDisplayMetrics().density);
			linearLayout.setGravity(Gravity.CENTER);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(wh, wh));
			textView.setText(item.name);
			textView.setClickable(true);
			linearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String INDEX_lifeCard = new String();
					// The event name follows the slot position, so position 3 sends
					// INDEX_lifeCard_p4_onClick; parseData passes only positions 0 to 7.
					switch (position) {
					case 0:
						INDEX_lifeCard = "INDEX_lifeCard_p1_onClick";
						break;
					case 1:
						INDEX_lifeCard = "INDEX_lifeCard_p2_onClick";
						break;
					case 2:
						INDEX_lifeCard = "INDEX_lifeCard_p3_onClick";
						break;
					case 3:
						INDEX_lifeCard = "INDEX_lifeCard_p4_onClick";
						break;
					case 4:
						INDEX_lifeCard = "INDEX_lifeCard_p5_onClick";
						break;
					case 5:
						INDEX_lifeCard = "INDEX_lifeCard_p6_onClick";
						break;
					case 6:
						INDEX_lifeCard = "INDEX_lifeCard_p7_onClick";
						break;
					case 7:
						INDEX_lifeCard = "INDEX_lifeCard_p8_onClick";
						break;
					default:
						break;
					}

					MobclickAgent.onEvent(context, INDEX_lifeCard);

					// Opens the item's link with its name as the title; this needs an Activity
					// context for the cast.
					WebViewActivity.actionWebView((Activity) getContext(), SearchApplication.mIndex, item.url,
							item.name, true);
				}
			});
		}

	}
}
