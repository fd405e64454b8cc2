/*
 * Shows one big-picture news item as a list whose header holds the title, large image, praise
 * count, share buttons and an ad slot, with a comment list below it. The item arrives as a
 * serialized ListItemInfo in the arguments and is read in onAttach. onViewCreated builds the
 * views, and updateHeadView starts the image load. The praise count, ad and comment loader are set
 * up only when that load completes or fails. Praise and favourite toggles run on a shared executor
 * and report back through two main-thread Handlers, and the read time is reported when the view is
 * destroyed.
 */
package com.elraro.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elraro.R;
import com.elraro.adapter.MixDetailAdapter;
import com.elraro.bll.protocol.BaiduADMod;
import com.elraro.bll.protocol.TopDownOperate;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.NewsTypeModel;
import com.elraro.util.FavCacheUtils;
import com.elraro.util.NewsApplication;
import com.elraro.util.ResourcePool;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.util.share.ShareUtils;
import com.elraro.view.CustomProgressDialog;
import com.elraro.view.NewsShortCommentsView;
import com.elraro.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the single click listener for every button in both the header and the bottom bar,
 * dispatching on view id in onClick.
 */
public class BigPicDetailFragment extends BaseDetailFragment implements View.OnClickListener {
    private Activity act;
    /**
     * Copied from NewsInfo in onAttach and passed as the "index" extra to both comment activities,
     * but only when newsId is non-empty.
     */
    private String index;
    public SharedPreferences mPreferences;

    private TextView agree_num;
    private TextView totalcomment_num;
    private TextView comment_number;
    private TextView publish_comments;
    private ImageView bigImageView;
    private TextView newsTitle;
    private RelativeLayout tv_wechat;
    private RelativeLayout tv_pengyouquan;
    private RelativeLayout tv_sinaweibo;
    private LinearLayout comment_Layout;
    private RelativeLayout collect_Layout;
    private TextView collect_text;
    private RelativeLayout share_Layout;

    private ImageView loadNewsDetailGif;

    private NewsInfo newsInfo;
    private String newsId;

    private MixDetailAdapter mixDetailAdapter;
    private NewsShortCommentsView newsShortCommentsView;
    /**
     * The same list instance is handed to both MixDetailAdapter and NewsShortCommentsView, so both
     * work on one backing list; onDestroy clears it.
     */
    private ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
    private LinearLayout agree_Layout;
    private PullToRefreshListView ptr_listView;
    private RelativeLayout comment_Layout_bottom;
    private LinearLayout AD_Container;
    private CustomProgressDialog pd;
    private View comment_share_linear;

    private ListItemInfo newsItemInfo;
    private AsyncTask<String, Void, NewsInfo> mGetDataTask;
    private Map<String, String> favHashMap = new HashMap<String, String>();
    private HashMap<String, Handler> favHashMap_obj = new HashMap<String, Handler>();
    /**
     * Runs on the main thread for results posted by the praise worker in onClick; only what == 2
     * is ever sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    TopDownOperate topDownOperate = TopDownOperate.getInstance();
                    // Prefers the object stored through getObject() and falls back to
                    // getNewsInfo() when that is null, then shows the praise string for whichever
                    // one was picked.
                    newsInfo = (NewsInfo) newsItemInfo.getObject();
                    if (newsInfo == null) {
                        newsInfo = newsItemInfo.getNewsInfo();
                    }
                    agree_num.setText(topDownOperate.getPraiseStr(newsInfo));
                    topDownOperate.animationPlus(act, agree_Layout);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Start of the read interval, set in onViewCreated and passed to getRecordeUaPost in
     * onDestroyView.
     */
    private long stattReadTime;
    /**
     * what 0 means the item was removed from favourites and 1 means it was added. Both paths close
     * the progress dialog, broadcast, and re-enable collect_Layout, which onClick disabled to
     * block a second toggle while the first one runs.
     */
    Handler mCollectHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (pd != null) {
                pd.close();
            }
            switch (msg.what) {
                case 0:
                    NewsApplication.showShortToast("取消收藏成功!");
                    break;
                case 1:
                    NewsApplication.showShortToast("收藏成功!");
                    break;
            }

