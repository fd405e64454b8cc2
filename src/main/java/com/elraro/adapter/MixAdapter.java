/*
 * Binds a list of ListItemInfo entries to list rows and picks one of seven row layouts for each
 * item from its state, video URL, image ids and ad flags. getView inflates a layout only when the
 * list hands it no recycled view, caches the children in a ViewHolder, and then on every call
 * rebinds the shared title, source, time, ad and delete controls through commonPart. Video rows
 * share one active AliVideoPlayView through the static NewsApplication field and the
 * currentPosition field: a play callback sets currentPosition, and the next bind of that row
 * consumes it. In the favourites delete mode, rows show a checkbox that writes back into the item.
 * Background tasks send votes, not-interested feedback and favourite removals, and loadPreData
 * caches article details ahead of time while the caller reports the list as not scrolling.
 */
package com.elraro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.bll.protocol.TopDownOperate;
import com.elraro.entity.AdvertUnion;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.Video;
import com.elraro.ui.MyFavNewsActivity;
import com.elraro.ui.NewsDetailActivity;
import com.elraro.util.AppConfig;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.NewsCacheUtils;
import com.elraro.util.NewsDiscern;
import common.utils.tools.RSAUtils;
import com.elraro.util.ScreenUtil;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.util.UserUtils;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.view.AliVideoPlayView;
import com.elraro.view.ConfirmExit;
import com.elraro.view.MyRelativeLayout;
import com.elraro.view.UnInterestPop;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Row kinds are the FLAG_* constants 0 to 6. getItemViewType returns one of them and getView
 * switches on the same value, so a recycled view is only handed back for a row of the same kind.
 */
public class MixAdapter extends BaseAdapter {
    private static final int FLAG_NO_IMAGE = 0;
    private static final int FLAG_SINGLE_IMAGE = 1;
    private static final int FLAG_MULTI_IMAGE = 2;
    /**
     * The values continue from FLAG_MULTI_IMAGE and give 3, 4, 5 and 6. A new kind must get a
     * value below the count that getViewTypeCount returns.
     */
    private static final int FLAG_VIDEO = FLAG_MULTI_IMAGE + 1;
    private static final int FLAG_AD_BIG = FLAG_MULTI_IMAGE + 2;
    private static final int FLAG_TOP_REFRESH = FLAG_MULTI_IMAGE + 3;
    private static final int FLAG_NEWS_BIG = FLAG_MULTI_IMAGE + 4;
    /**
     * This is the live list the adapter shows. It is public and can be swapped by resetData, and
     * the not-interested and favourite-removal callbacks remove items from it directly.
     */
    public List<ListItemInfo> mNewsData;
    private LayoutInflater mInflater;
    /**
     * This activity is used for inflation, screen sizes, colours, toasts, dialogs and for starting
     * the detail page.
     */
    private Activity c;
    /**
     * Thumbnail width shared by single-image and three-image rows. It is computed once in the
     * constructor.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * This value is returned by areAllItemsEnabled and is false until setEnable is called.
     */
    private boolean enable;
    /**
     * Toast text indexed by the numeric result string in collectDel. Only the result "1" reaches
     * it, so only index 1 is shown.
     */
    private String[] collectStatus = {"操作失败,请重试", "取消成功"};
    private String mCategory;
    /**
     * -1 means no row should start playback. The play callback stores a position here, and
     * comportData resets it to -1 after it attaches the surface for that position.
     */
    private int currentPosition = -1;// 正在播放的item
    /**
     * When true, loadPreData cancels the running preload instead of starting one.
     */
    private boolean scrollState = false;
    /**
     * Ids of items this adapter has already preloaded and cached, so loadPreData does not fetch
     * them twice.
     */
    private LinkedList<String> localNewsIdList = new LinkedList<String>();
    /**
     * loadPreData only preloads when this is null or "NewsFragment".
     */
    private String currentFragmentName;
    /**
     * Passed to ad post logging. It stays empty unless the four-argument constructor is used.
     */
    private String searchKeyWords = "";
    /**
     * No code in this class assigns this field, so it is 0 and resetWidthHeight uses the full
     * screen width.
     */
    private int offset;
    /**
     * Only the most recently started preload is kept here, so a cancel reaches only that one.
     */
    private AsyncTask<String, Void, NewsInfo> mGetPreDataTask;
    /**
     * Read-count labels are shown only when this flag is set through the boolean constructor.
     */
    private boolean isShowReadCount;
    /* 屏幕宽度 */
    private int screenWidth;
    /* checkBox是否有选中事件 */
    private boolean ignoreChange;
    /**
     * sp存项目所有的字段
     */
    protected SharedPreferences mPreferences;

    /**
     * Sizes the thumbnails from the screen width. For example, a 1080 px screen at density 3 has a
     * 30 dp margin of 90 px, which gives a width of (1080 - 90) / 3 = 330 and a height of 330 * 6
     * / 9 = 220.
     */
    public MixAdapter(Activity c, List<ListItemInfo> mNewsData, String mCategory) {
        this.c = c;
        this.mNewsData = mNewsData;
        mInflater = LayoutInflater.from(c);
        // This local value is not the offset field, which stays 0.
        int offset = ScreenUtil.dip2px(c, 30);
        imageWidth = (ScreenUtil.getScreenWidth(c) - offset) / 3;
        // The integer math keeps a 3:2 width-to-height ratio, truncated.
        imageHeight = imageWidth * 6 / 9;
        this.mCategory = mCategory;
        // The shared preferences are loaded here, but none of this class's methods read them.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        screenWidth = ScreenUtil.getScreenWidth(c);
    }

    /**
     * A null category turns off the position-based time labels in doShowData and the delete
     * button, except for favourite items.
     */
    public MixAdapter(Activity c, List<ListItemInfo> mNewsData) {
        this(c, mNewsData, null);
    }

