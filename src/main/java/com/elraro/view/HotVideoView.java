/*
 * Shows a two-item hot-video module in which each item is an image and a title that open the same
 * link in WebViewActivity. The constructor obtains the image loader, looks up the views, then
 * renders the JSON last cached under "hotvideo_data". Fresh JSON passed to updateUI replaces that
 * cache and is parsed, and getDataUrl supplies the next paged request URL. When there is no data,
 * tapping the refresh mask calls doGetData to fetch again.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elraro.R;
import com.elraro.model.BaseItem;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotVideoView extends BaseModuleView {
  private static final String HOT_VIDEO_URL =
      "http://mobileapi1.portal.example/common/hotVideo.htm?cid=3748&ps=2";
  private static final String MORE_URL = "http://video.portal.example/";
  /**
   * Page counter, advanced by every getDataUrl call.
   */
  private int mCurrentIndex = 0;
  private ImageView mIVImage1;
  private ImageView mIVImage2;
  private TextView mTvName1;
  private TextView mTvName2;
  /**
   * Assigned in the constructor before init() runs, because init() reads it to set up the loader.
   */
  private ImageLoader mImageLoader;

  public HotVideoView(Context context) {
    this(context, null);
  }

  public HotVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mImageLoader = ImageLoader.getInstance();
    init();
    updateUI(SharedPreferencesUtils.getSharedPref(getContext(), "hotvideo_data"));
  }

  /**
   * Any exception while finding views or initializing the loader is swallowed, so the constructor
   * still goes on to render cached data.
   */
  public void init() {
    try {
      initView();
      final int padding =
          (int) getResources().getDimension(R.dimen.dimen_e_commerce_padding);

      if (!mImageLoader.isInited()) mImageLoader.init(ImageLoaderConfiguration
          .createDefault(getContext()));
    } catch (Exception e) {
    }
  }

  private void initView() {
    mIVImage1 = (ImageView) findViewById(R.id.iv_image1);
    mIVImage2 = (ImageView) findViewById(R.id.iv_image2);
    mTvName1 = (TextView) findViewById(R.id.tv_name1);
    mTvName2 = (TextView) findViewById(R.id.tv_name2);
  }

  /**
   * Always hides the spinner and shows the refresh label. A non-empty result is cached before
   * parsing and the mask is hidden; an empty one leaves the mask showing and turns it into a retry
   * button.
   */
  @Override
  public void updateUI(String result) {
    mProgressBar.setVisibility(View.GONE);
    mTvRefresh.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(result)) {
      SharedPreferencesUtils.setSharedPref(getContext(), "hotvideo_data", result);
      parseData(result);
      findViewById(R.id.frame_refresh_mask).setVisibility(View.GONE);
    } else {
      findViewById(R.id.frame_refresh_mask).setOnClickListener(
          new OnClickListener() {

            @Override
            public void onClick(View v) {
              doGetData();
            }
          });
    }
  }

  public void parseData(String result) {
    try {
      // This feed's keys differ from the game module's, and item URLs are used exactly as
      // received.
      final String tag_items = "item";
      final String tag_imgurl = "imageUrl";
      final String tag_url = "crawlUrl";
      final String tag_title = "fileTitle";
      JSONObject jsonObject = new JSONObject(result);
      final LinkedList<BaseItem> items = new LinkedList<BaseItem>();
      JSONArray jsonArray = jsonObject.optJSONArray(tag_items);
      if (jsonArray != null && jsonArray.length() > 0) {
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jObject = jsonArray.optJSONObject(i);
          if (jObject != null) {
            BaseItem item = new BaseItem();
            item.imageUrl = jObject.optString(tag_imgurl);
            item.name = jObject.optString(tag_title);
            item.url = jObject.optString(tag_url);
            items.add(item);
          }
        }
      }
      // The first two parsed entries fill the two image and title pairs; each image and its title
      // open the same URL.
      if (items.isEmpty()) return;
      AsynImageLoader.showImageAsyn(mIVImage1, items.get(0).imageUrl);
      AsynImageLoader.showImageAsyn(mIVImage2, items.get(1).imageUrl);

      mTvName1.setVisibility(View.VISIBLE);
      mTvName2.setVisibility(View.VISIBLE);
      mTvName1.setText(items.get(0).name);
      mTvName2.setText(items.get(1).name);
      mTvName1.setOnClickListener(new OnClickListenerImpl(items.get(0).url));
      mTvName2.setOnClickListener(new OnClickListenerImpl(items.get(1).url));
      mIVImage1.setOnClickListener(new OnClickListenerImpl(items.get(0).url));
      mIVImage2.setOnClickListener(new OnClickListenerImpl(items.get(1).url));
    } catch (Exception e) {
      // Any exception during parsing or binding is printed here instead of being thrown to
      // updateUI.
      e.printStackTrace();
    }
  }

  /**
   * Prefix ++ binds before %, so successive calls send p=1 through 9, then 0, then 1 again.
   */
  @Override
  public String getDataUrl() {
    return HOT_VIDEO_URL + "&p=" + ++mCurrentIndex % 10;
  }

  @Override
  public View addChildViewFromXML() {
    return inflate(getContext(), R.layout.hot_video, null);
  }

  /**
   * The context is cast to Activity to open WebViewActivity on the video portal's home page.
   */
  @Override
  public void onMoreViewClick() {
    WebViewActivity.actionWebView((Activity) getContext(),
        SearchApplication.mIndex, MORE_URL, true);
  }
}