            // 通知收藏列表刷新
            Intent broadcast = new Intent("com.favlistrefresh.broadcast");
            act.sendBroadcast(broadcast, null);
            // The worker flipped newsItemInfo's flag before posting, so the selection state here
            // shows the new favourite state.
            collect_text.setSelected(newsItemInfo.isFav());
            collect_Layout.setEnabled(true);
        }
    };

    /**
     * The item is stored with putSerializable, so ListItemInfo must be Serializable. onAttach
     * reads back only the "newsInfo" key, and "arguType" is not read in this class.
     */
    public static BigPicDetailFragment newInstance(ListItemInfo newsItemInfo, int arguType) {
        BigPicDetailFragment fragment = new BigPicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arguType", arguType);
        bundle.putSerializable("newsInfo", newsItemInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Assumes that, when arguments exist, they hold a non-null ListItemInfo whose getNewsInfo() is
     * non-null; otherwise the getId() call throws. With no arguments, newsInfo stays null and
     * updateHeadView would fail.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsItemInfo = (ListItemInfo) bundle.getSerializable("newsInfo");
            newsInfo = newsItemInfo.getNewsInfo();
            newsId = newsInfo.getId();
            index = newsInfo.getIndex();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the video detail layout; onViewCreated hides its video container and back button.
        View rootView = inflater.inflate(R.layout.activity_my_video_detail_fg, container, false);
        View headView = inflater.inflate(R.layout.news_bigpic_detail_head, null);
        ptr_listView = (PullToRefreshListView) rootView.findViewById(R.id.mListView);
        // The header is added here, before initListView calls setAdapter. ListView on older
        // Android versions rejects addHeaderView after an adapter is set, and onCreateView always
        // runs before onViewCreated.
        ptr_listView.getRefreshableView().addHeaderView(headView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        stattReadTime = System.currentTimeMillis();
        loadNewsDetailGif = (ImageView) view.findViewById(R.id.gif_movie);
        // The loading GIF stays visible until the image-load callback in updateHeadView hides it.
        loadNewsDetailGif.setVisibility(View.VISIBLE);
        Glide.with(act).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);
        view.findViewById(R.id.videoContainer).setVisibility(View.GONE);
        view.findViewById(R.id.back_btn).setVisibility(View.GONE);

        // Must run before updateHeadView, which uses newsTitle, bigImageView, collect_text and
        // mixDetailAdapter created here.
        initListView(view);
        updateHeadView();
    }

    private void initListView(View rootView) {
        ptr_listView.requestDisallowInterceptTouchEvent(false);
        ptr_listView.getRefreshableView().setHeaderDividersEnabled(false);
        ptr_listView.getRefreshableView().setDividerHeight(1);
        // Pull-to-refresh is switched off, so the list only scrolls.
        ptr_listView.setPullRefreshEnabled(false);
        getHeadView(rootView);
        comment_share_linear = rootView.findViewById(R.id.comment_share_linear);
        mixDetailAdapter = new MixDetailAdapter(act, newsTypeModelsList, newsItemInfo);
        bDetailMoreCall(mixDetailAdapter);
        ptr_listView.getRefreshableView().setAdapter(mixDetailAdapter);

        // Holds R.id.comment_Layout, the bottom bar entry that opens NewsCommentsActivity. The
        // field comment_Layout holds disagree_Layout instead, which opens AffirmComments.
        comment_Layout_bottom = (RelativeLayout) rootView.findViewById(R.id.comment_Layout);
        comment_Layout_bottom.setOnClickListener(this);

        collect_text = (TextView) rootView.findViewById(R.id.collect_text);
        publish_comments = (TextView) rootView.findViewById(R.id.publish_comments);
        comment_number = (TextView) rootView.findViewById(R.id.comment_number);
        publish_comments.setOnClickListener(this);
        share_Layout = (RelativeLayout) rootView.findViewById(R.id.share_Layout);
        share_Layout.setOnClickListener(this);
        collect_Layout = (RelativeLayout) rootView.findViewById(R.id.collect_Layout);
        collect_Layout.setOnClickListener(this);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
    }

    private void getHeadView(View rootView) {
        newsTitle = (TextView) rootView.findViewById(R.id.news_title);
        bigImageView = (ImageView) rootView.findViewById(R.id.big_image);
        agree_Layout = (LinearLayout) rootView.findViewById(R.id.agree_Layout);
        agree_Layout.setOnClickListener(this);
        // The disagree area is wired to the same handler as publish_comments and opens the
        // comment-writing screen rather than sending a vote.
        comment_Layout = (LinearLayout) rootView.findViewById(R.id.disagree_Layout);
        comment_Layout.setOnClickListener(this);
        agree_num = (TextView) rootView.findViewById(R.id.agree_num);
        totalcomment_num = (TextView) rootView.findViewById(R.id.totalcomment_num);
        tv_wechat = (RelativeLayout) rootView.findViewById(R.id.tv_wechat);
        tv_pengyouquan = (RelativeLayout) rootView.findViewById(R.id.tv_pengyouquan);
        tv_sinaweibo = (RelativeLayout) rootView.findViewById(R.id.tv_sinaweibo);
        tv_wechat.setOnClickListener(this);
        tv_pengyouquan.setOnClickListener(this);
        tv_sinaweibo.setOnClickListener(this);
        AD_Container = (LinearLayout) rootView.findViewById(R.id.AD_Container);
    }

    private void updateHeadView() {
        newsTitle.setText(newsInfo.getTitle());
        // The first entry of getImgSids is used as the image URL.
        String[] imgSids = newsInfo.getImgSids();
        String url = "";
        if (imgSids != null && imgSids.length > 0) {
            url = imgSids[0];
        }
        ImageLoader.getInstance().displayImage(url, bigImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadNewsDetailGif != null) {
                    loadNewsDetailGif.setVisibility(View.GONE);
                }
                agree_num.setText(TopDownOperate.getInstance().getPraiseStr(newsInfo));
                new BaiduADMod().signalNetEasyADMod(act, AD_Container);
                comment_number.setText("");
                comment_number.setVisibility(View.GONE);
                // Receives the adapter, the shared model list, the inner ListView and both count
                // views, so it can fill in comments and counts itself; refreshComments starts that
                // work.
                newsShortCommentsView = new NewsShortCommentsView(act, mixDetailAdapter, newsTypeModelsList, newsInfo, totalcomment_num, (ListView) ptr_listView.getRefreshableView(), comment_number);
                newsShortCommentsView.setBigFlag(true);
                newsShortCommentsView.refreshComments();
                collect_text.setSelected(newsInfo.isFav());
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onLoadingComplete(imageUri, view, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onDestroy();
            NewsApplication.aliVideoPlayView = null;
        }
        if (loadNewsDetailGif != null) {
            loadNewsDetailGif = null;
        }
        if (newsTypeModelsList != null) {
            newsTypeModelsList.clear();
        }
        mixDetailAdapter = null;
        if (mGetDataTask != null) {
            mGetDataTask.cancel(true);
            mGetDataTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause ends the same page name, and the two strings must match for the analytics
        // start/end pair to line up.
        MobclickAgent.onPageStart("IVideoNewsDetailFragment");
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IVideoNewsDetailFragment");
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onPause();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_Layout:
                final TopDownOperate topDownOperate = TopDownOperate.getInstance();
                if (topDownOperate != null) {
                    // The vote request runs on the shared executor, off the main thread, and only
                    // a true result posts what == 2 to mHandler, which may touch the views.
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the value 1 with the tag "thumbup" for this item; a false
                            // result leaves the displayed count unchanged.
                            boolean isValidResult = topDownOperate.newsAgreeOrDis(act, 1, newsItemInfo, "thumbup");
                            if (isValidResult) {
                                Message msg = new Message();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                }
                break;
            // Both entries open AffirmComments with request code 1000. Without a newsId, the
            // activity starts with no rid or index extras.
            case R.id.disagree_Layout:
            case R.id.publish_comments:
                Intent mIntent = new Intent(act, AffirmComments.class);
                if (!TextUtils.isEmpty(newsId)) {
                    mIntent.putExtra("rid", newsId);
                    mIntent.putExtra("index", index);
                }
                startActivityForResult(mIntent, 1000);
                break;
            case R.id.tv_wechat:
                share(Wechat.NAME);
                break;
            case R.id.tv_pengyouquan:
                share(WechatMoments.NAME);
                break;
            case R.id.tv_sinaweibo:
                share(SinaWeibo.NAME);
                break;
            case R.id.back_btn:
                back();
                break;
            // The bottom comment bar opens the full comment list rather than the writing screen.
            case R.id.comment_Layout:
                Intent commentIntent = new Intent(act, NewsCommentsActivity.class);
                if (!TextUtils.isEmpty(newsId)) {
                    commentIntent.putExtra("rid", newsId);
                    commentIntent.putExtra("index", index);
                }
                startActivityForResult(commentIntent, 1000);
                break;
            case R.id.collect_Layout:
                if (newsItemInfo != null) {
                    // Disabled until mCollectHandler runs. The progress dialog is created once,
                    // lazily, and reused for later toggles.
                    collect_Layout.setEnabled(false);
                    if (pd == null) {
                        pd = new CustomProgressDialog(act, true);
                    }
                    pd.show();
                    ResourcePool.getInstance().getExecutorService().execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Flips both newsItemInfo and newsInfo so the two objects
                                    // agree, then updates the favourites cache before posting 0 or
                                    // 1 to mCollectHandler.
                                    if (newsItemInfo.isFav()) {
                                        newsItemInfo.setFav(false);
                                        newsInfo.setFav(false);
                                        FavCacheUtils.deleteFavNews(getActivity(), newsItemInfo.getId());
                                        mCollectHandler.sendEmptyMessage(0);
                                    } else {
                                        newsItemInfo.setFav(true);
                                        newsInfo.setFav(true);
                                        FavCacheUtils.insertFavNews(getActivity(), newsItemInfo);
                                        mCollectHandler.sendEmptyMessage(1);
                                    }
                                }
                            });

                }
                break;
            case R.id.share_Layout:
                if (newsItemInfo != null) {
                    showShareDialog();
                }
                break;
        }
    }

    /**
     * Does nothing unless the host activity is a NewsDetailActivity.
     */
    private void back() {
        if (getActivity() instanceof NewsDetailActivity) {
            NewsDetailActivity activity = (NewsDetailActivity) getActivity();
            activity.childBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tests resultCode, not requestCode, against 1000, so comments refresh only when the
        // launched activity returns result code 1000. The refresh is skipped if the image callback
        // has not yet created newsShortCommentsView.
        if (1000 == resultCode) {
            if (newsShortCommentsView != null) {
                newsShortCommentsView.refreshComments();
            }
        }
    }

    public void showShareDialog() {
        new ShareDialog(act, false, new ShareDialog.OnShareListener() {

            @Override
            public ShareEntity share() {
                return genShareEntity();
            }
        }).show();
    }

    /**
     * With no newsItemInfo this returns an empty entity. Otherwise the text is the summary only
     * when getIs2bupload() is 1 and the summary is non-empty; every other case uses fenXiang. For
     * example, is2bupload = 0 with a summary present still shares fenXiang.
     */
    private ShareEntity genShareEntity() {
        ShareEntity entity = new ShareEntity();
        if (newsItemInfo != null) {
            entity.setShareTitle(newsItemInfo.getTitle());
            String shareFenXiangText;
            if (newsItemInfo.getIs2bupload() == 1) {
                if (TextUtils.isEmpty(newsItemInfo.getSummary())) {
                    shareFenXiangText = newsItemInfo.fenXiang;
                } else {
                    shareFenXiangText = newsItemInfo.getSummary();
                }
            } else {
                shareFenXiangText = newsItemInfo.fenXiang;
            }
            entity.setShareText(shareFenXiangText);

            entity.setShareUrl(newsItemInfo.getDetailPath());
            entity.setShareImageUrl(getShareImg(newsItemInfo));
            entity.setShareAuthor(newsItemInfo.getSite());
            entity.setFromType("from_news");
            entity.setNewsType("girl_pic");
        }
        return entity;
    }

    /**
     * Shares directly to one named platform through ShareSDK, bypassing the dialog that
     * showShareDialog opens.
     */
    private void share(String paltformName) {
        ShareEntity shareEntity = genShareEntity();
        ShareUtils.showShareSDK(act, paltformName, shareEntity, false, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The end time is pushed forward by nextInt(1000) + 1, which is 1 to 1000 ms. A draw of
        // 499, for example, adds 500 ms to the interval reported with stattReadTime.
        getRecordeUaPost(stattReadTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);

    }
}
