/*
 * Binds a news feed of ListItemInfo entries to ListView rows of seven kinds: text only, video,
 * single image, three images, big ad, a pull-refresh marker and jokes. getItemViewType picks the
 * kind for each item, and getView inflates or reuses a row of that kind and fills its holder. The
 * shared update step then sets the title, source, time, ad flag, ad logging and the click that
 * opens the item. Thumbnail sizes are computed once in the constructor and reused on every bind.
 * Joke rows are built once per joke id and cached instead of recycled.
 */
package com.elraro.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.entity.AdvertLogInfo;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NetEaseADModel;
import com.elraro.entity.UpRecordADInfo;
import com.elraro.interfaces.impl.ItemIntentImpl;
import com.elraro.ui.JokeListViewItem;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.ResourcePool;
import com.elraro.util.ScreenUtil;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.view.VideoPlayView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ListViewAdapter extends BaseAdapter {
    // 内存存储数据列

    private List<ListItemInfo> items;
    /**
     * Passed on to each JokeListViewItem; the other row kinds do not read it.
     */
    private boolean mIsEdit = false;
    private boolean mIsContribute = false;
    private Activity mActivity;
    /**
     * Holds one JokeListViewItem per joke id. For a known id, getView returns the cached view and
     * ignores convertView; entries are added here but never removed by this class.
     */
    private HashMap<String, View> conterViewObj = new HashMap<String, View>();
    /**
     * inflate layout
     */
    private LayoutInflater mInflater;

    // 无图新闻
    private static final int FLAG_NO_IMAGE = 0;
    // 单图新闻
    private static final int FLAG_SINGLE_IMAGE = 1;
    // 多图新闻
    private static final int FLAG_MULTI_IMAGE = 2;
    // 视频
    private static final int FLAG_VIDEO = 3;
    // ad 图片
    private static final int FLAG_AD_BIG = 4;
    private static final int FLAG_TOP_REFRESH = 5; //手动拖动的刷新条目
    private static final int FLAG_JOKE = 6;
    /**
     * Overwritten by each joke row that getView binds.
     */
    JokeInfo joke;
    ImageView more_share;
    /**
     * adapter 逻辑容器
     * use--> getView();
     * initBottomView();
     * update();
     */
    private final class ViewHolder {
        // 新闻标题
        TextView titleTv;
        // 单图新闻图片
        ImageView singleImage;
        // 多图新闻图片1
        ImageView multImage1;
        // 多图新闻图片2
        ImageView multImage2;
        // 多图新闻图片3
        ImageView multImage3;
        // 播放按钮
        ImageView playBtn;
        // 图片个数
        TextView imageSizeTv;
        // 默认图片
        ImageView stateImage;
        // 新闻来源
        TextView siteSouceeTv;
        // 新闻时间
        TextView timeTv;
        // 删除按钮
        ImageView deleteBtn;
        // 广告标记
        TextView adFlagTv;

        ImageView adImage;
        ImageView videoImage;
        View showLy;
        VideoPlayView playView;
    }

    /**
     * Like isshowFoot, only passed on to JokeListViewItem.
     */
    int footBarType = 0;
    boolean isshowFoot = false;

    /**
     * Delegates to the three-argument constructor, which sets the items, activity, inflater,
     * offset and sizes, then records the joke-row options. The size lines below repeat the same
     * formula and give the same values.
     */
    public ListViewAdapter(Activity context, List<ListItemInfo> items, boolean isEdit, int footBarType, boolean isContribute, boolean isshowFoot) {
        this(context, items, "detail");
        this.mIsEdit = isEdit;
        this.footBarType = footBarType;
        this.mIsContribute = isContribute;
        this.isshowFoot = isshowFoot;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
            int offset = ScreenUtil.dip2px(context, 30);
            imageWidth = (ScreenUtil.getScreenWidth(context) - offset) / 3;
            // Thumbnails keep a 3:2 ratio in integer math; e.g. a width of 330px gives 330 * 6 / 9
            // = 220px.
            imageHeight = imageWidth * 6 / 9;
        }
    }

    public List<ListItemInfo> getItems() {
        return items;
    }

    /**
     * Only swaps the reference; the list redraws after notifyDataSetChanged.
     */
    public void setItems(List<ListItemInfo> items) {
        this.items = items;
    }

    public ListViewAdapter(Activity context, List<ListItemInfo> items, String collectType) {

        this.items = items;
        if (context != null) {
            this.mActivity = context;
            mInflater = LayoutInflater.from(context);
            offset = ScreenUtil.dip2px(context, 30);
            imageWidth = (ScreenUtil.getScreenWidth(context) - offset) / 3;
            imageHeight = imageWidth * 6 / 9;
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView only hands back a convertView that was created for the same view type, which is why
     * each branch can cast getTag() to the holder it stored. Except for jokes, each branch builds
     * a ViewHolder once per new row. It then rebinds text, listeners and images on every call, so
     * a recycled row shows its new item.
     */
    @Override
    public View getView(int postion, View cv, ViewGroup parent) {
        ViewHolder vh = null;
        final ListItemInfo itemInfo = items.get(postion);
        int viewType = getItemViewType(postion);
        switch (viewType) {
            // 无图条目；视频条目同样显示标题、来源和时间，点击进入详情
            case FLAG_NO_IMAGE:
            case FLAG_VIDEO:
                // 初始化
                if (cv == null) {
                    vh = new ViewHolder();
                    // Rows are inflated without a parent, so the root layout params from the XML
                    // are not applied.
                    cv = mInflater.inflate(R.layout.item_news_one, null);
                    initBottomView(cv, vh);
                    // 设置标记
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                update(itemInfo, vh, cv);
                break;
            // 单图条目
            case FLAG_SINGLE_IMAGE:
                // 初始化
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.item_news_two, null);
                    // 单图条目图片
                    vh.singleImage = (ImageView) cv.findViewById(R.id.xnews_image_single);
                    // The params object is changed in place before the row is attached, so the new
                    // size is used at its first layout.
                    ViewGroup.LayoutParams s_iamge_lp = vh.singleImage.getLayoutParams();
                    s_iamge_lp.width = imageWidth;
                    s_iamge_lp.height = imageHeight;

                    initBottomView(cv, vh);
                    // 设置标记
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                update(itemInfo, vh, cv);
                String[] imgSids = itemInfo.getImgSids();
                // Only the first id is drawn, even when the item has two.
                String imgSid = imgSids[0];
                AsynImageLoader.showImageAsyn(vh.singleImage, imgSid, R.drawable.nopic);
                break;
            // 多图条目
            case FLAG_MULTI_IMAGE:
                // 初始化
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.item_news_three, null);
                    // 标题
                    vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
                    // 图片个数
                    vh.imageSizeTv = (TextView) cv.findViewById(R.id.xnews_image_size_text);
                    // 第一张图片
                    vh.multImage1 = (ImageView) cv.findViewById(R.id.xnews_image_mult_1);

                    // 第二张图片
                    vh.multImage2 = (ImageView) cv.findViewById(R.id.xnews_image_mult_2);
                    // 第三张图片
                    vh.multImage3 = (ImageView) cv.findViewById(R.id.xnews_image_mult_3);

                    initBottomView(cv, vh);
                    // 设置标记
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }

                String[] imgSids1 = itemInfo.getImgSids();
                update(itemInfo, vh, cv);
                // For imgGroup items the label shows the full id count; e.g. five ids display 5
                // followed by the suffix, though only the first three are drawn.
                if (itemInfo.imgGroup) {
                    vh.imageSizeTv.setText(imgSids1.length + "图");
                    vh.imageSizeTv.setVisibility(View.VISIBLE);
                } else {
                    vh.imageSizeTv.setVisibility(View.GONE);
                }
                // 以下是显示多图片
                vh.multImage1.getLayoutParams().height = imageHeight;
                vh.multImage1.getLayoutParams().width = imageWidth;
                vh.multImage2.getLayoutParams().height = imageHeight;
                vh.multImage2.getLayoutParams().width = imageWidth;
                vh.multImage3.getLayoutParams().height = imageHeight;
                vh.multImage3.getLayoutParams().width = imageWidth;
                // The multi-image type is chosen only when there are more than two ids, so indexes
                // 0 to 2 exist.
                AsynImageLoader.showImageAsyn(vh.multImage1, imgSids1[0], R.drawable.nopic);
                AsynImageLoader.showImageAsyn(vh.multImage2, imgSids1[1], R.drawable.nopic);
                AsynImageLoader.showImageAsyn(vh.multImage3, imgSids1[2], R.drawable.nopic);
                break;

            // adbig
            case FLAG_AD_BIG:
                // 初始化
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.item_news_ad_big, null);
                    // 广告大图
                    vh.adImage = (ImageView) cv.findViewById(R.id.xnews_image_ad);
                    initBottomView(cv, vh);
                    // 设置标记
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                ViewGroup.LayoutParams s_iamge_lp2 = vh.adImage.getLayoutParams();
                // Compares the declared ad width in dp, converted to px, with the screen
                // width. A wider ad is scaled to fit; otherwise it keeps its declared dp
                // height. E.g. a 400x200 ad at density 3 is 1200px on a 1080px screen, so its
                // height becomes 495. This runs on every bind, so a recycled view takes the
                // height of the ad it now shows.
                if (ScreenUtil.dip2px(mActivity, itemInfo.getWidth()) > ScreenUtil.getScreenWidth(mActivity)) {
                    s_iamge_lp2.height = resetWidthHeight(itemInfo)[1];
                }else{
                    s_iamge_lp2.height = ScreenUtil.dip2px(mActivity, itemInfo.getHeight());
                }
                // setLayoutParams requests a new layout, so a recycled row resizes to the height
                // of the ad it now shows.
                vh.adImage.setLayoutParams(s_iamge_lp2);
                update(itemInfo, vh, cv);
                String[] imgSids3 = itemInfo.getImgSids();

                // Only the first id is used as the ad image.
                String imgSid3 = imgSids3[0];
                AsynImageLoader.showImageAsyn(vh.adImage, imgSid3, R.drawable.nopic);

                break;

            // 手动下拉记录条目
            case FLAG_TOP_REFRESH:
                // The refresh marker has no bound fields. Its holder is empty and update is not
                // called, so this adapter sets no text and no click listener on the row.
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.top_record_postion, null);
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                break;

            case FLAG_JOKE:
                if (items.get(postion).getObject() instanceof JokeInfo) {
                    joke = (JokeInfo) items.get(postion).getObject();
                    // A cached row keeps its state across scrolls. A new id builds a
                    // JokeListViewItem with this adapter's joke options and stores it.
                    if (!conterViewObj.containsKey(joke.getId())) {
                        cv = new JokeListViewItem(mActivity, joke, mIsEdit, footBarType, mIsContribute, false, isshowFoot);
                        conterViewObj.put(joke.getId(), cv);
                    } else {
                        return conterViewObj.get(joke.getId());
                    }
                }

                break;

        }

        return cv;

    }

    /**
     * Thumbnail size and the 30dp margin, all in px and set by the constructors; resetWidthHeight
     * reuses offset.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int offset = 0;

    @Override
    public int getItemViewType(int position) {

        // Every type is decided from this adapter's item at the given position.
        if (items.get(position).getObject() instanceof JokeInfo) {
            return FLAG_JOKE;
        }
        ListItemInfo itemInfo = items.get(position);
        Integer state = Integer.valueOf(itemInfo.getState());

        // The checks run in order and the first match wins: joke, state -1, a video URL, no id
        // array or images switched off, big ad, then the id count. E.g. an item with a video URL
        // and three ids is a video row, and an item with two ids is a single-image row.
        if (state != null && state == -1) {
            return FLAG_TOP_REFRESH;
        }

        if (!TextUtils.isEmpty(itemInfo.getVideoDecodUrl())) {
            return FLAG_VIDEO;
        }

        String[] imgSids = itemInfo.getImgSids();
        if (imgSids == null) {
            return FLAG_NO_IMAGE;
        }
        // With this switch off, every remaining item falls to the text-only layout, ads included.
        if (!NewsApplication.isShowNewsImg) {
            return FLAG_NO_IMAGE;
        }

        // A big ad is chosen before the id count is checked, so its type does not depend on how
        // many ids it has.
        if (isAd(itemInfo) && itemInfo.isBig()) {
            return FLAG_AD_BIG;
        } else if (imgSids.length < 1) {
            return FLAG_NO_IMAGE;
        } else if (imgSids.length > 2) {
            return FLAG_MULTI_IMAGE;
        } else {
            return FLAG_SINGLE_IMAGE;
        }
    }

    /**
     * Must stay above the largest flag, 6, because ListView needs every type in the range 0 to
     * count - 1.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }


    /**
     * Every layout routed here must have run initBottomView, because the title, state, site, time
     * and ad-flag views are used without null checks.
     */
    public void update(final ListItemInfo itemInfo, ViewHolder vh, final View convertView) {
        // 设置标题
        vh.titleTv.setText(itemInfo.getTitle());
        // Both branches set a colour, so a recycled row does not keep the previous item's read
        // state.
        if (itemInfo.isRead())
            vh.titleTv.setTextColor(mActivity.getResources().getColor(R.color.newsite_gary));
        else
            vh.titleTv.setTextColor(mActivity.getResources().getColor(R.color.news_color));
        // 设置图片状态
        vh.stateImage.setVisibility(View.GONE);
        // 设置新闻站点和时间
        String site = itemInfo.getSite();
        String time = itemInfo.getTime();
        // An empty site or time clears the text the view already holds.
        if (TextUtils.isEmpty(site) == false) {
            vh.siteSouceeTv.setText(site);
        } else {
            vh.siteSouceeTv.setText("");
        }
        if (TextUtils.isEmpty(time) == false) {
            vh.timeTv.setText(time);
        } else {
            vh.timeTv.setText("");
        }

        // The delete button is hidden whether or not the item is an ad; only the ad flag differs.
        if (isAd(itemInfo)) {
            vh.adFlagTv.setVisibility(View.VISIBLE);
            if (vh.deleteBtn != null)
                vh.deleteBtn.setVisibility(View.GONE);

        } else {
            vh.adFlagTv.setVisibility(View.GONE);
            if (vh.deleteBtn != null)
                vh.deleteBtn.setVisibility(View.GONE);
        }

        // ELRARO items queue an AdvertLogInfo that holds the stored location, the device id and the
        // network type.
        if (itemInfo.getNewsType() != null && !TextUtils.isEmpty(itemInfo.getNewsType().toString()) && itemInfo.getNewsType().equals(ListItemInfo.NewsType.ELRARO)) {
            // A new record is built and added to the shared set on each bind of the row, including
            // rebinds after scrolling.
            AdvertLogInfo advertLogInfo = new AdvertLogInfo();
            advertLogInfo.setId(itemInfo.getId());
            advertLogInfo.setLat(SharedPreferencesUtils.getSharedPref(mActivity, "location_latitude"));
            advertLogInfo.setLng(SharedPreferencesUtils.getSharedPref(mActivity, "location_longitude"));
            advertLogInfo.setLoc(SharedPreferencesUtils.getSharedPref(mActivity, "location_city"));
            advertLogInfo.setTitle(itemInfo.getTitle());
            advertLogInfo.setLinkUrl(itemInfo.getUrl());
            advertLogInfo.setGuid(NewsApplication.deviceId);
            advertLogInfo.setNet(NetworkUtil.getNetType(mActivity));
            advertLogInfo.setCall("3");
            NewsApplication.advertLogInfosSet.add(advertLogInfo);
        }

        // NetEase items report their impression trackers on ResourcePool's executor instead of
        // inside getView, and only when the model has at least one tracker.
        if (itemInfo.getNewsType() != null && itemInfo.getNewsType().toString().equals(ListItemInfo.NewsType.NetEase.toString())) {
            final NetEaseADModel netEaseADModel = (NetEaseADModel) itemInfo.getObject();
            if (netEaseADModel != null) {
                ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (netEaseADModel.getImptracker() != null && netEaseADModel.getImptracker().length > 0) {
                            UpRecordADInfo.showSBADLines((NetEaseADModel) itemInfo.getObject(), mActivity, true);
                        }
                    }
                });

            }

        }
        // 根据itme 监听 item点击跳转
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // update replaces this listener on every bind, so a recycled row opens the item it
                // now shows. The item and row are handed to ItemIntentImpl together with an empty
                // Intent.
                if (itemInfo != null) {
                    // 新建空 intent
                    Intent intent = new Intent();
                    ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(mActivity, intent);
                    itmeIntentImpl.itemIntentNext(itemInfo, convertView);
                }

            }
        });

    }

    /**
     * 新闻子项下面共性部分初始化
     */
    private void initBottomView(View cv, ViewHolder vh) {
        // 新闻标题
        vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
        // 默认新闻图片
        vh.stateImage = (ImageView) cv.findViewById(R.id.xnews_b_image_state);
        // 新闻来源
        vh.siteSouceeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_site_soucee);
        // 新闻时间
        vh.timeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_news_time);
        // 广告标记
        vh.adFlagTv = (TextView) cv.findViewById(R.id.xnews_b_tv_ad_flag);
        // 删除按钮
        vh.deleteBtn = (ImageView) cv.findViewById(R.id.xnews_b_image_news_delete);

    }


    /**
     * Calls notifyDataSetChanged on any broadcast it receives, so getView rebinds the visible
     * rows.
     */
    public class CommentBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns {width, height} in px for an ad scaled to the screen width less the 30dp margin,
     * keeping the item's width-to-height ratio.
     */
    private int[] resetWidthHeight(ListItemInfo itemInfo) {
        try {
            // 按屏幕宽度等比计算图片高度
            int imgWidthPx = ScreenUtil.getScreenWidth(
                    mActivity) - offset;
            double whScale = (double) itemInfo.getWidth() / itemInfo.getHeight();
            // A height of 0 makes the ratio infinite, or NaN when both are 0, and either way the
            // result is 0.
            int imgHightPx = new Double(imgWidthPx / whScale).intValue();
            int[] wh = new int[2];
            wh[0] = imgWidthPx;
            wh[1] = imgHightPx;
            return wh;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否广告
     */
    public boolean isAd(ListItemInfo itemInfo) {
        // Only BAIDU, ELRARO and NetEase count as ads; a null news type is not an ad.
        boolean isid = false;
        if (itemInfo.getNewsType() != null) {

            String newType = itemInfo.getNewsType().toString();
            if (ListItemInfo.NewsType.BAIDU.toString().equals(newType) || ListItemInfo.NewsType.ELRARO.toString().equals(newType) || ListItemInfo.NewsType.NetEase.toString().equals(newType)) {
                isid = true;
            }
        }
        return isid;
    }
}
