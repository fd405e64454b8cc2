/*
 * Fills a life-services module from two JSON feeds, each cached in preferences and redrawn from
 * cache in the constructor. The picture feed from getDataUrl goes through updateUI into parseData,
 * which binds the first eight items to eight fixed card layouts and then starts a background
 * thread for the content feed. That thread downloads the second feed and posts the text to
 * mLifeHandler, which runs on the thread that created the view. The handler caches the text and
 * calls parseLifeContent to lay out rows of up to five links. A picture response with fewer than
 * eight items updates nothing and never starts the content fetch.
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

public class LifeView extends BaseModuleView {

	private static final String LIFE_PIC_URL = "http://api1.portal.example/common/esLinkJson.do?cid=3957";
	private static final String LIFE_CONTENT_URL = "http://api1.portal.example/common/esLinkJson.htm?cid=3960";
	/**
	 * mLinearLayout receives the generated text rows; the eight numbered layouts are the fixed
	 * picture cards that parseData fills.
	 */
	private LinearLayout mLinearLayout, mLinearLife1, mLinearLife2,
			mLinearLife3, mLinearLife4, mLinearLife5, mLinearLife6,
			mLinearLife7, mLinearLife8;

	/**
	 * ImageLoader.getInstance returns a process-wide singleton, which is why init checks isInited
	 * before configuring it.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Used as the context for the analytics events logged on card clicks.
	 */
	private Context context;
	public LifeView(Context context) {
		this(context, null);
	}

	public LifeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init();

		// Drawing cached picture data can already start the content download thread if it holds
		// eight or more items.
		updateUI(SharedPreferencesUtils.getSharedPref(getContext(), "life_data_pic"));
		// The cached content is drawn directly; the thread started above may replace it once its
		// download finishes.
		parseLifeContent(SharedPreferencesUtils.getSharedPref(getContext(), "life_data_content"));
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
	public void updateUI(String result) {

		if (!TextUtils.isEmpty(result)) {
			SharedPreferencesUtils.setSharedPref(getContext(), "life_data_pic", result);
			parseData(result);
			// The mask over the cards is hidden once a non-empty result is parsed, even if
			// parseData bound no cards.
			if (findViewById(R.id.frame_refresh_mask) != null) {
				findViewById(R.id.frame_refresh_mask).setVisibility(View.GONE);
			}
		} else {
			// With no data the mask stays up, and tapping it retries the fetch.
			findViewById(R.id.frame_refresh_mask).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doGetData();
				}
			});
		}

	}

	/**
	 * Created during field initialization, so it binds to the Looper of the thread constructing
	 * the view; messages from the download thread are handled on that thread, where views can be
	 * changed.
	 */
	private Handler mLifeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the non-empty download result sent by mLifeContentRunnable.
			String s = msg.obj.toString();
			if (!TextUtils.isEmpty(s)) {
				SharedPreferencesUtils.setSharedPref(getContext(), "life_data_content", s);
				parseLifeContent(s);
			}
		};
	};

	public void parseLifeContent(String result) {
		// An empty cache or response leaves the existing rows untouched.
		if (TextUtils.isEmpty(result))
			return;
		try {
			String tag_title = "title";
			String tag_url = "linkUrl";
			String tag_imgurl = "imageUrl";
			String tag_items = "items";
			JSONObject jsonObject = new JSONObject(result);
			LinkedList<BaseItem> mItems = new LinkedList<BaseItem>();
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// optJSONObject yields null for entries that are not objects, and those are
					// skipped.
					JSONObject jObject = jsonArray.optJSONObject(i);
					if (jObject != null) {
						BaseItem item = new BaseItem();
						item.imageUrl = jObject.optString(tag_imgurl);
						item.name = jObject.optString(tag_title);
						item.url = jObject.optString(tag_url);
						mItems.add(item);
					}
				}
			}

			if (mItems.isEmpty()) {
				return;
			}
			// Cleared only after at least one item has parsed, so an unusable response keeps the
			// previous rows.
			mLinearLayout.removeAllViews();
			int rows = 0;
			// Ceiling of size / 5: 12 items give 12 / 5 + 1 = 3 rows holding 5, 5 and 2 items,
			// while 10 items give exactly 2.
			if (mItems.size() % 5 == 0) {
				rows = mItems.size() / 5;
			} else {
				rows = mItems.size() / 5 + 1;
			}

			for (int i = 0; i < rows; i++) {
				LinkedList<BaseItem> items = new LinkedList<BaseItem>();
				// Each row takes up to five consecutive items, indices 5i to 5i+4; the last row may hold fewer.
				for (int j = 0; j < 5 && i * 5 + j < mItems.size(); j++) {
					items.add(mItems.get(i * 5 + j));
				}

				GridMimicRow gridMimicRow = new GridMimicRow(
						(Activity) getContext());
				gridMimicRow.setMaxTextLength(4);
				float ratio = getResources().getDisplayMetrics().density;
				// 32 dp in pixels, truncated: at density 1.5 this is 48 px.
				int height = (int) (32 * ratio);
				gridMimicRow.setItemHeight(height);
				gridMimicRow.setItems(items);
				mLinearLayout.addView(gridMimicRow);
			}

		} catch (Exception e) {
			return;
		}
	}

	public void parseData(String result) {

		try {
			String tag_title = "title";
			String tag_url = "linkUrl";
			String tag_imgurl = "imageUrl";
			String tag_items = "items";
			JSONObject jsonObject = new JSONObject(result);
			LinkedList<BaseItem> mItems = new LinkedList<BaseItem>();
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.optJSONObject(i);
					if (jObject != null) {
						BaseItem item = new BaseItem();
						item.imageUrl = jObject.optString(tag_imgurl);
						item.name = jObject.optString(tag_title);
						item.url = jObject.optString(tag_url);
						mItems.add(item);
					}
				}
			}

			if (mItems.isEmpty()) {
				return;
			}

			// There are exactly eight cards: extra items are ignored, and with fewer than eight
			// the cards stay as they were.
			if (mItems.size() >= 8) {
				// Each call that gets here starts a new thread for the content feed.
				new Thread(mLifeContentRunnable).start();

				setLifeClickListener(mLinearLife1, mItems.get(0), 0);
				setLifeClickListener(mLinearLife2, mItems.get(1), 1);
				setLifeClickListener(mLinearLife3, mItems.get(2), 2);
				setLifeClickListener(mLinearLife4, mItems.get(3), 3);
				setLifeClickListener(mLinearLife5, mItems.get(4), 4);
				setLifeClickListener(mLinearLife6, mItems.get(5), 5);
				setLifeClickListener(mLinearLife7, mItems.get(6), 6);
				setLifeClickListener(mLinearLife8, mItems.get(7), 7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable mLifeContentRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs off the main thread, so the result is handed to mLifeHandler instead of
			// touching views here.
			String result = DownLoadHelper.downLoadServiceObject(LIFE_CONTENT_URL);
			if (!TextUtils.isEmpty(result)) {
				Message msg = mLifeHandler.obtainMessage(0, result);
				mLifeHandler.sendMessage(msg);
			} else {
				return;
			}
		}
	};

	@Override
	public String getDataUrl() {
		return LIFE_PIC_URL;
	}

	@Override
	public View addChildViewFromXML() {
		return inflate(getContext(), R.layout.layout_life, null);
	}

	@Override
	public void onMoreViewClick() {
	}

	private void setLifeClickListener(LinearLayout linearLayout,
			final BaseItem item, final int position) {
		// A card is bound only if it has exactly two children, read as the image first and the
		// text second; otherwise the call does nothing.
		if (linearLayout.getChildCount() == 2) {
			ImageView imageView = (ImageView) linearLayout.getChildAt(0);
			TextView textView = (TextView) linearLayout.getChildAt(1);

			AsynImageLoader.showImageAsyn(imageView, item.imageUrl);

			float ratio = getResources().getDisplayMetrics().density;
			// A 48 dp square in pixels: at density 2.0 the icon is 96 by 96 px.
			int imageSize = (int) (48 * ratio);
			linearLayout.setGravity(Gravity.CENTER);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

			textView.setText(item.name);
			textView.setClickable(true);
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// analytics event key for the clicked card position
					String INDEX_lifeCard = new String();
					// Positions 0 to 7 map to keys p1 to p8; any other position leaves the key
					// empty.
					switch(position)
					{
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
					}
					// The click is logged first, then the item's page opens with its URL and
					// title.
					MobclickAgent.onEvent(context, INDEX_lifeCard);
					WebViewActivity.actionWebView((Activity) getContext(),
							SearchApplication.mIndex,
							item.url, item.name,
							true);
				}
			});
		}
	}
}