    /**
     * Delegates with a null category, then turns on the read-count label.
     */
    public MixAdapter(Activity c, List<ListItemInfo> mNewsData, boolean isShowReadCount) {
        this(c, mNewsData);
        this.isShowReadCount = isShowReadCount;
    }

    /**
     * The keywords only reach the ad logging in commonPart.
     */
    public MixAdapter(Activity c, List<ListItemInfo> mNewsData, String mCategory, String searchKeyWords) {
        this(c, mNewsData, mCategory);
        this.searchKeyWords = searchKeyWords;

    }

    /**
     * Only the reference is replaced. The caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void resetData(List<ListItemInfo> mNewsData) {
        this.mNewsData = mNewsData;
    }

    @Override
    public int getCount() {
        // The list must not be null. Its size is the row count, including the top-refresh marker
        // rows.
        return mNewsData.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // The checks run in priority order: refresh marker, then video, then big ad, then big
        // picture, then image count.
        ListItemInfo itemInfo = mNewsData.get(position);
        int flagType = 0;

        // A state of -1 marks the top-refresh placeholder. It takes precedence over every other
        // field.
        if (Integer.valueOf(itemInfo.getState()) != null && itemInfo.getState() == -1) {
            flagType = FLAG_TOP_REFRESH;

        } else if (!TextUtils.isEmpty(itemInfo.getVideoDecodUrl())) {
            // A non-empty decoded video URL makes a video row whatever images the item has.
            flagType = FLAG_VIDEO;
        } else {
            String[] imgSids = itemInfo.getImgSids();

            // When imgSids is null, flagType stays FLAG_NO_IMAGE. This includes a big ad that has
            // no image ids.
            if (imgSids != null) {
                // Big ads are checked before the bigimage type, so an item that is both gets the
                // ad layout.
                if (isAd(itemInfo) && itemInfo.isBig()) {
                    return FLAG_AD_BIG;
                }
                String type = itemInfo.getImgType();
                // An imgType of exactly "bigimage" (case-sensitive) selects the full-width picture
                // row with vote buttons.
                if (!TextUtils.isEmpty(type) && type.equals("bigimage")) {
                    return FLAG_NEWS_BIG;
                } else {
                    int len = imgSids.length;
                    // For example, 0 ids give FLAG_NO_IMAGE, 1 or 2 ids give FLAG_SINGLE_IMAGE
                    // (only imgSids[0] is shown), and 3 or more give FLAG_MULTI_IMAGE, which reads
                    // indexes 0 to 2.
                    if (len >= 1) {
                        flagType = len > 2 ? FLAG_MULTI_IMAGE
                                : FLAG_SINGLE_IMAGE;
                    }
                }
            }
        }
        return flagType;
    }

    /**
     * Sets the value areAllItemsEnabled reports. The list reads it when deciding on dividers and
     * selection.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return enable;
    }

    @Override
    public int getViewTypeCount() {
        // 6 + 1 = 7 slots, one for each FLAG value from 0 to 6.
        return FLAG_TOP_REFRESH + 2;
    }

    /**
     * 需要额外布局元素添加
     *
     * @param mInflater
     * @param vh        注意不要屏蔽删除收藏的头
     * @param cv
     * @return
     */
    private View addExternalLayout(LayoutInflater mInflater, final ViewHolder vh, View cv) {
        // The inflated wrapper holds the checkbox and the MyRelativeLayout container. The row
        // layout is placed inside the container, so later findViewById calls on the wrapper still
        // reach the row's own views.
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.item_delete_contaner, null);
        vh.container = (MyRelativeLayout) view.findViewById(R.id.item_container);
        vh.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // Index 0 puts the row beneath the container's existing children, so the checkbox stays on
        // top.
        vh.container.addView(cv, 0);
        ViewGroup.LayoutParams layoutParams = vh.container.getLayoutParams();
        // The container is widened to the full screen width, so the row keeps its width when the
        // checkbox area becomes visible beside it.
        layoutParams.width = screenWidth;
        return view;
    }

    /**
     * 额外业务处理
     *
     * @param vh
     * @param itemInfo item对象
     */
    private void addExternalHandle(final ViewHolder vh, final ListItemInfo itemInfo) {
        // Rows built without addExternalLayout have no checkbox, so this returns without doing
        // anything.
        if (vh.checkBox == null) {
            return;
        }
        // The checkbox shows only on the favourites category while the static delete mode of
        // MyFavNewsActivity is on.
        if ("收藏".equals(mCategory) && MyFavNewsActivity.isDeleteMode) {
            ((View) vh.checkBox.getParent()).setVisibility(View.VISIBLE);
            // With intercepting on, the container handles touches itself instead of the row's
            // children.
            vh.container.setInterceptChild(true);
            // A recycled row still carries the listener that captured its previous item. The flag
            // stops that old listener from writing the restored check state into the wrong item.
            ignoreChange = true;
            vh.checkBox.setChecked(itemInfo.isFavDelete());
            ignoreChange = false;
            // A new listener is set on every bind, so each check change updates the item this row
            // currently shows.
            vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (ignoreChange) {
                        return;
                    }
                    itemInfo.setFavDelete(b);
                }
            });
        } else {
            // Outside delete mode, touches pass to the row's children again and the checkbox area
            // is removed from layout.
            vh.container.setInterceptChild(false);
            ((View) vh.checkBox.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * 根据item的类型加载不同的布局
     */
    @Override
    public View getView(final int position, View cv, ViewGroup parent) {
        // Each case inflates and caches views only when cv is null, and then binds the data on
        // every call, because a recycled cv still shows an earlier item.
        final ListItemInfo itemInfo = mNewsData.get(position);
        int viewType = getItemViewType(position);
        // The value comes from getItemViewType, so a recycled cv passed in here was built for the
        // same case.
        switch (viewType) {
            case FLAG_NO_IMAGE:// 无图新闻
                ViewHolder vh;
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.item_news_one, null);
                    // cv now points to the wrapper, and the wrapper is what gets tagged and
                    // returned.
                    cv = addExternalLayout(mInflater, vh, cv);
                    initBottomView(cv, vh);
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                // Checkbox state is bound before the common fields for every row kind that has the
                // wrapper.
                addExternalHandle(vh,itemInfo);
                commonPart(position, itemInfo, vh);
                break;
            case FLAG_SINGLE_IMAGE:// 单张图新闻
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.item_news_two, null);
                    cv = addExternalLayout(mInflater, vh, cv);
                    vh.singleImage = (ImageView) cv
                            .findViewById(R.id.xnews_image_single);
                    ViewGroup.LayoutParams lp = vh.singleImage
                            .getLayoutParams();
                    lp.width = imageWidth;
                    lp.height = imageHeight;
                    initBottomView(cv, vh);
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                addExternalHandle(vh,itemInfo);
                commonPart(position, itemInfo, vh);
                String[] imgSids1 = itemInfo.getImgSids();
                // Ad thumbnails load even when images are turned off globally. Other items follow
                // the NewsApplication image setting.
                if (isAd(itemInfo)) {
                    ((View) vh.singleImage.getParent()).setVisibility(View.VISIBLE);
                    AsynImageLoader.showImageAsyn(vh.singleImage, imgSids1[0], R.drawable.nopic);
                } else {
                    showOrHiddenImageView(FLAG_SINGLE_IMAGE, c, imgSids1[0], vh.singleImage);
                }
                break;
            case FLAG_MULTI_IMAGE:// 多张图新闻
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.item_news_three, null);
                    cv = addExternalLayout(mInflater, vh, cv);
                    vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
                    vh.imageSizeTv = (TextView) cv.findViewById(R.id.xnews_image_size_text);
                    vh.multImage1 = (ImageView) cv.findViewById(R.id.xnews_image_mult_1);
                    vh.multImage2 = (ImageView) cv.findViewById(R.id.xnews_image_mult_2);
                    vh.multImage3 = (ImageView) cv.findViewById(R.id.xnews_image_mult_3);
                    initBottomView(cv, vh);
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                addExternalHandle(vh,itemInfo);
                commonPart(position, itemInfo, vh);
                String[] imgSids2 = itemInfo.getImgSids();
                // The group badge shows the total id count, so an item with 5 ids reads "5图" even
                // though only three images are displayed.
                if (itemInfo.imgGroup) {
                    vh.imageSizeTv.setText(imgSids2.length + "图");
                    vh.imageSizeTv.setVisibility(View.VISIBLE);
                } else {
                    if (vh.imageSizeTv != null) {
                        vh.imageSizeTv.setVisibility(View.GONE);
                    }
                }
                // Each slot is resized to the shared thumbnail size before it loads, and a slot is
                // skipped if its view or its layout params are missing.
                if (vh.multImage1 != null && vh.multImage1.getLayoutParams() != null) {
                    vh.multImage1.getLayoutParams().height = imageHeight;
                    vh.multImage1.getLayoutParams().width = imageWidth;
                    showOrHiddenImageView(FLAG_MULTI_IMAGE, c, imgSids2[0], vh.multImage1);
                }
                if (vh.multImage2 != null && vh.multImage2.getLayoutParams() != null) {
                    vh.multImage2.getLayoutParams().height = imageHeight;
                    vh.multImage2.getLayoutParams().width = imageWidth;
                    showOrHiddenImageView(FLAG_MULTI_IMAGE, c, imgSids2[1], vh.multImage2);
                }
                if (vh.multImage3 != null && vh.multImage3.getLayoutParams() != null) {
                    vh.multImage3.getLayoutParams().height = imageHeight;
                    vh.multImage3.getLayoutParams().width = imageWidth;
                    showOrHiddenImageView(FLAG_MULTI_IMAGE, c, imgSids2[2], vh.multImage3);
                }
                break;
            case FLAG_VIDEO:// 视频布局
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.item_news_four, null);
                    cv = addExternalLayout(mInflater, vh, cv);
                    vh.playViewLy = (RelativeLayout) cv.findViewById(R.id.xvideo_video_show_layout);
                    vh.vBottomLy = cv.findViewById(R.id.xvideo_video_bottom_layout);
                    initBottomView(cv, vh);
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                addExternalHandle(vh,itemInfo);
                // The click listener is set before comportData. The click reads the player from
                // vBottomLy's tag, which comportData sets.
                setOnClick(vh.vBottomLy, itemInfo);
                comportData(position, itemInfo, vh);
                commonPart(position, itemInfo, vh);
                break;
            case FLAG_AD_BIG:// 大图广告
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.item_news_ad_big, null);
                    vh.adImage = (ImageView) cv.findViewById(R.id.xnews_image_ad);
                    ViewGroup.LayoutParams lp = vh.adImage.getLayoutParams();
                    // This height is set only when the row is inflated. For example, an ad 400 dp
                    // wide at density 3 is 1200 px, which exceeds a 1080 px screen, so
                    // resetWidthHeight scales it. A ratio of 400/200 then gives a height of 540
                    // px. A narrower ad uses its own dp height converted to px.
                    if (ScreenUtil.dip2px(c, itemInfo.getWidth()) > ScreenUtil.getScreenWidth(c)) {
                        lp.height = resetWidthHeight(itemInfo)[1];
                    } else {
                        lp.height = ScreenUtil.dip2px(c, itemInfo.getHeight());
                    }
                    initBottomView(cv, vh);
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                // Big ad rows are not wrapped and have no checkbox, so addExternalHandle is not
                // called.
                commonPart(position, itemInfo, vh);
                String[] imgSids3 = itemInfo.getImgSids();
                // The image is loaded from imgSids[0]. getItemViewType only picks this kind when
                // imgSids is non-null.
                AsynImageLoader.showImageAsyn(vh.adImage, imgSids3[0], R.drawable.nopic);
                break;
            // The marker row only has its layout inflated. Nothing about the item is bound.
            case FLAG_TOP_REFRESH:// 顶边的位置记录
                if (cv == null) {
                    vh = new ViewHolder();
                    cv = mInflater.inflate(R.layout.top_record_postion, null);
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                break;
            case FLAG_NEWS_BIG:// 大图
                if (cv == null) {
                    vh = new ViewHolder();
                    // This layout skips initBottomView and commonPart, so only the views looked up
                    // here are bound, by initBigGirlPicView.
                    cv = mInflater.inflate(R.layout.item_news_five_big, null);
                    cv = addExternalLayout(mInflater, vh, cv);
                    vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
                    vh.adImage = (ImageView) cv.findViewById(R.id.xnews_image_ad);
                    vh.upTv = (TextView) cv.findViewById(R.id.agree);
                    vh.downTv = (TextView) cv.findViewById(R.id.disagree);
                    vh.commentTv = (TextView) cv.findViewById(R.id.comment_tv);
                    vh.shareTv = cv.findViewById(R.id.more_options);
                    cv.setTag(vh);
                } else {
                    vh = (ViewHolder) cv.getTag();
                }
                addExternalHandle(vh,itemInfo);
                initBigGirlPicView(vh, itemInfo);
                break;
        }
        return cv;
    }

    /**
     * 处理显示imageView的显示或隐藏
     * @param flagSingleImage
     * @param c
     * @param imgSid
     * @param imageView
     */
    public void showOrHiddenImageView(int flagSingleImage, Activity c, String imgSid, ImageView imageView) {
        // A null view, for example a slot missing from the layout, is ignored.
        if(imageView == null){
            return;
        }
        // The global image setting decides visibility. Single-image rows hide or show the image's
        // parent container, and other kinds toggle only the image view.
        if (NewsApplication.isShowNewsImg) {
            switch (flagSingleImage) {
                case FLAG_SINGLE_IMAGE:
                    ((View) imageView.getParent()).setVisibility(View.VISIBLE);
                    break;
                default:
                    imageView.setVisibility(View.VISIBLE);
                    break;
            }
            AsynImageLoader.showImageAsyn(imageView, imgSid, R.drawable.nopic);
        } else {
            switch (flagSingleImage) {
                case FLAG_SINGLE_IMAGE:
                    ((View) imageView.getParent()).setVisibility(View.GONE);
                    break;
                default:
                    imageView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 大图部分显示
     *
     * @param vh
     * @param itemInfo
     */
    private void initBigGirlPicView(final ViewHolder vh, final ListItemInfo itemInfo) {
        // Counts are cleared first because the row may be recycled. A zero count stays blank
        // instead of showing "0". They come from the NewsInfo a vote updates, when there is one.
        NewsInfo newsInfo = itemInfo.getNewsInfo();
        // Counts come from the attached NewsInfo when there is one, otherwise from the list item
        // itself.
        int up = newsInfo == null ? itemInfo.getUp() : newsInfo.getUp();
        int down = newsInfo == null ? itemInfo.getDown() : newsInfo.getDown();
        vh.upTv.setText("");
        if(up != 0){
            vh.upTv.setText(String.valueOf(up));
        }
        vh.downTv.setText("");
        if(down != 0){
            vh.downTv.setText(String.valueOf(down));
        }
        vh.commentTv.setText("");
        // A comment count of "0" or an empty count leaves the label blank.
        if(!TextUtils.isEmpty(itemInfo.getCmtNum()) && !itemInfo.getCmtNum().equals("0")){
            String commentNum =itemInfo.getCmtNum();
            vh.commentTv.setText(commentNum);
        }

        // The picture fills the screen width minus 22 dp and keeps the source aspect ratio in
        // integer math.
        int sW = ScreenUtil.getScreenWidth(c);
        int padding = ScreenUtil.dip2px(c,22);
        int height = itemInfo.getHeight();
        int width = itemInfo.getWidth();

        // For example, a 1080 px screen at density 3 minus 66 px gives 1014. A 600 x 900 image
        // then gives 1014 * 900 / 600 = 1521 px. A width of 0 throws ArithmeticException here.
        int wh = (sW - padding) * height / width;

        ViewGroup.LayoutParams params = vh.adImage.getLayoutParams();
        params.width = sW - padding;
        params.height = wh;
        vh.adImage.setLayoutParams(params);

        String[] imgSids3 = itemInfo.getImgSids();
        String imgUrl = "";
        // When there are no image ids, the empty URL is passed to the loader, which is given the
        // nopic placeholder.
        if (imgSids3 != null && imgSids3.length > 0) {
            imgUrl = imgSids3[0];
        }

        AsynImageLoader.showImageAsyn(vh.adImage, imgUrl, R.drawable.nopic);

        if(!TextUtils.isEmpty(itemInfo.getTitle())){
            vh.titleTv.setText(itemInfo.getTitle());
            vh.titleTv.setVisibility(View.VISIBLE);
        }else{
            vh.titleTv.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so they capture the item and holder of the
        // current bind. +1 means agree and -1 means disagree.
        vh.upTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAgreeDyn(itemInfo, vh,1);

            }
        });

        vh.downTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateAgreeDyn(itemInfo, vh,-1);
            }
        });

        // The share entity is built lazily, when the dialog asks for it, from the item's title,
        // detail path and first usable image.
        vh.shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialog(v.getContext(), true, new ShareDialog.OnShareListener() {
                    @Override
                    public ShareEntity share() {
                        ShareEntity entity = new ShareEntity();
                        entity.setShareTitle(itemInfo.getTitle());
                        entity.setShareText("美女大图分享");
                        entity.setShareUrl(itemInfo.getDetailPath());
                        String sharePidUrl ="";
                        // The first image id is used, or the second one when the first is empty.
                        // The share image is set only when one of these is non-empty.
                        if (itemInfo.getImgSids() != null && itemInfo.getImgSids().length > 0) {
                            sharePidUrl =itemInfo.getImgSids()[0];
                            if(TextUtils.isEmpty(sharePidUrl) && itemInfo.getImgSids().length > 1){
                                sharePidUrl = itemInfo.getImgSids()[1];
                            }
                        }
                        if(!TextUtils.isEmpty(sharePidUrl)){
                            entity.setShareImageUrl(sharePidUrl);
                        }
                        entity.setFromType("from_news");
                        return entity;
                    }
                }, 1001).show();
            }
        });
    }

    /**
     * 赞同或不赞同的更新动态
     * @param listItemInfo
     * @param vh
     * @param vote
     */
    private void updateAgreeDyn(final ListItemInfo listItemInfo, final ViewHolder vh, final int vote) {
        // The context is taken from the view, not the adapter field, and the vote request runs off
        // the main thread.
        final Context c = vh.upTv.getContext();
        final TopDownOperate topDownOperate = TopDownOperate.getInstance();
        new AsyncTask<String,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(String... params) {
                // The vote value and the "thumbup" type go to TopDownOperate. It returns whether
                // the server result was valid.
                boolean isValidResult = topDownOperate.newsAgreeOrDis(c, vote, listItemInfo, "thumbup");
                return isValidResult;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Nothing changes on the screen when the vote fails.
                if(result){
                    TopDownOperate topDownOperate = com.elraro.bll.protocol.TopDownOperate.getInstance();
                    // The NewsInfo is taken from the item's generic object first, with the
                    // attached NewsInfo as a fallback. This is the object whose count getPraiseStr
                    // formats.
                    NewsInfo newsInfo = (NewsInfo)listItemInfo.getObject();
                    if(newsInfo == null){
                        newsInfo = listItemInfo.getNewsInfo();
                    }
                    // Only the tapped button's label is updated and animated. The animation
                    // assumes the label's parent is a LinearLayout.
                    if(vote == 1){
                        vh.upTv.setText(String.valueOf(topDownOperate.getPraiseStr(newsInfo,true)));
                        TopDownOperate.getInstance().animationPlus(c, (LinearLayout) vh.upTv.getParent());
                    }else{
                        vh.downTv.setText(String.valueOf(topDownOperate.getPraiseStr(newsInfo,true)));
                        TopDownOperate.getInstance().animationPlus(c, (LinearLayout) vh.downTv.getParent());
                    }
                }
            }
        }.execute();
    }

    /**
     * 为整块视频添加点击事件
     *
     * @param vBottomLy
     * @param itemInfo
     */
    private void setOnClick(View vBottomLy, final ListItemInfo itemInfo) {
        // A tap on the bottom area makes this row's player the single application-wide player and
        // then opens the detail page for the item.
        vBottomLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // comportData stores the row's player as this view's tag.
                AliVideoPlayView videoView = (AliVideoPlayView) v.getTag();
                // Any other player that is active gets stopped before the reference is switched,
                // so at most one row plays.
                if (NewsApplication.aliVideoPlayView != null) {
                    if (NewsApplication.aliVideoPlayView != videoView) {
                        NewsApplication.aliVideoPlayView.stop();
                        NewsApplication.aliVideoPlayView = null;
                        NewsApplication.aliVideoPlayView = videoView;
                    }
                } else {
                    NewsApplication.aliVideoPlayView = videoView;
                }
                // The player is marked for detail use before it is detached from the list row.
                NewsApplication.aliVideoPlayView.setVideoDetailFlag(true);
                RelativeLayout videoContainer = (RelativeLayout) videoView.getParent();
                // Removing the player empties the row's container. On the next bind, comportData
                // finds no child there and creates a new player.
                videoContainer.removeAllViews();
                currentPosition = -1;
                // Clearing currentPosition before the redraw keeps every visible video row
                // stopped.
                notifyDataSetChanged();
                // 跳转到详情页
                Intent intent = new Intent(c, NewsDetailActivity.class);
                // The whole list item is passed to NewsDetailActivity under the "newsInfo" key.
                intent.putExtra("newsInfo", itemInfo);
                c.startActivity(intent);
            }
        });
    }

    /**
     * 处理视频数据
     *
     * @param position
     * @param listItemInfo
     * @param vh
     */
    private void comportData(final int position, final ListItemInfo listItemInfo, final ViewHolder vh) {
        try {
            // A player left in a recycled row is reused after it is stopped and cleared. Any other
            // child is replaced with a new player.
            View viewChild = vh.playViewLy.getChildAt(0);
            final AliVideoPlayView videoView;
            if (viewChild != null && viewChild instanceof AliVideoPlayView) {
                videoView = (AliVideoPlayView) viewChild;
                videoView.stop();
                videoView.setVideo(null);
            } else {
                videoView = new AliVideoPlayView(c);
                vh.playViewLy.removeAllViews();
                vh.playViewLy.addView(videoView);
            }
            String imgUrl = "";
            if (listItemInfo.getImgSids() != null && listItemInfo.getImgSids().length > 0) {
                String[] imgSids = listItemInfo.getImgSids();
                // The cover is the first non-empty image id. If every id is empty it stays "".
                for (String str : imgSids) {
                    if (!TextUtils.isEmpty(str)) {
                        imgUrl = str;
                        break;
                    }
                }
            }
            // 视频展示数据
            Video mVideo = new Video();
            mVideo.setId(listItemInfo.getId());
            mVideo.setId(listItemInfo.getId());
            mVideo.setTitle(listItemInfo.getTitle());
            mVideo.setImagePath(imgUrl);
            mVideo.setVideoPath(listItemInfo.getVideoDecodUrl());
            mVideo.setDetailPath(listItemInfo.getDetailPath());
            mVideo.setVideoAD(listItemInfo.getVideoAD());
            mVideo.setTotalTime(listItemInfo.getTotalTime());
            // The Video object is rebuilt from the item on every bind, so a recycled player never
            // keeps the previous row's video.
            videoView.setVideo(mVideo);
            // This tag is what setOnClick's listener reads to find the row's player.
            vh.vBottomLy.setTag(videoView);

            // When playback starts, the row records its position and redraws. The redraw stops the
            // players of other rows and runs the else branch below for this one.
            videoView.setOnPlayActionListener(new AliVideoPlayView.OnPalyActionListener() {

                @Override
                public void callBack() {
                    currentPosition = position;
                    notifyDataSetChanged();
                }
            });
            final AliVideoPlayView view = videoView;
            // Taps on the title or cover open the detail page through the bottom area's click,
            // except when the player already lives inside NewsDetailActivity.
            videoView.videoTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if(!(view.context instanceof NewsDetailActivity)){
                        vh.vBottomLy.performClick();
                    }
                }
            });

            videoView.videoImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if(!(view.context instanceof NewsDetailActivity)){
                        vh.vBottomLy.performClick();
                    }
                }
            });

            // Every position except the one marked by the play callback has its player stopped.
            if (currentPosition != position) {
                videoView.stop();
            } else {
                // The surface is attached and registered as the application-wide player.
                // currentPosition is then reset, so later redraws stop this row unless play is
                // pressed again.
                videoView.initSurface();
                NewsApplication.aliVideoPlayView = videoView;
                currentPosition = -1;
            }
        } catch (Exception e) {
            // Any failure while binding is printed, and the row is left partly bound rather than
            // crashing the list.
            e.printStackTrace();
        }
    }

    /**
     * 计算图片宽度、高度
     *
     * @param itemInfo
     * @return
     */
    private int[] resetWidthHeight(ListItemInfo itemInfo) {
        // Returns null only when NumberFormatException is thrown. The caller indexes the result
        // straight away.
        int sizes[] = null;
        try {
            int imgWidthPx = ScreenUtil.getScreenWidth(c) - offset;
            // Width over height as a double. For example, 400 / 200 gives 2.0.
            double ratio = (double) itemInfo.getWidth() / itemInfo.getHeight();
            // The width divided by the ratio is truncated toward zero. An item height of 0 gives
            // an infinite ratio and so a height of 0.
            int imgHightPx = new Double(imgWidthPx / ratio).intValue();
            sizes = new int[]{imgWidthPx, imgHightPx};
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sizes;
    }

    /** 设置stateImage的显示隐藏状态 */
    private void doShowStateImage(final ListItemInfo itemInfo, final ViewHolder vh) {
        // State 0 or 4 means no badge, and ads never show one. Any other state shows the view and
        // lets showStateImage choose the icon or hide it again.
        int state = itemInfo.getState();
        if ((state != 0 && state != 4) && !isAd(itemInfo)) {
            vh.stateImage.setVisibility(View.VISIBLE);
            showStateImage(vh, state, false);
        } else {
            vh.stateImage.setVisibility(View.GONE);
        }
    }

    /** 处理显示siteSouceeTv字段的显示与隐藏 */
    private void doShowSiteSource(final ListItemInfo itemInfo, final ViewHolder vh) {
        // An empty site hides the source label, so recycled rows do not keep an old source.
        String site = itemInfo.getSite();
        if (!TextUtils.isEmpty(site)) {
            vh.siteSouceeTv.setVisibility(View.VISIBLE);
            vh.siteSouceeTv.setText(site);
        } else {
            vh.siteSouceeTv.setVisibility(View.GONE);
        }
    }

    /** 处理显示时间的标示位置 */
    private void doShowData(final int postion, final ListItemInfo itemInfo, final ViewHolder vh) {
        // With a category set, rows 0 to 4, 5 to 9 and 10 to 14 get fixed relative-time labels,
        // and later rows get the item's own time. Without a category, every row uses the item's
        // time.
        if (!TextUtils.isEmpty(mCategory)) {
            // For example, position 7 passes the second label. An item with index "nnews" shows
            // that label, while an item with index "video" shows its own time.
            if (postion < 5) {
                vh.timeTv.setText(refreshNewsTime(itemInfo, "刚刚"));
            } else if (5 <= postion && postion < 10) {
                vh.timeTv.setText(refreshNewsTime(itemInfo, "2分钟前"));
            } else if (10 <= postion && postion < 15) {
                vh.timeTv.setText(refreshNewsTime(itemInfo, "5分钟前"));
            } else {
                vh.timeTv.setText(refreshNewsTime(itemInfo, ""));
            }
        } else {
            vh.timeTv.setText(refreshNewsTime(itemInfo, ""));
        }
    }

    private String refreshNewsTime(ListItemInfo itemInfo, String value) {
        // The fixed label is kept only when it is non-empty and the index is one of five kinds,
        // compared case-insensitively. Otherwise the item's time is used, or "" when the item has
        // none.
        if (itemInfo.getIndex() != null && !TextUtils.isEmpty(value)
                && (itemInfo.getIndex().equalsIgnoreCase("simage")
                || itemInfo.getIndex().equalsIgnoreCase("nnews")
                || itemInfo.getIndex().equalsIgnoreCase("nnews-city")
                || itemInfo.getIndex().equalsIgnoreCase("wemedia")
                || itemInfo.getIndex().equalsIgnoreCase("zhuanti"))) {
            value = value;
        } else {
            value = TextUtils.isEmpty(itemInfo.getTime()) ? "" : itemInfo
                    .getTime().toString();
        }
        return value;
    }

    /**
     * 公共的控件处理
     *
     * @param postion
     * @param itemInfo
     * @param vh
     */
    private void commonPart(final int postion, final ListItemInfo itemInfo, final ViewHolder vh) {
        // Read items get the grey title colour and unread ones the normal colour. refreshColor
        // relies on this to repaint titles after items are marked read.
        if (vh.titleTv != null) {
            vh.titleTv.setText(itemInfo.getTitle());
            if (itemInfo.isRead()) {
                vh.titleTv.setTextColor(c.getResources().getColor(R.color.newsite_gary));
            } else {
                vh.titleTv.setTextColor(c.getResources().getColor(R.color.news_color));
            }
        }
        // The literal text "null", in any case, is treated as missing and hides the label.
        if (isShowReadCount && !TextUtils.isEmpty(itemInfo.readCount) && !"null".equalsIgnoreCase(itemInfo.readCount)) {
            vh.readCountTv.setText(itemInfo.readCount);
            vh.readCountTv.setVisibility(View.VISIBLE);
        } else {
            vh.readCountTv.setVisibility(View.GONE);
        }

        doShowStateImage(itemInfo, vh);

        doShowSiteSource(itemInfo, vh);

        doShowData(postion, itemInfo, vh);

        // Ads show the ad tag and never a delete button.
        if (isAd(itemInfo)) {
            vh.adFlagTv.setVisibility(View.VISIBLE);

            if (vh.deleteBtn != null) {
                vh.deleteBtn.setVisibility(View.GONE);
            }

        } else {
            vh.adFlagTv.setVisibility(View.GONE);
            // 进行不敢兴趣操作

            if ((mCategory == null || !mCategory.equals("推荐")) && !itemInfo.isFav()) {

                if (vh.deleteBtn != null) {
                    vh.deleteBtn.setVisibility(View.GONE);
                }

            } else {
                // The delete button appears only on the "推荐" category, or on items marked as
                // favourites in any category.
                if (vh.deleteBtn != null) {
                    vh.deleteBtn.setVisibility(View.VISIBLE);

                    vh.deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // For favourites, a confirm dialog removes the favourite, but only
                            // when the "is_login" preference is true. The user id is sent
                            // RSA-encrypted.
                            if (itemInfo.isFav()) {
                                new ConfirmExit(c, new ConfirmExit.OnCirmInterestListener() {
                                    @Override
                                    public void onCirmInterestListener() {
                                        if (SharedPreferencesUtils.getBoolean(c, "is_login")) {
                                            collectDel(itemInfo, RSAUtils.encrypt(UserUtils.getUserId(c)));

                                        }
                                    }
                                });
                            } else {
                                // The not-interested popup offers up to two reasons, the source
                                // site and the category, and each is added only when it is
                                // non-empty.
                                List<UnInterestPop.UnInterestEntity> list = new ArrayList<UnInterestPop.UnInterestEntity>();
                                if (!TextUtils.isEmpty(itemInfo.getSite())) {
                                    list.add(new UnInterestPop.UnInterestEntity("来源:" + itemInfo.getSite(), false));
                                }
                                if (!TextUtils.isEmpty(itemInfo.getCategory())) {
                                    list.add(new UnInterestPop.UnInterestEntity("分类:" + itemInfo.getCategory(), false));
                                }

                                new UnInterestPop(c, list, new UnInterestPop.OnUnInterestListener() {
                                    @Override
                                    public void onUnInterestListener(String s) {
                                        // 发送数据
                                        execNoLikeAsyn(itemInfo.getId(), s);
                                        // The server is notified first, and then the item is
                                        // removed by equals and the list redraws. An item already
                                        // gone from the list only triggers the redraw.
                                        int index = mNewsData.indexOf(itemInfo);
                                        if (index != -1) {
                                            mNewsData.remove(index);
                                        }
                                        notifyDataSetChanged();
                                        Toast.makeText(c, "将减少推荐类似新闻", Toast.LENGTH_SHORT).show();
                                    }
                                }).showAsDropDown(v, 0, 5);
                            }
                        }
                    });
                }
            }
        }
        /* 广告取数据时，不访问百度 */
        if (isAd(itemInfo) && (itemInfo.getNewsType() == null
                || !itemInfo.getNewsType().toString().equals(ListItemInfo.NewsType.BAIDU.toString()))) {
            // The adapter's category overwrites the item's category before logging. Because this
            // runs on every bind, a non-BAIDU ad row is logged again each time it is rebound.
            itemInfo.setCategory(mCategory);
            AdvertUnion.getInstance().recordPostLog(itemInfo, c, searchKeyWords);
        }

    }

    /**
     * 初始化底部布局
     *
     * @param cv
     * @param vh
     */
    private void initBottomView(View cv, ViewHolder vh) {
        // Looks up the footer views shared by every layout that calls this. A layout without one
        // of these ids leaves that field null.
        vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
        vh.stateImage = (ImageView) cv.findViewById(R.id.xnews_b_image_state);
        vh.siteSouceeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_site_soucee);
        vh.readCountTv = (TextView) cv.findViewById(R.id.xnews_b_tv_read_count);
        vh.timeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_news_time);
        vh.adFlagTv = (TextView) cv.findViewById(R.id.xnews_b_tv_ad_flag);
        vh.deleteBtn = (ImageView) cv.findViewById(R.id.xnews_b_image_news_delete);
    }

    //是否为广告
    public boolean isAd(ListItemInfo itemInfo) {
        // An item is treated as an ad if its resource type matches the ELRARO type, or if its news
        // type is one of the three listed.
        return AdvertUnion.getInstance().getResourceType(itemInfo)
                .equalsIgnoreCase(ListItemInfo.NewsType.ELRARO.toString())
                || (itemInfo.getNewsType() != null
                && (ListItemInfo.NewsType.BAIDU.toString().equals(itemInfo.getNewsType().toString())
                || ListItemInfo.NewsType.ELRARO.toString().equals(itemInfo.getNewsType().toString())
                || ListItemInfo.NewsType.NetEase.toString().equals(itemInfo.getNewsType().toString())));
    }

    /** 展示图片是状态图 */
    private void showStateImage(final ViewHolder h, int flag, boolean isDyn) {
        // Chooses the badge icon for states 10, 1, 3 and 2. Any other state, such as 5, hides the
        // badge that doShowStateImage just made visible.
        switch (flag) {
            case 10:
                h.stateImage.setImageResource(R.drawable.list_zti);
                break;
            case 1:
                h.stateImage.setImageResource(R.drawable.list_ding);
                break;
            case 3:
                h.stateImage.setImageResource(R.drawable.list_re);
                break;
            case 2:
                h.stateImage.setImageResource(R.drawable.list_jian);
                break;
            default:
                h.stateImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 发送不感兴趣新闻异步请求
     *
     * @param id
     */
    private void execNoLikeAsyn(final String id, final String s) {

        // The item id, the device id and the chosen reason text are sent from a background thread.
        // The list has already removed the item, whatever the reply.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String result = TopNewsProcess.noLike(id,
                        NewsApplication.deviceId, s);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null or malformed reply, or one without a "result" key, is caught and printed.
                try {
                    boolean ret = "1".equals(new JSONObject(result).getString(
                            "result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /** 去掉收藏的接口 */
    private void collectDel(final ListItemInfo listItemInfo, final String uid) {
        // Sends the favourite request with the item's id, its index and the encrypted user id.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String csI = TopNewsProcess.newsFav(listItemInfo.getId(),
                        listItemInfo.getIndex(), uid);
                return csI;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // Only the reply "1" removes the item and shows a toast. Any other reply
                    // changes nothing, and a null reply is caught below.
                    if (result.equals("1")) {
                        mNewsData.remove(listItemInfo);
                        notifyDataSetChanged();
                        // The reply "1" is parsed to 1, which selects the second message.
                        Toast.makeText(c, collectStatus[Integer.valueOf(result)],
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Redraws every row, which re-applies the read or unread title colours in commonPart.
     */
    public void refreshColor() {
        notifyDataSetChanged();
    }

    /**
     * Set by the list owner to match scrolling. True makes loadPreData cancel instead of fetch.
     */
    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Only a null name or "NewsFragment" allows preloading.
     */
    public void setCurrentFragment(String currentFragmentName) {
        this.currentFragmentName = currentFragmentName;
    }

    /**
     * Call this per visible item. It either cancels the running preload, or starts one fetch when
     * every condition below holds.
     */
    public void loadPreData(final ListItemInfo listItemInfo) {
        // A null item is handled like scrolling, so it only cancels.
        if (scrollState || listItemInfo == null) {
            if (mGetPreDataTask != null
                    && mGetPreDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                mGetPreDataTask.cancel(true);
            }
        } else {
            // All of these must hold: the right fragment, not a refresh marker, not an ad, a
            // network type of "wifi" or "4G", not preloaded already, allowed by NewsDiscern, not
            // already in the cache, and the network enabled.
            if ((currentFragmentName == null || currentFragmentName
                    .equals("NewsFragment"))
                    && (Integer.valueOf(listItemInfo.getState()) == null || listItemInfo.getState() != -1)
                    && !isAd(listItemInfo)
                    && (NetworkUtil.getNetType(c).equals("wifi") || NetworkUtil
                    .getNetType(c).equals("4G"))
                    && (!(localNewsIdList != null && localNewsIdList.size() > 0 && localNewsIdList
                    .contains(listItemInfo.getId())))
                    && NewsDiscern.isCouldPreNews(listItemInfo)
                    && (!NewsCacheUtils.checkNewsExists(c,
                    listItemInfo.getId()))
                    && NetworkUtil.isNetworkEnable(c)) {
                mGetPreDataTask = new AsyncTask<String, Void, NewsInfo>() {
                    @Override
                    protected com.elraro.entity.NewsInfo doInBackground(String... params) {
                        // The detail is requested with the encrypted user id and the adapter's
                        // activity as context.
                        String userId = RSAUtils.encrypt(UserUtils.getUserId(c));
                        NewsInfo newsDetail = TopNewsProcess.newsPreDetail(listItemInfo.getId(), userId, c, true);
                        return newsDetail;
                    }

                    @Override
                    protected void onPostExecute(com.elraro.entity.NewsInfo newsInfo) {
                        super.onPostExecute(newsInfo);
                        if (newsInfo != null) {
                            // Marking the load type before writing lets cached entries be told
                            // apart as preloaded.
                            newsInfo.setLoadType(AppConfig.PRE_LOAD_TYPE);
                            NewsCacheUtils.writeCacheFile(c, newsInfo);
                            // The id is remembered only after a successful cache write, so a
                            // failed fetch can be retried later.
                            localNewsIdList.add(newsInfo.getId());
                            makeShowLog("推荐", newsInfo);
                        }
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                };
                // Starting the task replaces the field's reference. An earlier preload that is
                // still running is no longer reachable for cancelling.
                mGetPreDataTask.execute();
            }

        }
    }

    /**
     * The category argument is used, not the field. The show URL carries the item's id and index
     * and is recorded as a page view.
     */
    private void makeShowLog(String mCategory, NewsInfo ni) {
        String url = "https://news-api.example/news/detailShowJson.htm?id=" + ni.getId()
                + "&index=" + ni.getIndex() + "&behavior=show";
        TopNewsProcess.recordPVData(c, mCategory, url, true, true);
    }

    /**
     * Each inflated row keeps one holder in its tag. Which fields are filled depends on the row
     * kind: for example, only video rows set playViewLy and vBottomLy, and only big-picture rows
     * set upTv, downTv, commentTv and shareTv. The rest stay null.
     */
    private final class ViewHolder {
        ImageView adImage;
        TextView imageSizeTv;
        TextView titleTv;
        ImageView stateImage;
        TextView siteSouceeTv;
        TextView readCountTv;
        TextView timeTv;
        TextView adFlagTv;
        ImageView deleteBtn;
        ImageView singleImage;
        ImageView multImage1;
        ImageView multImage2;
        ImageView multImage3;
        RelativeLayout playViewLy;
        View vBottomLy;
        TextView upTv;
        TextView downTv;
        TextView commentTv;
        View shareTv;
        MyRelativeLayout container;
        CheckBox checkBox;
    }
}
