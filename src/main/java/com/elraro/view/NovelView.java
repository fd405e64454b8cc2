/*
 * Shows a novel module of three cover images with titles, followed by up to two rows of text
 * links, all built from a JSON feed. The constructor sizes the image slots first and then renders
 * whatever feed text is cached under "novel_data", so content appears before any fetch. updateUI
 * caches non-empty feed text and passes it to parseData, which turns the "items" array into
 * BaseItem objects and lays them out. When there is no text, the refresh mask becomes a retry
 * button that calls doGetData.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elraro.R;
import com.elraro.model.BaseItem;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小说
 */
public class NovelView extends BaseModuleView {

	/**
	 * Base feed address; getDataUrl adds a query parameter to it before the module fetches.
	 */
	private static final String NOVEL_URL = "http://mobileapi1.portal.example/common/esLinkJson.htm?cid=3933";
	private static final String MORE_URL = "http://book.portal.example" + "?&f=1503050004_5";

	/**
	 * The three image slots and three title slots are filled in initView by matching ids;
	 * parseData indexes both arrays 0 to 2.
	 */
	private ImageView[] mIVArray = new ImageView[3];
	private TextView[] mTvArray = new TextView[3];
	private int mRatioHeight;
	private int mThirdWidth;
	private RelativeLayout.LayoutParams mThirdParams;

	private LinearLayout mLinearLayout;
	FrameLayout maskLayout;

	public NovelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must run before updateUI, because parseData writes into the view arrays that
		// initView fills.
		init();
		updateUI(SharedPreferencesUtils.getSharedPref(getContext(), "novel_data"));
	}

	public NovelView(Context context) {
		this(context, null);
	}

	public void init() {
		try {
			initView();
			// Worked example: with a 1080 px wide screen and a 20 px margin, the width is (1080 -
			// 40) / 3 = 346 and the height is 346 * 200 / 176 = 393. Both use integer division.
			int margin = (int) getResources().getDimension(R.dimen.dimen_e_commerce_padding);
			mThirdWidth = (getResources().getDisplayMetrics().widthPixels - margin * 2) / 3;
			mRatioHeight = mThirdWidth * 200 / 176;
			// A single LayoutParams object is shared by all three image views.
			mThirdParams = new RelativeLayout.LayoutParams(mThirdWidth, mRatioHeight);
			for (int i = 0; i < mIVArray.length; i++) {
				mIVArray[i].setLayoutParams(mThirdParams);
			}
			// Each outer slot gets the full margin on its screen edge, and neighbouring slots get
			// half a margin each, so every gap between images adds up to one margin.
			mIVArray[0].setPadding(margin, margin, margin / 2, 0);
			mIVArray[1].setPadding(margin / 2, margin, margin / 2, 0);
			mIVArray[2].setPadding(margin / 2, margin, margin, 0);

			// The image loader is configured only once; later views skip this.
			if (!mImageLoader.isInited()) {
				mImageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
			}
		} catch (Exception e) {

		}
	}

	private void initView() {
		mIVArray[0] = (ImageView) findViewById(R.id.iv_image1);
		mIVArray[1] = (ImageView) findViewById(R.id.iv_image2);
		mIVArray[2] = (ImageView) findViewById(R.id.iv_image3);
		mTvArray[0] = (TextView) findViewById(R.id.tv_name1);
		mTvArray[1] = (TextView) findViewById(R.id.tv_name2);
		mTvArray[2] = (TextView) findViewById(R.id.tv_name3);
		maskLayout = (FrameLayout) findViewById(R.id.frame_refresh_mask);
		mLinearLayout = (LinearLayout) findViewById(R.id.linear_container);
	}

	@Override
	public void updateUI(String result) {
		if (!TextUtils.isEmpty(result)) {
			// Any non-empty text is cached before it is parsed, so the constructor re-reads
			// whatever was last received.
			SharedPreferencesUtils.setSharedPref(getContext(), "novel_data", result);
			parseData(result);
			if (maskLayout != null)
				maskLayout.setVisibility(View.GONE);
		} else {
			maskLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doGetData();
				}
			});
		}
	}

	public void parseData(String s) {
		try {
			String tag_books = "items";
			String tag_imgurl = "imageUrl";
			String tag_detail = "linkUrl";
			String tag_name = "title";

			JSONObject jsonObject = new JSONObject(s);
			LinkedList<BaseItem> items = new LinkedList<BaseItem>();
			BaseItem item;
			JSONArray jsonArray = jsonObject.optJSONArray(tag_books);
			int i;
			if (jsonArray != null && jsonArray.length() > 0) {
				for (i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.optJSONObject(i);
					if (jObject != null) {
						item = new BaseItem();
						String imageUrl = jObject.optString(tag_imgurl);
						item.imageUrl = imageUrl;
						item.name = jObject.optString(tag_name);
						// The detail link gets a suffix carrying the 1-based position, so the item
						// at index 0 ends in "_1".
						item.url = jObject.optString(tag_detail) + "&f=1503050004_" + (i + 1);
						items.add(item);
					}
				}
			}
			if (!items.isEmpty() && items != null) {
				for (i = 0; i < mTvArray.length; i++) {
					// The loop is bounded by mTvArray.length, which is 3, the same as the image
					// array.
					AsynImageLoader.showImageAsyn(mIVArray[i], items.get(i).imageUrl);
					mIVArray[i].setOnClickListener(new OnClickListenerImpl(items.get(i).url));
				}

				for (i = 0; i < mTvArray.length; i++) {
					mTvArray[i].setVisibility(View.VISIBLE);
					mTvArray[i].setText(items.get(i).name);
				}
				// Old rows are cleared so that a repeated update replaces them instead of
				// appending more.
				mLinearLayout.removeAllViews();
				// Items 0 to 2 fill the image slots. Row 0 takes items 3 to 7 and row 1 takes
				// items 8 to 12; with fewer items a row takes only those left, and a row with none
				// is not added.
				for (i = 0; i < 2 && 3 + i * 5 < items.size(); i++) {
					LinkedList<BaseItem> tmp = new LinkedList<BaseItem>();
					for (int j = 0; j < 5 && j + 3 + i * 5 < items.size(); j++)
						tmp.add(items.get(j + 3 + i * 5));
					// The cast requires the view to live in an Activity context; any exception
					// here is caught below.
					GridMimicRow gridMimicRow = new GridMimicRow((Activity) getContext());
					// 32 dp converted to pixels; at density 2.0 the row height is 64 px.
					gridMimicRow.setItemHeight((int) (32 * getResources().getDisplayMetrics().density));
					gridMimicRow.setItems(tmp);
					mLinearLayout.addView(gridMimicRow);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String getDataUrl() {
		// Appends ps=3 to the base feed address.
		return NOVEL_URL + "&ps=3";
	}

	@Override
	public View addChildViewFromXML() {
		return inflate(getContext(), R.layout.layout_novel, null);
	}

	@Override
	public void onMoreViewClick() {
		// Opens MORE_URL in WebViewActivity; this needs an Activity context for the cast.
		WebViewActivity.actionWebView((Activity) getContext(), SearchApplication.mIndex, MORE_URL, true);
	}
}
