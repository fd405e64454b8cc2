/*
 * Renders a travel-guide module of four tappable cards inside the base module view. The
 * constructor finds the four card layouts and initializes the shared ImageLoader if needed. It
 * then replays the cached payload through updateUI, the same method that receives data fetched
 * from getDataUrl. updateUI checks that the text is a JSON object, stores it as the new cache and
 * passes it to parseData. parseData builds BaseItem objects and binds them to the cards through
 * setLifeClickListener only when exactly four are present. Each card click logs an analytics event
 * for its position and opens the item's link in WebViewActivity.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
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
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows four travel cards parsed from JSON. The last well-formed payload is cached in preferences
 * under "travel_data".
 */
public class TravelView extends BaseModuleView {
	/**
	 * A process-wide singleton; init checks isInited so it is configured at most once.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private LinearLayout mLinearLayout;
	private LinearLayout mLinearLife1;	
	private LinearLayout mLinearLife2;	
	private LinearLayout mLinearLife3;
	private LinearLayout mLinearLife4;	
	
	/**
	 * 旅游攻略地址
	 */
	public static final String TravelGuideUrl = "http://mobileapi1.searchportal.example/common/esLinkJson.htm?cid=3961&ps=4";

	private Context context;

	public TravelView(Context context) {
		this(context, null);
	}

	public TravelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// init must run before updateUI because parseData writes into the card layouts that
		// initView looks up.
		init();
		this.updateUI(SharedPreferencesUtils.getSharedPref(getContext(),
				"travel_data"));
	}

	public void init() {
		initView();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(this
					.getContext()));
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mLinearLayout = (LinearLayout) findViewById(R.id.linear_container);
		mLinearLife1 = (LinearLayout) findViewById(R.id.linear_life_1);
		mLinearLife2 = (LinearLayout) findViewById(R.id.linear_life_2);
		mLinearLife3 = (LinearLayout) findViewById(R.id.linear_life_3);
		mLinearLife4 = (LinearLayout) findViewById(R.id.linear_life_4);
	}

	@Override
	public View addChildViewFromXML() {
		return inflate(getContext(), R.layout.layout_travel, null);
	}

	@Override
	public String getDataUrl() {
		return TravelGuideUrl;
	}

	@Override
	public void onMoreViewClick() {
	}

	@Override
	public void updateUI(String result) {
		// A non-empty result that is a well-formed JSON object is stored as the new cache before
		// parsing.
		if (!TextUtils.isEmpty(result) && isJsonObject(result)) {
			// 若为非空则进行缓存
			SharedPreferencesUtils.setSharedPref(getContext(),
					"travel_data", result);
			parseData(result);
			// The mask is hidden only when the layout contains it.
			if(findViewById(R.id.frame_refresh_mask)!=null)
				findViewById(R.id.frame_refresh_mask).setVisibility(View.GONE);
		} else {
			// 否则点击遮罩重新请求数据
			findViewById(R.id.frame_refresh_mask).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							doGetData();
						}
					});
		}
	}

	/**
	 * Returns true only when the string parses as a JSON object; a JSON array or malformed text
	 * makes the constructor throw and yields false.
	 */
	private boolean isJsonObject(String data) {
		try {
			new JSONObject(data);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 解析Json数据
	 * 
	 * @param data
	 */
	public void parseData(String data) {
		String tag_title = "title";
		String tag_url = "linkUrl";
		String tag_imgurl = "imageUrl";

		try {
			String tag_items = "items";
			JSONObject jsonObject = new JSONObject(data);
			LinkedList<BaseItem> items = new LinkedList<BaseItem>();

			// optJSONArray gives null when items is missing or not an array, which leaves the list
			// empty so no card is changed.
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.optJSONObject(i);
					// Array entries that are not objects are skipped instead of failing the whole
					// parse.
					if (jObject != null) {
						BaseItem item = new BaseItem();
						String imageUrl = jObject.optString(tag_imgurl);
						item.imageUrl = imageUrl;

						item.name = jObject.optString(tag_title);
						item.url = jObject.optString(tag_url);
						items.add(item);
					}
				}
			}
			
			// Cards are bound only for exactly four items; with three or five the cards keep their
			// previous content.
			if (items != null && !items.isEmpty() && items.size() == 4) {
				setLifeClickListener(mLinearLife1, items.get(0), 0);
				setLifeClickListener(mLinearLife2, items.get(1), 1);
				setLifeClickListener(mLinearLife3, items.get(2), 2);
				setLifeClickListener(mLinearLife4, items.get(3), 3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLifeClickListener(LinearLayout linearLayout,
			final BaseItem item, final int position) {
		// The card must have exactly two children, an ImageView first and a TextView second;
		// otherwise it is left untouched.
		if (linearLayout.getChildCount() == 2) {
			ImageView imageView = (ImageView) linearLayout.getChildAt(0);
			TextView textView = (TextView) linearLayout.getChildAt(1);
			AsynImageLoader.showImageAsyn(imageView, item.imageUrl);

			// Converts 48 dp to pixels, e.g. 96 px at density 2.0, for a square icon.
			int wh = (int) (48 * getResources().getDisplayMetrics().density);
			linearLayout.setGravity(Gravity.CENTER);
			imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					wh, wh));
			textView.setText(item.name);
			textView.setClickable(true);

			linearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String INDEX_lifeCard = new String();
					// Maps card positions 0 to 3 to the event names p1 to p4 sent to
					// MobclickAgent.
					switch(position){
					case 0:INDEX_lifeCard = "INDEX_lifeCard_p1_onClick";break;
					case 1:INDEX_lifeCard = "INDEX_lifeCard_p2_onClick";break;
					case 2:INDEX_lifeCard = "INDEX_lifeCard_p3_onClick";break;
					case 3:INDEX_lifeCard = "INDEX_lifeCard_p4_onClick";break;
					}
					MobclickAgent.onEvent(context, INDEX_lifeCard);
					
					// Opens the link titled with the item's name; the context must be an Activity
					// for this cast to succeed.
					WebViewActivity.actionWebView((Activity)getContext(),
							SearchApplication.mIndex, item.url, item.name,
							true);
				}
			});
		}
	}

}
