/*
 * Shows one video news item: it moves the app-wide player view (NewsApplication.aliVideoPlayView)
 * into its container, loads the item's detail off the main thread, and fills a list header with
 * title, summary, tags, praise count and an ad slot above a comment list. Background work reports
 * back through Handlers, so every view change runs on the main thread: an AsyncTask loads the
 * detail, and the shared executor runs the praise and favorite calls. newsItemInfo is built from
 * the loaded detail and is the state that the praise, favorite, share and coin paths read. It
 * stays null until the load finishes, and while it is null the favorite and share actions do
 * nothing. refresh switches the screen to another item by reattaching the player, clearing the
 * list and running the same list-and-load setup again.
 */
package com.elraro.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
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
import com.elraro.R;
import com.elraro.adapter.MixDetailAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.bll.protocol.BaiduADMod;
import com.elraro.bll.protocol.TopDownOperate;
import com.elraro.dao.UserAgentDao;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.NewsTypeModel;
import com.elraro.entity.Video;
import com.elraro.interfaces.impl.GetCoinStrategy;
import com.elraro.util.FavCacheUtils;
import com.elraro.util.FlowLayoutUtil;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import common.utils.tools.RSAUtils;
import com.elraro.util.ResourcePool;
import com.elraro.util.UserUtils;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.util.share.ShareUtils;
import com.elraro.view.AliVideoPlayView;
import com.elraro.view.CustomProgressDialog;
import com.elraro.view.FlowLayout;
import com.elraro.view.NewsShortCommentsView;
import com.elraro.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class IVideoNewsDetailFragment extends BaseDetailFragment implements View.OnClickListener {

    private static final String TAG = "IVideoNewsDetailFragment";

    private TextView newsTitle;
    private TextView video_site;
    private TextView video_summary;
    private TextView video_relief;
    /**
     * Static, so it holds the view found by whichever instance last ran initListView, not one per
     * fragment.
     */
    public static View comment_share_linear;
    private FlowLayout flowLayout;
    private View headView;
    private String newsId;
    private String index;
    private CustomProgressDialog pd;

    private PullToRefreshListView ptr_listView;// 评论列表
    private RelativeLayout share_Layout;// 分享
    private RelativeLayout collect_Layout;// 收藏
    private RelativeLayout comment_Layout_bottom;// 评论布局
    private TextView collect_text;
    public LinearLayout agree_Layout;// 赞
    public LinearLayout comment_Layout;// 踩
    public LinearLayout videoContainer;
    private TextView comment_number;
    private TextView publish_comments;// 评论(键盘底部)
    private TextView totalcomment_num;
    private TextView agree_num;// 赞和踩数量
    // 使用ShareSDK
    private RelativeLayout tv_wechat;
    private RelativeLayout tv_pengyouquan;
    private RelativeLayout tv_sinaweibo;
    private ImageView loadNewsDetailGif;
    private Activity act;
    // 广告容器
    public LinearLayout AD_Container;
    private MixDetailAdapter mixDetailAdapter;
    /**
     * Backing list for mixDetailAdapter, also handed to NewsShortCommentsView; it is cleared in
     * refresh and onDestroy.
     */
    private ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
    private NewsShortCommentsView newsShortCommentsView;
    private View rootView;
    /**
     * The detail currently shown in the header; clickListener reads its title and url.
     */
    private NewsInfo videoSecInfo;
    private String fromType;
    /**
     * Null until a detail load succeeds and set back to null by refresh, so code that reads it
     * must check for null.
     */
    private ListItemInfo newsItemInfo;
    public SharedPreferences mPreferences;
    private GetCoinStrategy getCoinStrategy;
    /**
     * Comes from the arguments, is replaced in refresh, and is sent with the detail request.
     */
    private int is2bupload;
    /**
     * 自定义回退监听
     **/
    private FragmentManager.OnBackStackChangedListener backListener;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTask<String, Void, NewsInfo> mGetDataTask;
    /**
     * Set each time initView runs; onDestroyView passes it to getRecordeUaPost as the start time.
     */
    private long stattReadTime;
    private Map<String, String> favHashMap = new HashMap<String, String>();
    private HashMap<String, Handler> favHashMap_obj = new HashMap<String, Handler>();

    /**
     * Main-thread receiver for background results: what 0 fills the header with a loaded NewsInfo,
     * what 1 shows the no-network dialog, what 2 shows a successful praise.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            //根据msg.what分别处理消息
            switch (msg.what) {
                case 0:
                    NewsInfo newsInfo = (NewsInfo) msg.obj;
                    updateHeadView(newsInfo);
                    break;
                case 1:
                    DialogShow(act, "暂无网络，请检查网络设置");
                    break;
                case 2:
                    TopDownOperate topDownOpe = TopDownOperate.getInstance();
                    // The reference check drops a praise reply for an item that refresh or a
                    // reload has since replaced, so a late reply cannot change the new item's
                    // count.
                    if (newsItemInfo == null || msg.obj != newsItemInfo) {
                        break;
                    }
                    // Prefers the object stored in the list item and falls back to getNewsInfo
                    // when that is null.
                    NewsInfo newsBean = (NewsInfo) newsItemInfo.getObject();
                    if (newsBean == null) {
                        newsBean = newsItemInfo.getNewsInfo();
                    }
                    agree_num.setText(topDownOpe.getPraiseStr(newsBean));
                    topDownOpe.animationPlus(act, agree_Layout);
                    break;
                default:
                    break;
            }
        }
    };
    // 展示收藏结果
    Handler mCollectHandler = new Handler() {
        @Override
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
            if (newsItemInfo != null) {
                collect_text.setSelected(newsItemInfo.isFav());
            }
            collect_Layout.setEnabled(true);
        }

    }
            ;
    // 原文点击
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("title", videoSecInfo.getTitle());
            intent.putExtra("adlink", videoSecInfo.getUrl());
            intent.putExtra("fromType", "tradeUnion");
            intent.setClass(act, HotScrollowDetailActivity.class);
            act.startActivity(intent);
        }
    };

    /**
     * Packs the values into the fragment arguments so they come back under the same keys in
     * onAttach, including after the system recreates the fragment.
     */
    public static IVideoNewsDetailFragment newInstance(String id, String index, int is2bupload, String fromType,
            int arguType) {
        IVideoNewsDetailFragment ivf = new IVideoNewsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsId", id);
        bundle.putString("index", index);
        bundle.putInt("is2bupload", is2bupload);
        bundle.putString("fromType", fromType);
        bundle.putInt("arguType", arguType);
        ivf.setArguments(bundle);
        return ivf;
    }

    /**
     * 自定义监听回退
     **/
    public void addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.act = activity;
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsId = bundle.getString("newsId");
            index = bundle.getString("index");
            is2bupload = bundle.getInt("is2bupload");
            fromType = bundle.getString("fromType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 初始化view
        rootView = inflater.inflate(R.layout.activity_my_video_detail_fg, container, false);
        initView();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Order matters: it records the read start time, shows the loading animation, wires the back
     * button, moves the shared player in, and then builds the list and starts the load. An
     * exception from the player or list setup is logged and swallowed, so getCoin still runs.
     */
    private void initView() {
        stattReadTime = System.currentTimeMillis();
        loadNewsDetailGif = (ImageView) rootView.findViewById(R.id.gif_movie);
        loadNewsDetailGif.setVisibility(View.VISIBLE);
        Glide.with(act).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);
        rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackStackChanged();
                }
            }
        });
        try {
            videoContainer = (LinearLayout) rootView.findViewById(R.id.videoContainer);
            if (NewsApplication.aliVideoPlayView != null) {
                // The player is rebound to this activity before it is added to this fragment's
                // container.
                NewsApplication.aliVideoPlayView.resetContext(act);
                videoContainer.addView(NewsApplication.aliVideoPlayView);
                videoContainer.setOrientation(LinearLayout.VERTICAL);
                NewsApplication.aliVideoPlayView.startFromDetail();
            }
            initListViewData();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        getCoin();
    }

    // 分享得金币
    void getCoin() {
        getCoinStrategy = new GetCoinStrategy() {
            @Override
            public void getCoinShare() {
                UserUtils.getInstance()
                        .updateUserCoin(newsItemInfo.getId(), newsItemInfo.getTitle(), "nnews", 3,
                                RSAUtils.encrypt(UserUtils.getUserId(act)), act, "");
            }

        };
    }

    // 初始化评论布局
    private void initListView() {
        ptr_listView = (PullToRefreshListView) rootView.findViewById(R.id.mListView);
        ptr_listView.requestDisallowInterceptTouchEvent(false);
        ptr_listView.getRefreshableView().setHeaderDividersEnabled(false);
        ptr_listView.getRefreshableView().setDividerHeight(1);
        // 下拉刷新不可用
        ptr_listView.setPullRefreshEnabled(false);
        // 添加头部视图
        headView = getHeadView();
        // The header goes in as not selectable and before setAdapter, which older platform
        // versions require for header views.
        ptr_listView.getRefreshableView().addHeaderView(headView, null, false);
        comment_share_linear = (LinearLayout) rootView.findViewById(R.id.comment_share_linear);
        mixDetailAdapter = new MixDetailAdapter(act, newsTypeModelsList, newsItemInfo);
        bDetailMoreCall(mixDetailAdapter);
        ptr_listView.getRefreshableView().setAdapter(mixDetailAdapter);
        // 底部评论入口
        comment_Layout_bottom = (RelativeLayout) rootView.findViewById(R.id.comment_Layout);
        comment_Layout_bottom.setOnClickListener(this);
        collect_text = (TextView) rootView.findViewById(R.id.collect_text);
        // 直接评论键盘输入框(底部)
        publish_comments = (TextView) rootView.findViewById(R.id.publish_comments);
        // 评论
        comment_number = (TextView) rootView.findViewById(R.id.comment_number);
        publish_comments.setOnClickListener(this);
        // 分享
        share_Layout = (RelativeLayout) rootView.findViewById(R.id.share_Layout);
        share_Layout.setOnClickListener(this);
        // 收藏
        collect_Layout = (RelativeLayout) rootView.findViewById(R.id.collect_Layout);
        collect_Layout.setOnClickListener(this);
    }

    // 评论头视图
    private View getHeadView() {
        View rootView = LayoutInflater.from(act).inflate(R.layout.news_videodetail_summary, null);
        newsTitle = (TextView) rootView.findViewById(R.id.news_title);
        video_site = (TextView) rootView.findViewById(R.id.video_site);
        video_summary = (TextView) rootView.findViewById(R.id.video_summary);
        video_relief = (TextView) rootView.findViewById(R.id.video_relief);
        flowLayout = (FlowLayout) rootView.findViewById(R.id.fl_tag);
        // 用户点赞
        agree_Layout = (LinearLayout) rootView.findViewById(R.id.agree_Layout);
        agree_Layout.setOnClickListener(this);
        // 反对
        comment_Layout = (LinearLayout) rootView.findViewById(R.id.disagree_Layout);
        comment_Layout.setOnClickListener(this);
        // 点赞和踩数量
        agree_num = (TextView) rootView.findViewById(R.id.agree_num);
        // 评论总数
        totalcomment_num = (TextView) rootView.findViewById(R.id.totalcomment_num);
        // 分享
        tv_wechat = (RelativeLayout) rootView.findViewById(R.id.tv_wechat);
        tv_pengyouquan = (RelativeLayout) rootView.findViewById(R.id.tv_pengyouquan);
        tv_sinaweibo = (RelativeLayout) rootView.findViewById(R.id.tv_sinaweibo);
        tv_wechat.setOnClickListener(this);
        tv_pengyouquan.setOnClickListener(this);
        tv_sinaweibo.setOnClickListener(this);
        AD_Container = (LinearLayout) rootView.findViewById(R.id.AD_Container);
        return rootView;
    }

    /**
     * Runs on the main thread through mHandler what 0, after the detail has loaded.
     */
    private void updateHeadView(NewsInfo newsInfo) {
        this.videoSecInfo = newsInfo;
        // 更新标题头部
        newsTitle.setText(newsInfo.getTitle());
        video_site.setText(newsInfo.getSite() + "  " + newsInfo.getTime());
        // Values 1 and 0 take different paths here; any other value only gets the plain summary
        // text in video_relief.
        if (newsInfo.getIs2bupload() == 1) {
            // 投稿内容
            video_summary.setText(newsInfo.getSummary());
        }
        if (newsInfo.getIs2bupload() == 0) {
            video_relief.setHighlightColor(getResources().getColor(R.color.blue));
            // 设置总内容。
            SpannableString spanableInfo = new SpannableString(newsInfo.getSummaryText() + "查看原文");
            // The span covers just the appended four-character label. For a summary text of "abc"
            // the string has length 7, so characters 3 to 7 become clickable and run
            // clickListener.
            spanableInfo.setSpan(new Clickable(clickListener), spanableInfo.length() - 4,
                    spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            video_relief.setText(spanableInfo);
            // LinkMovementMethod is required for the ClickableSpan to receive taps.
            video_relief.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            video_relief.setText(newsInfo.getSummaryText());
        }
        // 赞和踩的数据
        agree_num.setText(TopDownOperate.getInstance().getPraiseStr(newsInfo));
        // 标签页
        FlowLayoutUtil.getInstance().newsTagCanvas(act, newsInfo, flowLayout);
        // 百度原生广告
        new BaiduADMod().addBaiduViewNative(act, AD_Container);
        // 评论 条数
        comment_number.setText("");
        comment_number.setVisibility(View.GONE);
        // 评论列表
        newsShortCommentsView = new NewsShortCommentsView(act, mixDetailAdapter, newsTypeModelsList,
                newsInfo, totalcomment_num, ptr_listView.getRefreshableView(), comment_number);
        newsShortCommentsView.refreshComments();
        // 收藏状态
        collect_text.setSelected(newsInfo.isFav());
        // The player may already be gone if onDestroy ran, hence the null check before passing the
        // detail's ad data.
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.video.setVideoAD(newsInfo.getVideoAD());
        }
    }

    // 初始化评论数据
    private void initListViewData() {
        initListView();
        if (!TextUtils.isEmpty(newsId)) {
            // 小视频详情的加载
            loadVideoNewsDetail();
        }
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

    //统计时长
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计页面打开时间
        MobclickAgent.onPageStart("IVideoNewsDetailFragment");
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计页面时长
        MobclickAgent.onPageEnd("IVideoNewsDetailFragment");
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onPause();
        }
    }

    // 加载小视频详情
    private void loadVideoNewsDetail() {
        mGetDataTask = new AsyncTask<String, Void, NewsInfo>() {
            @Override
            protected NewsInfo doInBackground(String... arg0) {
                // The user id is encrypted with RSAUtils before it is sent with the request.
                String userId = RSAUtils.encrypt(UserUtils.getUserId(act));
                if (NetworkUtil.isNetworkEnable(act) && !TextUtils.isEmpty(newsId)) {
                    NewsInfo videoSecInfo = TopNewsProcess
                            .videoNewsDetail(newsId, index, NewsApplication.deviceId, userId, act, is2bupload,
                                    fromType);
                    return videoSecInfo;
                }
                return null;
            }

            @Override
            protected void onPostExecute(NewsInfo result) {
                if (loadNewsDetailGif != null) {
                    loadNewsDetailGif.setVisibility(View.GONE);
                }
                if (result != null) {
                    // The favorite flag comes from the local favorite cache, not from the server,
                    // and is set before the result reaches the header.
                    boolean isFav = FavCacheUtils.queryFavNews(getActivity(), result.getId());
                    result.setFav(isFav);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    // 新建对象
                    newsItemInfo = ListItemInfo.generate(result);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        }.execute();
    }

    /**
     * Acts only when the host activity is a NewsDetailActivity; in any other host it does nothing.
     */
    private void back() {
        if (getActivity() instanceof NewsDetailActivity) {
            NewsDetailActivity activity = (NewsDetailActivity) getActivity();
            activity.childBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_Layout:// 点赞
                final TopDownOperate topDownOperate = TopDownOperate.getInstance();
                if (topDownOperate != null) {
                    // Captures the current item so the reply message carries the same reference
                    // the request used, which mHandler what 2 compares against.
                    final ListItemInfo listItemInfo = newsItemInfo;
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        public void run() {
                            boolean isValidResult = topDownOperate
                                    .newsAgreeOrDis(act, 1, listItemInfo, "thumbup");
                            if (isValidResult) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = listItemInfo;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                }
                break;
            // The disagree button falls through and opens the same comment editor as the input
            // box, with request code 1000.
            case R.id.disagree_Layout:
            case R.id.publish_comments:// 小视频直接评论
                Intent mIntent = new Intent(act, AffirmComments.class);
                if (!TextUtils.isEmpty(newsId)) {
                    mIntent.putExtra("rid", newsId);
                    mIntent.putExtra("index", index);
                }
                startActivityForResult(mIntent, 1000);
                break;
            case R.id.tv_wechat:// 微信好友
                share(Wechat.NAME, getCoinStrategy);
                break;
            case R.id.tv_pengyouquan:// 微信朋友圈
                share(WechatMoments.NAME, getCoinStrategy);
                break;
            case R.id.tv_sinaweibo:// 新浪微博
                share(SinaWeibo.NAME, getCoinStrategy);
                break;
            case R.id.back_btn:
                back();
                break;
            case R.id.comment_Layout:// 评论列表页
                Intent intent2 = new Intent(act, NewsCommentsActivity.class);
                if (!TextUtils.isEmpty(newsId)) {
                    intent2.putExtra("rid", newsId);
                    intent2.putExtra("index", index);
                }
                startActivityForResult(intent2, 1000);
                break;
            case R.id.collect_Layout:// 收藏
                // Ignored until a detail has loaded. The button is disabled so repeated taps
                // cannot start a second toggle before mCollectHandler re-enables it, and the
                // progress dialog is created once and reused.
                if (newsItemInfo != null) {
                    // 分别执行收藏和取消收藏事件，并显示
                    collect_Layout.setEnabled(false);
                    if (pd == null) {
                        pd = new CustomProgressDialog(act, true);
                    }
                    pd.show();
                    final ListItemInfo favItem = newsItemInfo;
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        public void run() {
                            // The flag is flipped on the worker thread before the cache write, and
                            // the handler then shows the new state.
                            if (favItem.isFav()) {
                                favItem.setFav(false);
                                FavCacheUtils.deleteFavNews(getActivity(), favItem.getId());
                                mCollectHandler.sendEmptyMessage(0);
                            } else {
                                favItem.setFav(true);
                                FavCacheUtils.insertFavNews(getActivity(), favItem);
                                mCollectHandler.sendEmptyMessage(1);
                            }
                        }
                    });
                }
                break;
            case R.id.share_Layout://分享布局
                if (newsItemInfo != null) {
                    showShareDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 当返回的结果码是写评论完成后,刷新评论
        if (1000 == resultCode) {
            if (newsShortCommentsView != null) {
                newsShortCommentsView.refreshComments();
            }
            if (newsItemInfo != null) {
                UserUtils.getInstance()
                        .updateUserCoin(newsItemInfo.getId(), newsItemInfo.getTitle(), "nnews", 4, BaseActivity.userId,
                                act, "评论完成");
            }
        }
    }

    /**
     * The entity is built through the listener callback when the dialog asks for it, so it
     * reflects newsItemInfo at that moment.
     */
    public void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(act, false, new ShareDialog.OnShareListener() {
            @Override
            public ShareEntity share() {
                return genShareEntity();
            }
        });
        shareDialog.show();
    }

    /**
     * Returns an empty entity when no item is loaded. The share text is the summary only when
     * is2bupload is 1 and the summary is non-empty; every other case uses fenXiang.
     */
    private ShareEntity genShareEntity() {
        ShareEntity entity = new ShareEntity();
        if (newsItemInfo != null) {
            entity.setShareTitle(newsItemInfo.getTitle());
            String shareFenXiangText = "";
            // 投稿分享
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
            entity.setNewsType("video");
        }
        return entity;
    }

    /**
     * 使用ShareSDK
     *
     * @param paltformName
     * @param getCoinStrategy
     */
    private void share(String paltformName, GetCoinStrategy getCoinStrategy) {
        if (newsItemInfo == null) {
            return;
        }
        ShareEntity shareEntity = genShareEntity();
        shareEntity.setShareTitle("[视频]" + shareEntity.getShareTitle());
        ShareUtils.showShareSDK(act, paltformName, shareEntity, false, getCoinStrategy);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getRecordeUaPost(stattReadTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);
    }

    /**
     * Does nothing if the view was never created. A new player is built from newItem only when the
     * shared one is null, with the image set to the first non-empty entry of getImgSids. The
     * header and the activity's video footer are removed and the state is cleared before
     * initListViewData adds the header again and reloads with the new id.
     */
    public void refresh(ListItemInfo newItem) {
        if (videoContainer != null) {
            videoContainer.removeAllViews();
            if (NewsApplication.aliVideoPlayView == null) {
                NewsApplication.aliVideoPlayView = new AliVideoPlayView(act);
                String imgUrl = "";
                if (newItem.getImgSids() != null && newItem.getImgSids().length > 0) {
                    for (String str : newItem.getImgSids()) {
                        if (!TextUtils.isEmpty(str)) {
                            imgUrl = str;
                            break;
                        }
                    }
                }
                Video mVideo = new Video();
                mVideo.setId(newItem.getId());
                mVideo.setTitle(newItem.getTitle());
                mVideo.setImagePath(imgUrl);
                mVideo.setVideoPath(newItem.getVideoDecodUrl());
                mVideo.setDetailPath(newItem.getDetailPath());
                mVideo.setVideoAD(newItem.getVideoAD());
                mVideo.setTotalTime(newItem.getTotalTime());
                NewsApplication.aliVideoPlayView.setVideo(mVideo);
            }
            videoContainer.addView(NewsApplication.aliVideoPlayView);
            videoContainer.setOrientation(LinearLayout.VERTICAL);
            NewsApplication.aliVideoPlayView.initSurface();
            if (newItem != null) {
                newsId = newItem.getId();
                index = newItem.getIndex();
                is2bupload = newItem.getIs2bupload();
                if (ptr_listView != null && mixDetailAdapter != null) {
                    ListView listView = ptr_listView.getRefreshableView();
                    listView.removeHeaderView(headView);
                    listView.removeFooterView(NewsDetailActivity.videoFootview);
                    // Clearing the item makes favorite and share do nothing, and makes stale
                    // praise replies be dropped, until the new load completes.
                    newsItemInfo = null;
                    newsTypeModelsList.clear();
                    mixDetailAdapter.notifyDataSetChanged();
                    initListViewData();
                }

                if (NewsApplication.aliVideoPlayView != null) {
                    NewsApplication.aliVideoPlayView.video.setVideoAD(newItem.getVideoAD());
                }
            }
        }
    }

    /**
     * Builds a query suffix onto url and leaves out zero counts. For url "u", option "play",
     * fromType "f", playtime 5 and playtimetotal 0 it stores
     * "u&behavior=play&fromType=f&playtime=5", then records the timing as onDestroyView does.
     */
    public void getRecordLog(String title, String url, String option, long startPlayTime, String fromType, int playtime,
            int playtimetotal) {
        UserAgentDao usDao = new UserAgentDao(act);
        String s = url + "&behavior=" + option + "&fromType=" + fromType;
        if (playtime != 0) {
            s = s + "&playtime=" + playtime;
        }
        if (playtimetotal != 0) {
            s = s + "&playtimetotal=" + playtimetotal;
        }
        usDao.insertInterfaceData(title, s, false);
        getRecordeUaPost(startPlayTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);
    }

    /**
     * Forwards span taps to the given listener. updateDrawState only sets the blue color and never
     * calls super, so the link text is drawn without the default underline.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int textColor = getResources().getColor(R.color.blue);
            ds.setColor(textColor);
        }
    }
}
