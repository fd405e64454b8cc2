/*
 * Shows a four-tile game module in which each tile is an image and a title that open a link in
 * WebViewActivity. The constructor looks up the views, sizes them, then renders the JSON last
 * cached under "game_data". Fresh JSON passed to updateUI is cached and parsed the same way, and
 * getDataUrl supplies the next paged request URL. When there is no data, tapping the refresh mask
 * calls doGetData to fetch again.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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

public class GameView extends BaseModuleView {
  private static final String GAME_URL =
      "http://mobileapi1.portal.example/app/youxiJx4Json.htm?&ps=4";
  /**
   * The URL ends with "f=1503050005_5", continuing the numbering that parseData gives tiles 1 to
   * 4.
   */
  private static final String MORE_URL =
      "http://app.portal.example/app/game.htm?pageVersion=_cpb&"
          + "f" + "=" + GameView.F + "_5";
  private static final String F = "1503050005";

  /**
   * Page counter, advanced by every getDataUrl call.
   */
  private int mCurrentIndex = 0;
  /**
   * Each array holds four views, one per tile, filled by initView; parseData fills them only when
   * exactly four items arrive.
   */
  private ImageView[] imArray = new ImageView[4];
  private TextView[] tvArray = new TextView[4];
  private RelativeLayout.LayoutParams mQuarternParams;

  public GameView(Context context) {
    this(context, null);
  }

  public GameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
    updateUI(SharedPreferencesUtils.getSharedPref(getContext(), "game_data"));
  }

  /**
   * Any exception while finding or sizing the views is swallowed, so the constructor still goes on
   * to render cached data.
   */
  public void init() {
    try {
      initView();
      final int padding =
          (int) getResources().getDimension(R.dimen.dimen_e_commerce_padding);
      // Each image is a 48dp square, for example 96px at density 2. All four images share a single
      // LayoutParams object.
      int pictureWH = (int) (48 * getResources().getDisplayMetrics().density);
      mQuarternParams = new RelativeLayout.LayoutParams(pictureWH, pictureWH);
      mQuarternParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      for (int i = 0; i < imArray.length; i++)
        imArray[i].setLayoutParams(mQuarternParams);

      // Initializes the image loader with default settings only if nothing has initialized it yet.
      if (!mImageLoader.isInited()) mImageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
    } catch (Exception e) {
    }
  }

  private void initView() {
    imArray[0] = (ImageView) findViewById(R.id.iv_image1);
    imArray[1] = (ImageView) findViewById(R.id.iv_image2);
    imArray[2] = (ImageView) findViewById(R.id.iv_image3);
    imArray[3] = (ImageView) findViewById(R.id.iv_image4);
    tvArray[0] = (TextView) findViewById(R.id.tv_name1);
    tvArray[1] = (TextView) findViewById(R.id.tv_name2);
    tvArray[2] = (TextView) findViewById(R.id.tv_name3);
    tvArray[3] = (TextView) findViewById(R.id.tv_name4);
  }

  /**
   * Always hides the spinner and shows the refresh label. A non-empty result is stored as the new
   * cache before parsing and the mask is hidden; an empty one leaves the mask showing and turns it
   * into a retry button.
   */
  @Override
  public void updateUI(String result) {
    mProgressBar.setVisibility(View.GONE);
    mTvRefresh.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(result)) {
      SharedPreferencesUtils.setSharedPref(getContext(), "game_data", result);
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
      final String tag_items = "items";
      final String tag_imgurl = "image";
      final String tag_url = "detail";
      final String tag_title = "title";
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
            // Tags each link with its 1-based position: the first tile's URL gets
            // "&f=1503050005_1" appended.
            item.url = jObject.optString(tag_url) + "&" + "f=" + F + "_" + (i + 1);
            items.add(item);
          }
        }
      }
      // Any item count other than four leaves the tiles unchanged.
      if (items.isEmpty() || items.size() != 4) return;
      for (int i = 0; i < imArray.length; i++) {
        AsynImageLoader.showImageAsyn(imArray[i], items.get(i).imageUrl);
        imArray[i].setOnClickListener(new OnClickListenerImpl(items.get(i).url));
      }

      for (int i = 0; i < tvArray.length; i++) {
        tvArray[i].setVisibility(View.VISIBLE);
        tvArray[i].setText(items.get(i).name);
        tvArray[i].setOnClickListener(new OnClickListenerImpl(items.get(i).url));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Prefix ++ binds before %, so successive calls send p=1 through 9, then 0, then 1 again.
   */
  public String getDataUrl() {
    return GAME_URL + "&p=" + ++mCurrentIndex % 10;
  }

  public View addChildViewFromXML() {
    return inflate(getContext(), R.layout.layout_game, null);
  }

  /**
   * The context is cast to Activity to open WebViewActivity.
   */
  public void onMoreViewClick() {
    WebViewActivity.actionWebView((Activity) getContext(),
        SearchApplication.mIndex, MORE_URL, true);
  }
}
