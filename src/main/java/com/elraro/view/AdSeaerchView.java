/*
 * Builds a home-page block made of a banner pager, a search field, a scan button and up to ten
 * channel tags. At construction the banners are parsed from JSON stored in shared preferences
 * under "nav_data", and the channels are fetched on a background executor. The fetched channels
 * come back to the main handler as message 0, which fills the tag texts. updateUI installs the
 * pager adapter and starts a self-reposting runnable that moves to the next page every LOOP_DELAY.
 * A tag tap opens the channelList entry at the same index in a web view, and the show-more icon
 * toggles the second row of tags.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.activity.QRActivity;
import com.elraro.activity.SearchActivity;
import com.elraro.bll.ElraroSearchProcess;
import com.elraro.model.BaseItem;
import com.elraro.model.ChannelInfo;
import com.elraro.util.ActivityUtils;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.ChannelEncode;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import com.elraro.util.ResourcePool;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSeaerchView extends BaseModuleView implements View.OnClickListener {
	private ViewPagerEx mViewPagerEx;
	TextView editText;
	private LinearLayout taglinearLayout,taglinearLayout_linear2;
	private TextView tagbutton, tagbutton2, tagbutton3, tagbutton4, tagbutton5, tagbutton6, tagbutton7, tagbutton8, tagbutton9, tagbutton10;
	private ImageView showmore_img;
	Button iv_scancode;
	/**
	 * Milliseconds before the first automatic page turn and between later turns.
	 */
	private static final long LOOP_DELAY = 3000;
	/**
	 * Null when the stored JSON has no banner objects; the pager then shows one default page.
	 */
	private LinkedList<BaseItem> mItems;
	private Context context;
	/**
	 * Holds the most recently decoded logo; each instantiateItem recycles the previous bitmap
	 * before decoding a new one, so at most one is held.
	 */
	Bitmap imageView4G = null;
	/**
	 * Written only in handleMessage. Index i feeds the tag button in position i+1, from tagbutton
	 * at index 0 to tagbutton10 at index 9.
	 */
	private LinkedList<ChannelInfo> channelList = new LinkedList<ChannelInfo>();
	/**
	 * True while the second tag row is visible; it starts false, matching the show-more icon.
	 */
	private Boolean isShowBoolean = false;
	/* 轮播循环任务 */
	private Runnable mLoopRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop ends without reposting when the pager or items are missing, when there is
			// at most one item, when there is no context, or when the hosting activity is finishing.
			if (mViewPagerEx == null || mItems == null || mItems.size() <= 1 || getContext() == null
					|| (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
				return;
			}
			// The index wraps around: with 3 items, moving on from page 2 gives (2+1)%3 = 0, the
			// first page.
			int index = (mViewPagerEx.getCurrentItem() + 1) % mItems.size();
			mViewPagerEx.setCurrentItem(index);
			// Reposts itself, so a single post from updateUI keeps the rotation going until one of
			// the stop conditions above holds.
			mHandler.postDelayed(mLoopRunnable, LOOP_DELAY);
		}
	};

	/**
	 * Bound to the looper of the thread that constructs the view; the background fetch posts its
	 * results here so that only this thread touches the tag views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// addAll appends to any entries already present instead of replacing them.
				channelList.addAll((List<ChannelInfo>) msg.obj);
				if (channelList != null && channelList.size() > 0) {
					// Indexes 0 to 5 are always present; indexes 6 to 9 are read only when present.
					tagbutton.setText(ChannelEncode.getChannelItems(context, channelList.get(0).getTitle()));
					tagbutton2.setText(ChannelEncode.getChannelItems(context, channelList.get(1).getTitle()));
					tagbutton3.setText(ChannelEncode.getChannelItems(context, channelList.get(2).getTitle()));
					tagbutton4.setText(ChannelEncode.getChannelItems(context, channelList.get(3).getTitle()));
					// The show-more icon is made visible only once channels have arrived.
					showmore_img.setVisibility(View.VISIBLE);
					tagbutton5.setText(ChannelEncode.getChannelItems(context, channelList.get(4).getTitle()));
					tagbutton6.setText(ChannelEncode.getChannelItems(context, channelList.get(5).getTitle()));
					setTagText(tagbutton7, 6);
					setTagText(tagbutton8, 7);
					setTagText(tagbutton9, 8);
					setTagText(tagbutton10, 9);
				}
				break;
			}
		};
	};

	public AdSeaerchView(Context context) {
		super(context);
		this.context = context;
		// Banners come straight from stored preferences, synchronously; no request is made here.
		mItems = parseData(SharedPreferencesUtils.getSharedPref(context, "nav_data"));
		tagbutton = (TextView) findViewById(R.id.tagbutton);
		tagbutton2 = (TextView) findViewById(R.id.tagbutton2);
		tagbutton3 = (TextView) findViewById(R.id.tagbutton3);
		tagbutton4 = (TextView) findViewById(R.id.tagbutton4);
		tagbutton5 = (TextView) findViewById(R.id.tagbutton5);
		tagbutton6 = (TextView) findViewById(R.id.tagbutton6);
		tagbutton7 = (TextView) findViewById(R.id.tagbutton7);
		tagbutton8 = (TextView) findViewById(R.id.tagbutton8);
		tagbutton9 = (TextView) findViewById(R.id.tagbutton9);
		tagbutton10 = (TextView) findViewById(R.id.tagbutton10);
		tagbutton.setOnClickListener(this);
		tagbutton2.setOnClickListener(this);
		tagbutton3.setOnClickListener(this);
		tagbutton4.setOnClickListener(this);
		tagbutton5.setOnClickListener(this);
		tagbutton6.setOnClickListener(this);
		tagbutton7.setOnClickListener(this);
		tagbutton8.setOnClickListener(this);
		tagbutton9.setOnClickListener(this);
		tagbutton10.setOnClickListener(this);
		
		editText =  (TextView)findViewById(R.id.et_app_search);
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the view's context to be an Activity.
				SearchActivity.actionSearch((Activity)context, 2, "");
			}
		});
		iv_scancode = (Button) findViewById(R.id.iv_scancode);
		iv_scancode.setOnClickListener(this);
		mViewPagerEx = (ViewPagerEx) findViewById(R.id.vpe_viewpager);
		showmore_img = (ImageView) findViewById(R.id.showmore_img);
		showmore_img.setImageResource(R.drawable.showmore_item_selector);
		showmore_img.setOnClickListener(this);
		taglinearLayout = (LinearLayout) findViewById(R.id.taglinearLayout);
		taglinearLayout_linear2= (LinearLayout) findViewById(R.id.taglinearLayout_linear2);
		// The fetch starts last, after every view the handler writes to has been looked up.
		channelList();
	}

	/** 频道列表 */
	public void channelList() {
		ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
			public void run() {
				try {
					LinkedList<ChannelInfo> channelListT = new LinkedList<ChannelInfo>();
					// Runs on the executor thread; a null or empty result means no message is sent
					// and the tags keep their layout text.
					LinkedList<ChannelInfo> navSearchList = ElraroSearchProcess.handleNavSearchData(4018);
					if (navSearchList != null && navSearchList.size() != 0) {
						for (ChannelInfo channelInfo : navSearchList) {
							channelListT.add(channelInfo);
						}
						// 在第5个位置插入"展开更多"占位频道
						ChannelInfo channelInfo = new ChannelInfo();
						channelInfo.setLinkUrl("expandmore");
						channelInfo.setId(-65);
						// add(4, …) needs at least four fetched entries, and it shifts the
						// original fifth entry and those after it up by one; with fewer entries it
						// throws, and the catch below drops the whole result.
						channelListT.add(4, channelInfo);
						
						
						ChannelInfo ChannelInfo2 = new ChannelInfo();
						ChannelInfo2.setLinkUrl("http://m.portal.example/product.htm?type=index");
						ChannelInfo2.setTitle("10998");
						// Appended after all the others, so n fetched entries become a list of
						// n+2.
						channelListT.add(ChannelInfo2);
					}
					// channelListT is never null at this point; it is non-empty only when the
					// fetch returned entries.
					if (channelListT != null && channelListT.size() > 0) {
						Message message = new Message();
						message.what = 0;
						message.obj = channelListT;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any failure is only printed; no message is sent.
					e.printStackTrace();
				}

			};
		});
	}

	@Override
	public View addChildViewFromXML() {
		return inflate(getContext(), R.layout.layout_ad_search, null);
	}

	@Override
	public String getDataUrl() {
		// updateUI does not read its url argument, so no address is needed.
		return null;
	}

	@Override
	public void updateUI(String url) {
		try {
			// The adapter reports one page per banner item, or a single default page without items.
			mViewPagerEx.setAdapter(new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return mItems == null ? 1 : mItems.size();
				}

				@Override
				public Object instantiateItem(ViewGroup container, final int position) {
					ImageView imageView = new ImageView(getContext());
					container.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					BitmapFactory.Options opts2 = new BitmapFactory.Options();
					// Decodes the logo at a quarter of its width and height; a 400x400 source
					// becomes about 100x100.
					opts2.inSampleSize = 4;
					if (imageView4G != null && !imageView4G.isRecycled()) {
						imageView4G.recycle();
						imageView4G = null;
					}
					imageView4G = BitmapFactory.decodeResource(imageView.getResources(), R.drawable.logo, opts2);
					// get(position) stays in range because getCount equals mItems.size() whenever
					// mItems is non-null.
					if (mItems != null && mItems.get(position).imageUrl != null) {
						AsynImageLoader.showImageAsyn(imageView, mItems.get(position).imageUrl, R.drawable.ic_e_commerce_default);
					} else {
						imageView.setImageResource(R.drawable.ic_e_commerce_default);
					}
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(context, "INDEX_adsBanner_onClick");
							// Without items a tap only records the analytics event.
							if (mItems != null) {
								WebViewActivity.actionWebView(getContext(), SearchApplication.mIndex, mItems.get(position).url);
							}
						}
					});
					return imageView;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}
			});
			// 循环
			mHandler.postDelayed(mLoopRunnable, LOOP_DELAY);
			// When there are no banner items this line throws, and the empty catch skips the
			// remaining setup; by then the pager adapter and the loop post are already in place.
			AsynImageLoader.showImageAsyn(mImageView, mItems.get(0).imageUrl, R.drawable.ic_e_commerce_default);

			mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewActivity.actionWebView(getContext(), SearchApplication.mIndex, mItems.get(0).imageUrl);
				}
			});
			editText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SearchActivity.actionSearch((Activity)context, 2, "");
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onMoreViewClick() {

	}

	/**
	 * An index past the end of the fetched list leaves the tag's layout text unchanged.
	 */
	private void setTagText(TextView tag, int index) {
		if (index < channelList.size()) {
			tag.setText(ChannelEncode.getChannelItems(context, channelList.get(index).getTitle()));
		}
	}

	/**
	 * An index past the end is ignored, so tapping a tag that has no channel does nothing.
	 */
	private void openChannel(int index) {
		if (index < channelList.size()) {
			WebViewActivity.actionWebView(getContext(), SearchApplication.mIndex, channelList.get(index).getLinkUrl());
		}
	}

	@Override
	public void onClick(View view) {
		// Each tag maps to a channel index one below its number, from tagbutton at 0 to
		// tagbutton10 at 9.
		switch (view.getId()) {
		case R.id.tagbutton:
			openChannel(0);
			break;
		case R.id.showmore_img:
			// Each tap flips the row's visibility, the icon and the flag together, so the three
			// stay in step.
			if (!isShowBoolean) {
				taglinearLayout_linear2.setVisibility(View.VISIBLE);
				showmore_img.setImageResource(R.drawable.hidemore_item_selector);
				isShowBoolean = true;
			} else {
				showmore_img.setImageResource(R.drawable.showmore_item_selector);
				taglinearLayout_linear2.setVisibility(View.GONE);
				isShowBoolean = false;
			}
			break;
		case R.id.et_app_search:
			SearchActivity.actionSearch((Activity)context, 2, "");
			break;
		case R.id.iv_scancode:
			// The context is cast to Activity, as in the search handlers.
			ActivityUtils.getInstance().leftIN_rightOUT_Transition((Activity) context, QRActivity.class);
			break;
		case R.id.tagbutton2:
			openChannel(1);
			break;
		case R.id.tagbutton3:
			openChannel(2);
			break;
		case R.id.tagbutton4:
			openChannel(3);
			break;
		case R.id.tagbutton5:
			openChannel(4);
			break;
		case R.id.tagbutton6:
			openChannel(5);
			break;
		case R.id.tagbutton7:
			openChannel(6);
			break;
		case R.id.tagbutton8:
			openChannel(7);
			break;
		case R.id.tagbutton9:
			openChannel(8);
			break;
		case R.id.tagbutton10:
			openChannel(9);
			break;
		}
	}

	/**
	 * The parameter holds JSON text, not a URL. A list comes back only when "items" holds at least
	 * one object. A missing key, an array without objects or a parse failure gives null.
	 */
	public LinkedList<BaseItem> parseData(String url) {
		LinkedList<BaseItem> bannerList;
		String tag_title = "", tag_url = "", tag_imgurl = "", tag_items = "";
		tag_title = "title";
		tag_url = "linkUrl";
		tag_imgurl = "imageUrl";
		tag_items = "items";

		try {
			// Null or malformed text throws here, and the catch below turns that into a null
			// result.
			JSONObject categoryJson = new JSONObject(url);
			BaseItem baseItem = null;
			bannerList = new LinkedList<BaseItem>();
			String imageUrl = null;
			String name = null;
			String url2 = null;
			JSONArray items = null;

			// optJSONArray gives null when the key is missing or does not hold an array.
			items = categoryJson.optJSONArray(tag_items);
			if (items != null && items.length() > 0) {
				JSONObject item;
				for (int i = 0; i < items.length(); i++) {
					item = items.optJSONObject(i);
					// Entries that are not objects are skipped: [{"title":"a"},5] yields one item.
					if (item != null) {
						baseItem = new BaseItem();
						// optString returns an empty string for a missing key rather than null.
						imageUrl = item.optString(tag_imgurl);
						baseItem.imageUrl = imageUrl;
						name = item.optString(tag_title);
						baseItem.name = name;
						url2 = item.optString(tag_url);
						baseItem.url = url2;
						bannerList.add(baseItem);
					}

				}
				return bannerList.isEmpty() ? null : bannerList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
