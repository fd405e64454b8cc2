/*
 * Builds one horizontal row of equally wide text cells, each opening a link in WebViewActivity
 * when tapped. A caller creates the row and may set text gravity, maximum text length, badge and
 * item height. It then calls one of the two setItems overloads, which clear the row and inflate
 * one website_grid_item per named entry. The BaseItem overload makes text-only cells and handles
 * search suggestions; the NavItem overload can add an icon to each cell and highlight the first.
 */
package com.elraro.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elraro.R;
import com.elraro.model.BaseItem;
import com.elraro.model.NavItem;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.SearchApplication;
import com.elraro.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class GridMimicRow extends LinearLayout {
  private boolean mHasChild;
  /**
   * Cell height in pixels, 40dp by default (80px at density 2); a quarter of it is also used as
   * left padding.
   */
  private int mItemHeight = 0;
  private ImageLoader mImageLoader;
  private boolean mHasIcon;
  private int mTextGravity = Gravity.CENTER;
  /**
   * This setting and the gravity and badge flags are read only while setItems builds cells, so
   * they must be set before setItems is called.
   */
  private int mMaxLength = 1000;
  private boolean mShowBadge = false;
  private int searchIndex = 0;
  private Activity mActivity;

  public GridMimicRow(Activity context) {
    this(context, false);
  }

  public GridMimicRow(Activity context, boolean hasChild) {
    this(context, hasChild, false);
  }

  public GridMimicRow(Activity context, boolean hasChild, boolean hasIcon) {
    super(context);
    mActivity = context;
    setWillNotDraw(false);
    setOrientation(HORIZONTAL);
    setBaselineAligned(false);
    setBackgroundColor(Color.WHITE);
    mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
    mHasChild = hasChild;
    mHasIcon = hasIcon;
    // The image loader is needed only for icons and is initialized with default settings if
    // nothing has done so yet.
    if (mHasIcon) {
      mImageLoader = ImageLoader.getInstance();
      if (!mImageLoader.isInited()) mImageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
    }

  }

  public void setItems(final LinkedList<BaseItem> items) {
    removeAllViews();
    // The weight sum is the full item count, and each cell has width 0 and weight 1. Entries
    // skipped for an empty name still count, so their share of the row stays blank.
    setWeightSum(items.size());
    for (int j = 0; j < items.size(); ++j) {
      BaseItem itme = items.get(j);
      if (TextUtils.isEmpty(itme.name)) continue;
      FrameLayout layout = new FrameLayout(getContext());
      View view = inflate(mActivity, R.layout.website_grid_item, null);
      view.setClickable(true);
      MyLinearLayout lm = (MyLinearLayout) view;
      lm.setDrawBottomDash(false);
      lm.setDrawRightDash(false);
      view.findViewById(R.id.iv_image).setVisibility(View.GONE);
      TextView tvText = (TextView) view.findViewById(R.id.tv_text);
      tvText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mMaxLength)});
      tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      tvText.setGravity(mTextGravity);
      // Left-aligned text gets left padding of a quarter of the row height, for example 20px in an
      // 80px row.
      if (mTextGravity == Gravity.CENTER_VERTICAL) tvText.setPadding(mItemHeight / 4, 0, 0, 0);
      tvText.setText(itme.name);
      final int index = j;
      tvText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mActivity != null) {
            // A row of two items holds recommended search words
            if (items.size() == 2) {
              MobclickAgent.onEvent(mActivity, "INDEX_addressBar_recommendWords_onClick");
              // A missing URL is built once from getSearchURL and stored back into the item, so
              // later taps reuse it.
              if (TextUtils.isEmpty(items.get(index).url)) items.get(index).url = getSearchURL(items.get(index).name);
              WebViewActivity.actionWebView(mActivity, SearchApplication.mIndex, items.get(index).url, items.get(index).name,
                  true);
            } else
              WebViewActivity.actionWebView(mActivity, SearchApplication.mIndex, items.get(index).url, true);
          }
        }
      });
      layout.addView(view);
      if (mShowBadge) {
        tvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_new, 0);
      }
      // The FrameLayout wrapper is the cell that takes the equal weight share.
      addView(layout, new LinearLayout.LayoutParams(0, mItemHeight, 1.0f));
    }
  }

  public void setItems(NavItem[] items) {
    removeAllViews();
    setWeightSum(items.length);
    // A three-item row gets left padding of a quarter of the item height.
    if (items.length == 3) {
      setPadding(mItemHeight / 4, 0, 0, 0);
    }
    for (int j = 0; j < items.length; ++j) {
      NavItem itme = items[j];
      if (TextUtils.isEmpty(itme.name)) continue;
      newView(j, itme);
    }
  }

  public void setTextGravity(int gravity) {
    this.mTextGravity = gravity;
  }

  private void newView(int j, final NavItem item) {
    View view = inflate(mActivity, R.layout.website_grid_item, null);
    // The cell is added to the row before it is configured, and its width comes only from its
    // weight of 1.
    addView(view, new LinearLayout.LayoutParams(0, mItemHeight, 1.0f));
    MyLinearLayout lm = (MyLinearLayout) view;
    lm.setDrawBottomDash(false);
    lm.setGravity(Gravity.RIGHT);
    lm.setDrawRightDash(false);
    ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
    TextView tvText = (TextView) view.findViewById(R.id.tv_text);
    tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    tvText.setText(item.name);
    if (mHasIcon) {
      setPadding(mItemHeight / 4, 0, 0, 0);
      tvText.setGravity(Gravity.CENTER_VERTICAL);
      // Values starting with "http" are loaded asynchronously. Any other value is looked up as a
      // drawable name, and when getIdentifier returns 0 for an unknown name, ic_phone is used
      // instead.
      if (item.indeximg.startsWith("http")) {
        AsynImageLoader.showImageAsyn(imageView, item.indeximg);
      } else {
        int resId = mActivity.getResources().getIdentifier(item.indeximg, "drawable", mActivity.getPackageName());
        if (resId == 0) resId = R.drawable.ic_phone;
        imageView.setImageResource(resId);
      }
    } else {
      tvText.setGravity(Gravity.CENTER);
      imageView.setVisibility(View.GONE);
    }
    // When the row was created with hasChild, the first cell's text gets a fixed accent color.
    if (mHasChild && j == 0) {
      tvText.setTextColor(0xFF0083C7);
    }
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mActivity != null) {
          WebViewActivity.actionWebView(mActivity, SearchApplication.mIndex, item.url, item.name, true);
        }
      }
    });
  }

  public void setMaxTextLength(int length) {
    this.mMaxLength = length;
  }

  public void showBadge(boolean show) {
    this.mShowBadge = show;
  }

  public void setItemHeight(int height) {
    this.mItemHeight = height;
  }

  /**
   * Util.urlEncode encodes the key's bytes in the platform default charset, and the result is
   * appended as the q parameter.
   */
  public String getSearchURL(final String mSearchKey) {
    String searchURL =
        "http://sz.portal.example/proxy/common/searchforwardversiontwo.jsp?pageversion=_cpb&wap=notnull&q="
            + Util.urlEncode(mSearchKey.getBytes());
    return searchURL;
  }
}
