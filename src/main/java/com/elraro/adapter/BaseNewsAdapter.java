/*
 * Feeds a ListView with news rows, and each row is inflated from one layout that holds both a
 * general block and a video block. getView creates or reuses a ViewHolder and stores the row's
 * item in the shared newsInfo field. It then shows one of the two blocks according to
 * getMyItemViewType, and updateViewInfo passes the item to the subclass's update or
 * update_videoView. Helpers that subclasses call (newsStateImg, newsResourceSite, parseImageArray,
 * showStateImage) fill the holder's views and set margins from SearchApplication pixel values. The
 * SectionIndexer methods answer from mSections and mPositions, which initDateHead creates empty.
 */
package com.elraro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elraro.R;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.SearchApplication;
import com.elraro.view.VideoPlayView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class BaseNewsAdapter<T> extends BaseAdapter implements SectionIndexer {

    private static final String ACTION = "com.newslogin.broadcast";
    protected SharedPreferences mPreferences;

    protected String newsCategory;

    /**
     * This and mScrollEndCallBack stay null when the three-argument constructor is used, because
     * it passes null for both.
     */
    protected ListView mListView;
    List<T> newsList;
    /**
     * Item of the row being bound right now; getView sets it just before updateViewInfo reads it,
     * so it only has meaning during a getView call.
     */
    protected T newsInfo;
    private List<String> mSections;
    /**
     * Index-aligned with mSections, each entry being the first list position of that section;
     * getSectionForPosition binary-searches it, so it must stay in ascending order.
     */
    private List<Integer> mPositions;
    ListItemInfo listItemInfo;
    Activity activity;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ScrollEndCallBack mScrollEndCallBack 	= null;
    protected String userid							= "";

    LayoutInflater inflater = null;

    private Map<String, String> favHashMap = new HashMap<String, String>();

    public BaseNewsAdapter(Activity activity, List<T> newsList, String newsCategory, ScrollEndCallBack scrollEndCallBack, ListView listView) {

        this.activity 		= activity;
        this.newsList 		= newsList;
        this.newsCategory 	= newsCategory;
        this.mListView 		= listView;
        this.mScrollEndCallBack = scrollEndCallBack;
        // Runs before inflater and preferences are set, and makes sure the SectionIndexer methods
        // never see null lists.
        initDateHead();

        inflater 			= LayoutInflater.from(activity);
        mPreferences 		= PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public BaseNewsAdapter(Activity activity, List<T> newsList, String newsCategory) {
        this(activity, newsList, newsCategory, null, null);
    }

    private void initDateHead() {
        mSections = new ArrayList<String>();
        mPositions = new ArrayList<Integer>();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for a null or empty list; otherwise position must be in range, since
        // List.get is called directly.
        if (newsList == null || newsList.size() == 0)
            return null;
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever resetData swaps the list.
        return position;
    }

    /**
     * getMyItemViewType only ever returns TYPE_OTHER or TYPE_VIDEO, and getView's switch acts on
     * just those two.
     */
    final int TYPE_OTHER = 0;
    final int TYPE_VIDEO = 1;
    final int TYPE_TOP = 2;

    /**
     * A NewsInfo with a non-empty video string is a video row; anything else, including a
     * non-NewsInfo item or null, is TYPE_OTHER.
     */
    public int getMyItemViewType(Object info) {
        if (info instanceof NewsInfo) {
            NewsInfo nInfo = (NewsInfo) info;
            if (!TextUtils.isEmpty(nInfo.getVideo())) {
                return TYPE_VIDEO;
            }
        }
        return TYPE_OTHER;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder vh = null;
        if (cv == null) {
            vh 		= new ViewHolder();
            // One layout carries both blocks, so a recycled view serves either kind and only the
            // visibility of layout1 and layout2 changes per row.
            cv 		= LayoutInflater.from(activity).inflate(R.layout.fragment_news, null);
            vh.layout1 = cv.findViewById(R.id.viewstub_news_general);
            vh.layout2 = cv.findViewById(R.id.viewstub_news_video);

            initView(cv, vh);
            cv.setTag(vh);
        } else {
            vh = (ViewHolder) cv.getTag();
        }
        // A reused view without a holder tag is discarded, and a fresh row is built by calling
        // getView again with a null view.
        if (vh == null) {
            cv = getView(position, null, parent);
        } else {
            // Stored in the field because updateViewInfo reads newsInfo instead of taking the item
            // as a parameter.
            newsInfo = newsList.get(position);
            if (newsInfo != null) {
                int type = getMyItemViewType(newsInfo);
                switch (type) {
                    case TYPE_VIDEO:
                        vh.layout1.setVisibility(View.GONE);
                        vh.layout2.setVisibility(View.VISIBLE);
                        break;
                    case TYPE_OTHER:
                        vh.layout1.setVisibility(View.VISIBLE);
                        vh.layout2.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Runs after visibility is set, so the subclass binds only the block that is
                // showing.
                updateViewInfo(type, vh, position, cv);

            }
        }
        return cv;
    }

    /**
     * Looks up every view of both blocks once per inflated row, so later binds skip findViewById;
     * the title and AD image margins are set here because they do not depend on the item.
     */
    private void initView(View cv, ViewHolder vh) {
        vh.title 			= (TextView) cv.findViewById(R.id.news_title);
        resetTitleResource(vh.title, 1);
        vh.news_image 		= (ImageView) cv.findViewById(R.id.news_image);
        vh.gridView 		= (GridView) cv.findViewById(R.id.news_gridview);
        // 解决gridview抢占listview点击事件
        vh.gridView.setClickable(false);
        vh.gridView.setPressed(false);
        vh.gridView.setEnabled(false);
        vh.state_image 		= (ImageView) cv.findViewById(R.id.state_image);
        vh.news_siteResourse = (TextView) cv.findViewById(R.id.news_siteResourse);
        vh.news_time 		= (TextView) cv.findViewById(R.id.news_time);
        vh.news_type 		= (TextView) cv.findViewById(R.id.news_type);
        vh.AD_image 		= (ImageView) cv.findViewById(R.id.AD_image);
        resetADViewHW(vh.AD_image);

        // 三个布局定义
        vh.title_layout 		= (RelativeLayout) vh.layout1;
        vh.news_siteInfo 		= (LinearLayout) cv.findViewById(R.id.news_siteInfo);
        vh.deleteBtn 			= (ImageButton) cv.findViewById(R.id.deteleBtn);
        vh.news_readCount 		= (TextView) cv.findViewById(R.id.news_readCount);

        // 视频布局定义
        vh.v_title 				= (TextView) cv.findViewById(R.id.v_news_title);
        vh.videoImage 			= (ImageView) cv.findViewById(R.id.v_video_bg);
        vh.play_btn 			= (ImageView) cv.findViewById(R.id.v_play_btn);
        vh.show_layout 			= (FrameLayout) cv.findViewById(R.id.v_show_layout);
        vh.play_view 			= (VideoPlayView) cv.findViewById(R.id.v_video_play_view);
        vh.v_state_image 		= (ImageView) cv.findViewById(R.id.v_state_image);
        vh.v_news_siteInfo 		= (LinearLayout) cv.findViewById(R.id.v_news_siteInfo);
        vh.v_news_siteResourse 	= (TextView) cv.findViewById(R.id.v_news_siteResourse);
        vh.v_news_time 			= (TextView) cv.findViewById(R.id.v_news_time);
        vh.video_ly 			= (FrameLayout) cv.findViewById(R.id.v_video_ly);
        vh.v_deleteBtn 			= (ImageButton) cv.findViewById(R.id.v_deteleBtn);
        vh.v_video_watchCount 	= (TextView) cv.findViewById(R.id.video_watchCount);

    }

    @Override
    public Object[] getSections() {
        // Builds a new array on each call; it is empty while no sections have been added.
        return mSections.toArray();
    }

    /**
     * Any section index outside mPositions, including every index while it is empty, gives -1.
     */
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mPositions.size()) {
            return -1;
        }
        return mPositions.get(section);
    }

    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // binarySearch returns the match index or -(insertion point)-1, and -index-2 turns a miss
        // into the last section starting before position; e.g. mPositions [0,5,9] and position 7
        // give -3, then 1, while an empty mPositions gives -1.
        int index = Arrays.binarySearch(mPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    public void refreshColor() {
        // Only asks the ListView to call getView again for visible rows, so they are rebound with
        // current data.
        notifyDataSetChanged();
    }

    /**
     * Holds views from both blocks of the row; initView and getView do not set videoPlayBtn,
     * layout3, mVideoView, newsList, mProgressBar or the popup fields, and parseImageArray sets
     * newsListGridAdapter.
     */
    class ViewHolder {
        TextView title;
        ImageView news_image;
        ImageView state_image;
        GridView gridView;
        NewsListGridAdapter newsListGridAdapter;
        TextView news_siteResourse, news_time, news_type,news_readCount;
        LinearLayout news_siteInfo;

        ImageButton videoPlayBtn;
        View layout1, layout2, layout3;
        // 删除按钮
        ImageButton deleteBtn;

        VideoView mVideoView;
        // 三个布局定义
        RelativeLayout title_layout;
        ArrayList<NewsInfo> newsList;
        ImageView AD_image;
        // 视频布局定义
        TextView v_title, v_news_siteResourse, v_news_time,v_video_watchCount;
        ProgressBar mProgressBar;
        ImageView videoImage, play_btn, v_state_image;
        FrameLayout show_layout, video_ly;
        LinearLayout v_news_siteInfo;
        ImageButton v_deleteBtn;
        VideoPlayView play_view;
        /**
         * 视频的喜欢 ，不喜欢，关闭
         */
        PopupWindow v_popupWindow;
        TextView v_pop_favor;
        TextView v_pop_dislike;
        ImageView v_btn_pop_close;
        /**
         * 组图的喜欢 ，不喜欢，关闭
         */
        PopupWindow popupWindow;
        TextView tv_pop_favor;
        TextView tv_pop_dislike;
        ImageView btn_pop_close;
    }

    private HashMap<String, Handler> favHashMap_obj 	= new HashMap<String, Handler>();

    // 显示角标
    protected void showStateImage(ViewHolder vh, int state, boolean isvideo) {
        // 如果显示角标则新闻来源需要向右偏移

        if (vh != null) {
            // isvideo picks the margins and the badge view: v_state_image for video, else state_image.
            ImageView stateView = isvideo ? vh.v_state_image : vh.state_image;
            // Margins are reset on every call, even when the badge ends up hidden.
            if (isvideo) {
                resetResourceSize(vh.v_state_image, vh.v_news_siteResourse);
            } else {
                resetResourceSize(vh.state_image, vh.news_siteResourse);
            }

            // States 1, 2, 3 and 10 each show their own badge drawable; any other value, 0
            // included, hides the badge view.
            switch (state) {
                case 1:
                    stateView.setImageResource(R.drawable.list_ding);
                    stateView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    stateView.setImageResource(R.drawable.list_jian);
                    stateView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    stateView.setImageResource(R.drawable.list_re);
                    stateView.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    stateView.setImageResource(R.drawable.list_zti);
                    stateView.setVisibility(View.VISIBLE);
                    break;
                default:
                    stateView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Both casts need the badge and the source text to sit directly in a LinearLayout; all values
     * are integer pixels, e.g. if dp2px(40f) returned 120 the badge's left margin is 40, and if
     * dp2px(20f) returned 60 the text's left margin is 12.
     */
    private void resetResourceSize(ImageView StateView, TextView newsSiteResourceView) {
        LinearLayout.LayoutParams stateImg_para = (LinearLayout.LayoutParams) StateView.getLayoutParams();
        stateImg_para.setMargins(SearchApplication.dp2px(40f) / 3, 0, 2, 0);
        StateView.setLayoutParams(stateImg_para);

        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) newsSiteResourceView.getLayoutParams();
        para.setMargins(SearchApplication.dp2px(20f) / 5, 0, 2, 0);
        newsSiteResourceView.setLayoutParams(para);
    }

    private void resetADViewHW(ImageView ADView) {

        // The cast needs the AD image's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) ADView.getLayoutParams();
        para.setMargins(SearchApplication.dp2px(30f) / 4, 0, SearchApplication.dp2px(30f) / 4, 0);
        // Height is one sixth of the screen width minus both side margins, all in integer
        // division; e.g. widthPixels 1080 and dp2px(30f) of 90 give margins of 22 and height
        // (1080-44)/6 = 172.
        para.height = (SearchApplication.widthPixels - SearchApplication.dp2px(30f) / 4 * 2) / 6;
        ADView.setLayoutParams(para);
    }

    /**
     * Only postion 1, the value initView passes, changes anything: it sets a left margin of
     * dp2px(30f)/4, the same as the AD image's side margin.
     */
    private void resetTitleResource(TextView titleView, int postion) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (postion == 1) {
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            para.setMargins(SearchApplication.dp2px(30f) / 4, 0, 0, 0);
            titleView.setLayoutParams(para);
        }

    }

    public void resetData(List<T> recommendNewsList) {
        // Stores the given list itself, not a copy, then redraws; later changes the caller makes
        // to that list show up on the next redraw.
        this.newsList = recommendNewsList;
        notifyDataSetChanged();
    }

    /**
     * Implemented by subclasses to bind a general row; the holder's general block is already
     * visible when this is called.
     */
    protected abstract void update(int position, T info, ViewHolder holder);

    /**
     * Implemented by subclasses to bind a video row; it also receives the row view cv, and the
     * video block is already visible.
     */
    protected abstract void update_videoView(int position, T info, ViewHolder holder, View cv);

    private void updateViewInfo(int viewType, ViewHolder vh, final int position, View cv) {
        // 根据不同的类型更新不同的视图
        switch (viewType) {
            case TYPE_VIDEO:
                // The row's item is tagged onto the title view, and for general rows the position
                // onto the source text, so code that only holds those views can recover them.
                vh.v_title.setTag(newsInfo);
                update_videoView(position, newsInfo, vh, cv);
                break;
            case TYPE_OTHER:
                vh.title.setTag(newsInfo);
                vh.news_siteResourse.setTag(position);
                update(position, newsInfo, vh);
                break;

        }
    }

    /**
     * 新闻权重状态
     */
    public void newsStateImg(NewsInfo item, ViewHolder holder, boolean style) {

        // A null holder makes the method do nothing.
        if (holder != null) {
            // style true means the video block and false the general block, the same meaning as
            // showStateImage's isvideo.
            if (style) {
                // For video rows a state of 0 hides the badge, and any other state is handed to
                // showStateImage.
                if (Integer.valueOf(item.getState()) != null && item.getState() != 0) {

                    holder.v_state_image.setVisibility(View.VISIBLE);
                    showStateImage(holder, item.getState(), style);
                } else {
                    showStateImage(null, 4, style);
                    holder.v_state_image.setVisibility(View.GONE);
                }
            } else {

                // For general rows the state is always handed on, and showStateImage hides the
                // badge for 0 or any unknown value.
                if (Integer.valueOf(item.getState()) != null) {

                    showStateImage(holder, item.getState(), style);
                } else {
                    showStateImage(holder, 4, style);
                    holder.state_image.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 新闻频度来源
     */
    public void newsResourceSite(NewsInfo item, ViewHolder holder, boolean style) {

        // Site and time are written only when non-empty, so a reused row keeps the previous item's
        // text in those fields, while an empty read count hides its view instead.
        if (style) {
            if (item.getSite() != null && !TextUtils.isEmpty(item.getSite())) {
                holder.v_news_siteResourse.setText(item.getSite());
            }
            if (item.getTime() != null && !
                    TextUtils.isEmpty(item.getTime())) {
                holder.v_news_time.setText(item.getTime());
            }
            if(item.getReadCount() != null && !TextUtils.isEmpty(item.getReadCount())){
                holder.v_video_watchCount.setText(item.getReadCount());
                holder.v_video_watchCount.setVisibility(View.VISIBLE);
            } else {
                holder.v_video_watchCount.setVisibility(View.GONE);

            }

        } else {
            if (item.getSite() != null && !TextUtils.isEmpty(item.getSite())) {
                holder.news_siteResourse.setText(item.getSite());
            }
            if (item.getTime() != null && !
                    TextUtils.isEmpty(item.getTime())) {
                holder.news_time.setText(item.getTime());
            }
            if(item.getReadCount() != null && !TextUtils.isEmpty(item.getReadCount())){
                holder.news_readCount.setText(item.getReadCount());
                holder.news_readCount.setVisibility(View.VISIBLE);
            } else {
                holder.news_readCount.setVisibility(View.GONE);

            }
        }


    }

    /**
     * Three or more URLs fill the grid through a new NewsListGridAdapter; fewer show only the
     * first URL in news_image, with R.drawable.nopic passed along, so the array needs at least one
     * entry. The AD image is hidden in both cases.
     */
    protected void parseImageArray(ViewHolder holder, String[] imgesArr) {
        holder.AD_image.setVisibility(View.GONE);
        if (imgesArr.length >= 3) {
            holder.news_image.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            holder.newsListGridAdapter = new NewsListGridAdapter(activity, imgesArr);
            holder.gridView.setAdapter(holder.newsListGridAdapter);
        } else {
            holder.gridView.setVisibility(View.GONE);
            AsynImageLoader.showImageAsyn(holder.news_image, imgesArr[0], R.drawable.nopic);
            holder.news_image.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 滚动到最后的回调
     */
    public interface ScrollEndCallBack{
         /**
          * Implemented by the owner passed to the five-argument constructor and kept in
          * mScrollEndCallBack for subclasses.
          */
         void onScrollendCall(int position);
    }
}
