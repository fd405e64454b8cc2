/*
 * Auto-rotating image banner built on the base module frame with its header hidden. updateUI
 * ignores the downloaded text and instead parses the cached "nav_bottomimge_data" preference into
 * items. It then installs a pager adapter that shows one image per item and opens that item's link
 * on tap. A self-reposting runnable advances the pager every 3000 ms; it is restarted on attach
 * and after each updateUI, and removed on detach.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.R;
import com.elraro.model.BaseItem;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomAdView extends BaseModuleView implements
		OnClickListener {
	private Context context;

	private Bitmap imageView4G = null;

	/**
	 * Advances one page and reposts itself. It stops without reposting when there is no pager,
	 * fewer than two items, or no context, so a single banner does not rotate.
	 */
	private Runnable mLoopRunnable = new Runnable() {
		@Override
		public void run() {
			if (mViewPagerEx == null || mItems == null || mItems.size() <= 1
					|| getContext() == null)
				return;
			// Wraps to the first page after the last: with 3 items, page 2 becomes (2+1)%3 = 0.
			int item = (mViewPagerEx.getCurrentItem() + 1) % mItems.size();
			mViewPagerEx.setCurrentItem(item);
			mHandler.postDelayed(mLoopRunnable, LOOP_DELAY);
		}
	};
	private static final long LOOP_DELAY = 3000;
	private Handler mHandler = new Handler();
	private ViewPagerEx mViewPagerEx;

	public BottomAdView(Context context) {
		super(context);
		this.context = context;
		// The pager lives in ad_viewpagerex, which the base constructor already inflated through
		// addChildViewFromXML, so it can be found here.
		mViewPagerEx = (ViewPagerEx) findViewById(R.id.vpe_viewpager);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before posting keeps at most one rotation chain queued on this handler.
		mHandler.removeCallbacks(mLoopRunnable);
		mHandler.postDelayed(mLoopRunnable, LOOP_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops rotation so the runnable does not fire while the view is detached.
		mHandler.removeCallbacks(mLoopRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public View addChildViewFromXML() {
		return inflate(getContext(), R.layout.ad_viewpagerex, null);
	}

	@Override
	public String getDataUrl() {
		// No download URL; banner data comes only from preferences in updateUI.
		return null;
	}

	@Override
	public void updateUI(String result) {
		{
			try {
				// Items are rebuilt from the cache on each load. A missing or unparsable cache
				// leaves mItems null, and the pager then shows one blank page.
				mItems = parseData(SharedPreferencesUtils.getSharedPref(context,"nav_bottomimge_data"));
				mViewPagerEx.setAdapter(new PagerAdapter() {

					@Override
					public boolean isViewFromObject(View view, Object object) {
						return view == object;
					}

					@Override
					public int getCount() {
						// One page per cached item, or a single empty page when there is no
						// cache, so every position shown is in range of mItems.
						return mItems == null ? 1 : mItems.size();
					}

					@Override
					public Object instantiateItem(ViewGroup container,
							int position) {
						final ImageView imageView = new ImageView(
								getContext());
						container.addView(imageView,
								new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setAdjustViewBounds(true);
						BitmapFactory.Options opts = null;
						// One logo bitmap is kept in imageView4G, decoded at a quarter of each
						// dimension, so 400x200 becomes 100x50. The previous bitmap is recycled
						// before each new decode.
						opts = new BitmapFactory.Options();
						opts.inSampleSize = 4;
						if (imageView4G != null && !imageView4G.isRecycled()) {
							imageView4G.recycle();
							imageView4G = null;
						}
						imageView4G = BitmapFactory.decodeResource(
								imageView.getResources(), R.drawable.logo,
								opts);
						// Without data the page stays empty and has no click handler.
						if (mItems != null) {
							AsynImageLoader.showImageAsyn(imageView,
									mItems.get(position).imageUrl,
									R.drawable.nopic);
							// The click uses this page's position to log an analytics event and
							// open that item's link in WebViewActivity.
							imageView.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(context, "INDEX_adsBanner_onClick");
									WebViewActivity.actionWebView(
											(Activity) getContext(), SearchApplication.mIndex,mItems.get(position).url,true);
								}
							});
						}
						return imageView;
					}

					@Override
					public void destroyItem(ViewGroup container,
							int position, Object object) {
						container.removeView((View) object);
					}
				});
				// Each updateUI call restarts the 3000 ms chain, which then reposts itself.
				mHandler.removeCallbacks(mLoopRunnable);
				mHandler.postDelayed(mLoopRunnable, LOOP_DELAY);
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onMoreViewClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Parsed banner entries; null until updateUI runs, or when the cache cannot be parsed.
	 */
	private LinkedList<BaseItem> mItems;

	/**
	 * Expects an object whose "items" array holds entries with imageUrl, title and linkUrl. Absent
	 * strings become empty through optString, and entries that are not objects are skipped.
	 * Returns null on any parse failure or when the array is missing or empty.
	 */
	public LinkedList<BaseItem> parseData(String data) {
		try {
			String tag_title = "title";
			String tag_url = "linkUrl";
			String tag_imgurl = "imageUrl";
			String tag_items = "items";
			JSONObject jsonObject = new JSONObject(data);
			LinkedList<BaseItem> list = new LinkedList<BaseItem>();
			JSONArray jsonArray = jsonObject.optJSONArray(tag_items);
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					BaseItem item;
					JSONObject jObject = jsonArray.optJSONObject(i);
					if (jObject != null) {
						item = new BaseItem();
						String imageUrl = jObject.optString(tag_imgurl);
						item.imageUrl = imageUrl;
						item.name = jObject.optString(tag_title);
						item.url = jObject.optString(tag_url);
						list.add(item);
					}
				}
			}else{return null;}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
