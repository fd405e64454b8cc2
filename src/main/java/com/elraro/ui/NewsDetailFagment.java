/*
 * Shows one news article inside a fragment. The article comes from a local cache or the network,
 * and its HTML is rewritten into a template with sized image placeholders. It is then rendered in
 * a WebView that sits as a list header above related items and comments. Data flows from
 * loadNewsDetailData through mHandler message 0 into initViewData and loadWebPage, and the
 * WebView's page-finished callback then builds the adapter, tags, subscription row, ad area and
 * comments. Clicks handle praise, comments, favorites, sharing and image viewing, mostly off the
 * main thread, with results posted back through Handlers. A one-second Handler timer, stopped
 * whenever the fragment is hidden, grants a reading reward once ten seconds have been counted and
 * at least two list rows were visible together.
 */
package com.elraro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elraro.R;
import com.elraro.adapter.MixDetailAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.bll.protocol.BaiduADMod;
import com.elraro.bll.protocol.TopDownOperate;
import com.elraro.commom.AppInfo;
import com.elraro.entity.ADInfo;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsHerf;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.NewsTypeModel;
import com.elraro.entity.RecommendSubEntity;
import com.elraro.interfaces.SubHeadLinearInterface;
import com.elraro.interfaces.impl.GetCoinStrategy;
import com.elraro.interfaces.impl.WebVideoViewImpl;
import com.elraro.util.AppConfig;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.FavCacheUtils;
import com.elraro.util.FlowLayoutUtil;
import com.elraro.util.FrontUtil;
import com.elraro.util.HeadLineUtils;
import com.elraro.util.LoginUtils;
import com.elraro.util.NewsApplication;
import com.elraro.util.NewsCacheUtils;
import common.utils.tools.RSAUtils;
import com.elraro.util.ResourcePool;
import com.elraro.util.UserUtils;
import com.elraro.util.UtilTools;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.util.share.ShareUtils;
import com.elraro.view.CustomProgressDialog;
import com.elraro.view.FlowLayout;
import com.elraro.view.NewsHerfViewInterface;
import com.elraro.view.NewsShortCommentsView;
import com.elraro.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 新闻详情Fragment
 */
public class NewsDetailFagment extends BaseDetailFragment implements
        View.OnClickListener {
    /**
     * Used as the analytics page name passed to onPageStart in onResume and onPageEnd in onPause.
     */
    public static final String TAG = "NewsDetailFagment";
    /**
     * Static, so every instance shares it. It is set to the current time when an article page
     * finishes rendering and read back in onDestroyView as the start of the reading span, so
     * whichever fragment rendered last wins.
     */
    public static long stattReadTime;
    /**
     * The hosting activity, captured in onAttach. It serves as the Context for inflation, global
     * receivers and intents, and it is finished when the media source name is followed.
     */
    private Activity mContext;
    private TextView title, news_site, news_time, publish_comments, collect_text,
            news_readCount;
    private LinearLayout news_site_linear;
    private View rootView;
    private ImageView loadNewsDetailGif;
    /**
     * Public so the host can reach it; it becomes null once onDestroy has torn it down.
     */
    public WebView news_content_wv;
    private FlowLayout newsTagBt;

    /**
     * Request arguments read back from the Bundle built by newInstance; newsId also keys the local
     * news cache.
     */
    private String newsId, index, newsRelation;
    private LinearLayout ll_all;
    /**
     * Exposed to page scripts under the name newsHerfViewInterface once article data arrives in
     * initViewData.
     */
    public NewsHerfViewInterface newsHerfViewInterface;
    /**
     * The loaded article. It is assigned just before mHandler message 0 is posted, so handlers and
     * page callbacks can rely on it only after that point.
     */
    private NewsInfo newsDetailInfo;
    /**
     * List-item form of the same article made by ListItemInfo.generate. It carries the favorite
     * flag and the fields used for sharing, comments and coin rewards.
     */
    private ListItemInfo mListItem;
    private PullToRefreshListView ptr_listView;
    public ListView mListView;
    public SharedPreferences mPreferences;
    /**
     * Image URLs of the current page, taken from the article's image id list when the page
     * finishes. Both tap paths use it to build the viewer's URL list and starting position.
     */
    private List<String> imgSrc;
    private TextView agree_num, totalcomment_num, comment_number;
    private View agree_Layout, totalComment_Layout;
    private RelativeLayout comment_Layout, share_Layout, collect_Layout;
    private LinearLayout pick_agress_linear, AD_Container;
    private CustomProgressDialog pd;
    private NewsShortCommentsView newsShortCommentsView;
    private ImageView ad_image;
    private ADInfo adInfo = null;
    private MixDetailAdapter mixDetailAdapter;
    private WebVideoViewImpl webVideoViewImpl;

    /**
     * Pending server-side favorite: the news id and index sit under the keys newsid and newsindex,
     * and the reply Handler sits under mCollectHandler in favHashMap_obj. favAfterLoginReceiver
     * submits the entry and then clears both maps.
     */
    private Map<String, String> favHashMap = new HashMap<String, String>();
    private HashMap<String, Handler> favHashMap_obj = new HashMap<String, Handler>();
    /**
     * Maps the image source of each link-2 abbr placeholder to its data-link text. formatHtml
     * fills it, and OnTouchListenerImpl looks it up to tell link images from plain ones.
     */
    public HashMap<String, String> imgHerfMap = new HashMap<String, String>();
    /**
     * Guards loadNewsDetailData so that setUserVisibleHint and onActivityCreated together load the
     * article only once.
     */
    private Boolean hasInitData = false;
    /**
     * Backing list handed to both MixDetailAdapter and NewsShortCommentsView, so both work on the
     * same items; it is cleared in onDestroy.
     */
    private ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
    /**
     * Created by getCoin after data arrives. The share paths pass it along, so before that point
     * they pass null.
     */
    private GetCoinStrategy getCoinStrategy;
    /**
     * Network load task; onDestroy cancels it.
     */
    private AsyncTask<String, Void, NewsInfo> mGetDataTask;
    private int is2bupload;
    public SubHeadLinearInterface subHeadLinear;

    /**
     * Packs the article identifiers into the arguments Bundle. onAttach reads the same keys back,
     * so a renamed key here must be renamed there too.
     */
    public static NewsDetailFagment newInstance(String newsId, String index, int is2bupload, String newsRelation, int arguType) {
        NewsDetailFagment f = new NewsDetailFagment();
        Bundle bundle = new Bundle();
        bundle.putString("newsId", newsId);
        bundle.putString("index", index);
        bundle.putInt("is2bupload", is2bupload);
        bundle.putString("newsRelation", newsRelation);
        bundle.putInt("arguType", arguType);
        f.setArguments(bundle);
        return f;
    }

    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        Bundle bundle = getArguments();
        // Arguments may be absent when the fragment is constructed directly; the fields then keep
        // their defaults.
        if (bundle != null) {
            newsId = bundle.getString("newsId");
            index = bundle.getString("index");
            is2bupload = bundle.getInt("is2bupload");
            // A null relation leaves any earlier value in place instead of overwriting it with
            // null.
            if (bundle.getString("newsRelation") != null) {
                newsRelation = bundle.getString("newsRelation");
            }
        }
        // The local registration made here is undone in onDestroyView, pairing one attach with one
        // view teardown.
        localBM = LocalBroadcastManager.getInstance(activity);
        addBroadCast();
    }

    private LocalBroadcastManager localBM;

    private void addBroadCast() {
        // Listens only for headline refresh broadcasts sent through the app-local broadcast
        // manager.
        IntentFilter intentFilter = new IntentFilter(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
        localBM.registerReceiver(myReceiver, intentFilter);
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // KEY_WHERE defaults to 0 when absent, which matches no case, so only senders tagging
            // 256 update this screen.
            int flag = intent.getIntExtra(HeadLineUtils.KEY_WHERE, 0);
            switch (flag) {
                case 256:
                    RecommendSubEntity en = (RecommendSubEntity) intent.getSerializableExtra(HeadLineUtils.KEY_HRAD_LINE_ENTITY);
                    // All three must exist. subEntity and subBtn are set only after loadHeadLine
                    // has built the subscription row, and a broadcast arriving before that is
                    // ignored.
                    if (en != null && subEntity != null && subBtn != null) {
                        // Only the subscribed flag is copied, so this fragment keeps its own
                        // entity object and just redraws the button.
                        if (en.equals(subEntity)) {
                            subEntity.setIsSub(en.getIsSub());
                            HeadLineUtils.updateSubcStatusImg(subEntity.getIsSub(), subBtn);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only the first time the page becomes visible while the fragment is already shown.
        // If the hint arrives before the view exists, onActivityCreated performs the load instead.
        if (isVisibleToUser && !hasInitData && isVisible()) {
            loadNewsDetailData();
            hasInitData = true;
        }
        // Starts the reading timer when shown and stops it when hidden, through onHiddenChanged.
        onHiddenChanged(!isVisibleToUser);
    }

    /**
     * Builds the view tree. The article header is inflated separately and added as a ListView
     * header so it scrolls together with the list below; it holds the title, meta line, WebView,
     * tags, praise row and ad slot. Pull and scroll loading are switched off. It also registers
     * two activity-level receivers that onDestroy unregisters.
     */
    @SuppressWarnings("deprecation")
    private View initView() {
        View headerView = LayoutInflater.from(mContext).inflate(
                R.layout.newsdetail_item, null);
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.ptr_detail_listview, null);
        loadNewsDetailGif = (ImageView) convertView
                .findViewById(R.id.gif_movie);
        // The animated loading image stays visible until data arrives from the cache or the
        // network.
        loadNewsDetailGif.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);
        ptr_listView = (PullToRefreshListView) convertView
                .findViewById(R.id.ptr_listview);
        mListView = ptr_listView.getRefreshableView();
        ptr_listView.requestDisallowInterceptTouchEvent(false);
        // The header goes in before any adapter is set; setAdapter runs later in onPageFinished.
        ptr_listView.getRefreshableView().addHeaderView(headerView);
        ptr_listView.getRefreshableView().setHeaderDividersEnabled(false);
        ptr_listView.getRefreshableView().setDividerHeight(1);
        ptr_listView.setPullLoadEnabled(false);
        ptr_listView.setPullRefreshEnabled(false);
        ptr_listView.setScrollLoadEnabled(false);
        title = (TextView) headerView.findViewById(R.id.news_title);
        news_site = (TextView) headerView.findViewById(R.id.news_site);
        news_readCount = (TextView) headerView.findViewById(R.id.news_readCount);
        news_time = (TextView) headerView.findViewById(R.id.news_time);
        View tv_pengyouquan = headerView.findViewById(R.id.tv_pengyouquan);
        View tv_wechat = headerView.findViewById(R.id.tv_wechat);
        View tv_sinaweibo = headerView.findViewById(R.id.tv_sinaweibo);
        ll_all = (LinearLayout) headerView.findViewById(R.id.ll_all);

        // collect_text lives in the bottom bar inflated as convertView, not in the header.
        collect_text = (TextView) convertView.findViewById(R.id.collect_text);
        news_content_wv = (WebView) headerView.findViewById(R.id.news_content);
        news_content_wv.setClickable(true);
        news_content_wv.setOnClickListener(this);
        // Both this touch listener and the click listener react to taps on images inside the page.
        news_content_wv.setOnTouchListener(new OnTouchListenerImpl());
        WebSettings webSettings = news_content_wv.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // Script must be enabled for the interface object injected in initViewData to be reachable
        // from the page.
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        news_content_wv.requestFocus();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Applies the stored font size to these settings; the frontsizechanged receiver repeats
        // this whenever the size changes.
        FrontUtil.getFrontSize(mContext, webSettings);
        newsHerfViewInterface = new NewsHerfViewInterface(mContext);
        tv_wechat.setOnClickListener(this);
        tv_pengyouquan.setOnClickListener(this);
        tv_sinaweibo.setOnClickListener(this);

        news_site_linear = (LinearLayout) headerView
                .findViewById(R.id.news_site_linear);
        newsTagBt = (FlowLayout) headerView.findViewById(R.id.fl_tag);
        pick_agress_linear = (LinearLayout) headerView
                .findViewById(R.id.pick_agress_linear);
        agree_num = (TextView) headerView.findViewById(R.id.agree_num);
        totalcomment_num = (TextView) headerView
                .findViewById(R.id.totalcomment_num);
        agree_Layout = headerView.findViewById(R.id.agree_Layout);
        agree_Layout.setOnClickListener(this);
        totalComment_Layout = headerView.findViewById(R.id.disagree_Layout);
        totalComment_Layout.setOnClickListener(this);

        comment_Layout = (RelativeLayout) convertView
                .findViewById(R.id.comment_Layout);
        share_Layout = (RelativeLayout) convertView
                .findViewById(R.id.share_Layout);
        collect_Layout = (RelativeLayout) convertView
                .findViewById(R.id.collect_Layout);

        comment_number = (TextView) convertView
                .findViewById(R.id.comment_number);

        publish_comments = (TextView) convertView
                .findViewById(R.id.publish_comments);

        publish_comments.setOnClickListener(this);
        comment_Layout.setOnClickListener(this);
        collect_Layout.setOnClickListener(this);
        share_Layout.setOnClickListener(this);
        convertView.findViewById(R.id.back_btn).setOnClickListener(this);

        if (mContext != null)
            mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        IntentFilter filter_front = new IntentFilter();
        filter_front.addAction("com.frontsize.broadcast");
        // Registered on the activity rather than locally, so it must be unregistered in onDestroy;
        // each run of initView registers it again.
        mContext.registerReceiver(frontsizechanged, filter_front);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.newslogin.broadcast");
        // Receives the login broadcast so that a favorite made while logged out can be sent to the
        // server afterwards.
        mContext.registerReceiver(favAfterLoginReceiver, filter);

        ad_image = (ImageView) headerView.findViewById(R.id.ad_image);
        AD_Container = (LinearLayout) headerView.findViewById(R.id.AD_Container);

        // Tracks the most list rows visible at once, which the reading reward checks.
        onScrollowListern();

        return convertView;
    }

    /**
     * Re-applies the font size to the live WebView settings when the size broadcast arrives.
     */
    BroadcastReceiver frontsizechanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FrontUtil.getFrontSize(mContext, news_content_wv.getSettings());
        }
    };

    /**
     * Also called directly from the favorite click with a null Intent, which this receiver never
     * reads. The submission runs on the shared executor, off the main thread.
     */
    BroadcastReceiver favAfterLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            ResourcePool.getInstance().getExecutorService()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // An empty map means nothing is pending, so a login without a
                            // preceding logged-out favorite does nothing.
                            if (favHashMap != null && favHashMap.size() > 0) {
                                TopNewsProcess.addFav(
                                        favHashMap.get("newsid"),
                                        favHashMap.get("newsindex"),
                                        RSAUtils.encrypt(UserUtils.getUserId(context)),
                                        favHashMap_obj.get("mCollectHandler"));
                                // Clearing after the submit keeps a later login broadcast from
                                // sending the same favorite a second time.
                                favHashMap.clear();
                                favHashMap_obj.clear();
                            }
                        }
                    });

        }
    };

    /**
     * Runs on the main thread after a favorite toggle: what 0 reports a removal, 1 reports an
     * addition, and any other value only refreshes state. It then broadcasts a favorites-list
     * refresh, mirrors mListItem's flag onto the star and re-enables the button that the click
     * disabled.
     */
    Handler mCollectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // pd is created lazily by the favorite click, so it can still be null here.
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
                default:
                    break;
            }

            Intent broadcast = new Intent("com.favlistrefresh.broadcast");
            mContext.sendBroadcast(broadcast, null);
            collect_text.setSelected(mListItem.isFav());
            collect_Layout.setEnabled(true);
        }
    };

    /**
     * Main-thread sink for background results: 0 means data loaded, 1 load failed, 2 carries a
     * comment count, and 3 means praise was accepted.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int commentcount = 0;
            switch (msg.what) {
                case 0:
                    // The local favorites store decides the star, overriding whatever flag came
                    // with the cached or downloaded data.
                    boolean isFav = FavCacheUtils.queryFavNews(getActivity(), newsDetailInfo.getId());
                    newsDetailInfo.setFav(isFav);
                    mListItem.setFav(isFav);
                    initViewData();
                    break;
                case 1:
                    DialogShow(mContext, "暂无网络，请检查网络设置");
                    break;
                case 2:
                    // msg.obj must be an Integer here, or the cast throws.
                    commentcount = (Integer) msg.obj;
                    // For example, a count of 12 shows 评论 12, while a count of zero or less shows
                    // the label followed by a space and no number.
                    totalcomment_num
                            .setText(String.valueOf("评论")
                                    + " "
                                    + (commentcount > 0 ? commentcount : ""));
                    setCommentNumber(commentcount);
                    break;
                case 3:
                    TopDownOperate topDownOperate = TopDownOperate.getInstance();
                    NewsInfo newsInfo = new NewsInfo();
                    // The praise text is computed from the object stored in the list item, falling
                    // back to getNewsInfo when that object is null.
                    newsInfo = (NewsInfo) mListItem.getObject();
                    if (newsInfo == null) {
                        newsInfo = mListItem.getNewsInfo();
                    }
                    agree_num.setText(topDownOperate.getPraiseStr(newsInfo));
                    TopDownOperate.getInstance().animationPlus(mContext, (LinearLayout) agree_Layout);
                    break;
            }
        }
    };

    public void onActivityCreated(
            Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already visible when created, since setUserVisibleHint then
        // ran before the view existed.
        if (getUserVisibleHint()) {
            loadNewsDetailData();
            hasInitData = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view that still has a parent is returned as it is. Otherwise the whole tree is
        // rebuilt, which also registers the global receivers again.
        if (rootView == null || rootView.getParent() == null) {
            rootView = initView();
        }
        return rootView;
    }

    /**
     * Fills the header from newsDetailInfo and starts rendering the page. Everything runs in one
     * try block, so an exception such as a null image array stops the remaining steps, including
     * loadWebPage and getCoin, and is only printed.
     */
    public void initViewData() {
        try {
            title.setText(newsDetailInfo.getTitle());

            news_site_linear.setVisibility(View.VISIBLE);
            // The read count is shown only when present; otherwise its view keeps its layout
            // visibility.
            if (!TextUtils.isEmpty(newsDetailInfo.getReadCount())) {
                news_readCount.setText(newsDetailInfo.getReadCount());
                news_readCount.setVisibility(View.VISIBLE);
            }
            news_site.setText(newsDetailInfo.getSite());
            news_time.setText(newsDetailInfo.getTime());
            if (newsHerfViewInterface != null) {
                news_content_wv.addJavascriptInterface(
                        newsHerfViewInterface, "newsHerfViewInterface");
            }
            // Only articles with a media source id get a blue, clickable source name.
            if (!TextUtils.isEmpty(newsDetailInfo.getWeMediaId())) {

                news_site.setTextColor(getResources().getColor(R.color.blue));
                final String weMediaId = newsDetailInfo.getWeMediaId();
                news_site.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HeadLinesListActivity.class);
                        intent.putExtra("id", weMediaId);
                        intent.putExtra("flag", true);
                        mContext.startActivity(intent);
                        // The detail activity finishes after opening the media list, so going back
                        // from the list skips it.
                        mContext.finish();
                    }
                });
            }
            ArrayList<String> imgIdslist = new ArrayList<String>();
            ArrayList<String> imgSizelist = new ArrayList<String>();
            // Array entries are copied into lists that formatHtml indexes by image order, so sizes
            // and ids are paired by position.
            for (int i = 0; i < newsDetailInfo.getImgSizes().length; i++) {
                imgSizelist.add(newsDetailInfo.getImgSizes()[i]);
            }
            for (int i = 0; i < newsDetailInfo.getImgIds().length; i++) {
                imgIdslist.add(newsDetailInfo.getImgIds()[i]);
            }
            loadWebPage(imgIdslist, imgSizelist);
            collect_text.setSelected(newsDetailInfo.isFav());
            TopDownOperate topDownOperate = TopDownOperate.getInstance();
            agree_num.setText(topDownOperate.getPraiseStr(newsDetailInfo));
            // Creates the share reward strategy; any share started before this point passes a null
            // strategy.
            getCoin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //init web view and load page
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void loadWebPage(final List<String> imgIds, final List<String> imgSizes) {
        // Tags, the ad image and the share row stay hidden until onPageFinished has built
        // everything below the article.
        newsTagBt.setVisibility(View.GONE);
        ad_image.setVisibility(View.GONE);
        ll_all.setVisibility(View.GONE);
        // Mixed-content control exists from API 21; allowing all mixed content lets resources of
        // any scheme load in the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            news_content_wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Loads the formatted summary with an empty base URL, the text/html type and utf-8
        // encoding.
        news_content_wv.loadDataWithBaseURL("", formatHtml(newsDetailInfo.getSummary(), imgIds, imgSizes), "text/html", "utf-8", null);
        webVideoViewImpl = new WebVideoViewImpl(mContext, null, news_content_wv);
        news_content_wv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                if (mContext != null) {
                    // The image id list, not the src values in the original HTML, becomes the list
                    // given to the image viewer.
                    imgSrc = imgIds;
                    if (newsDetailInfo != null) {
                        // Reading time starts when rendering ends, not when the fragment appears.
                        stattReadTime = System.currentTimeMillis();
                        // loadHeadLine adds the subscription row as another header before the
                        // adapter is set a few steps below.
                        loadHeadLine();
                        FlowLayoutUtil.getInstance().newsTagCanvas(mContext, newsDetailInfo, newsTagBt);
                        mixDetailAdapter = new MixDetailAdapter(mContext, newsTypeModelsList, newsDetailInfo);
                        bDetailMoreCall(mixDetailAdapter);
                        mListView.setAdapter(mixDetailAdapter);

                        pick_agress_linear.setVisibility(View.VISIBLE);
                        ll_all.setVisibility(View.VISIBLE);
                        newsTagBt.setVisibility(View.VISIBLE);


                        BaiduADMod baiduADMod = new BaiduADMod();
                        baiduADMod.addBaiduViewNative(mContext, AD_Container);
                        // Comments load through NewsShortCommentsView. It receives mHandler, the
                        // same handler that draws comment counts on message 2, and the list to
                        // fill.
                        newsShortCommentsView = new NewsShortCommentsView(mContext, mixDetailAdapter, newsTypeModelsList, newsDetailInfo, ad_image, adInfo);
                        newsShortCommentsView.refreshComments(mHandler, mListView);
                    }
                }
            }

            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("tel:") != -1) {
                    String phone = url.replace("tel:", "");
                    callPhone(phone);
                } else if (url.indexOf("wtai://wp/mc;") != -1) {
                    String phone = url.replace("wtai://wp/mc;", "");
                    callPhone(phone);
                } else if (url.indexOf("sms:") != -1) {
                    // An sms: link is handled only when it carries body=; the text after body= is
                    // URL-decoded and sent as the message content, and the number part is not
                    // passed on. For example, sms:123?body=hi%20there sends hi there. Without
                    // body=, or on a decoding error, the default handling applies.
                    if (url.split("body=").length > 1) {
                        try {
                            String content = url.split("body=")[1];
                            content = URLDecoder.decode(content, "UTF-8");
                            sendSMS(content);
                            return true;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // All other URLs get the default WebViewClient decision.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });

        news_content_wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            // An empty full-size frame replaces the default video loading indicator.
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            // Fullscreen video is handed to webVideoViewImpl, which is created in this same method
            // before the clients are installed.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                webVideoViewImpl.showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                webVideoViewImpl.hideCustomView();
            }
        });
    }

    /**
     * Lets the host leave fullscreen video; it does nothing before a page has been loaded.
     */
    public void hideFullScreen() {
        if (news_content_wv != null && webVideoViewImpl != null) {
            webVideoViewImpl.hideCustomView();
        }
    }

    /**
     * Builds the strategy the share helpers call back after a share. It grants reward type 3 for
     * this item, using the encrypted user id.
     */
    void getCoin() {
        getCoinStrategy = new GetCoinStrategy() {
            @Override
            public void getCoinShare() {
                UserUtils userUtils = UserUtils.getInstance();
                userUtils.updateUserCoin(mListItem.getId(), mListItem.getTitle(), "nnews", 3, RSAUtils.encrypt(UserUtils.getUserId(mContext)), mContext, "");
            }
        };
    }

    /**
     * Only NewsDetailActivity steps back from a child page; under any other host the back button
     * does nothing.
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
            case R.id.agree_Layout:
                // Praise runs on the shared executor, and only a true result posts message 3 to
                // refresh the count and play the animation.
                final TopDownOperate topDownOperate = TopDownOperate.getInstance();
                if (topDownOperate != null) {
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        public void run() {
                            boolean isValidResult = topDownOperate.newsAgreeOrDis(mContext, 1, mListItem, "thumbup");
                            if (isValidResult == true) {
                                Message msg = new Message();
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });

                }
                break;
            case R.id.disagree_Layout:
            case R.id.publish_comments:

                // Both the disagree row and the comment box open the comment editor. Request code
                // 1000 goes with the check in onActivityResult.
                Intent mIntent = new Intent(mContext, AffirmComments.class);
                if (mListItem != null) {
                    mIntent.putExtra("rid", mListItem.getId());
                    mIntent.putExtra("index", mListItem.getIndex());
                }
                startActivityForResult(mIntent, 1000);

                break;
            case R.id.tv_wechat:
                // getCoinStrategy is null until initViewData has run.
                share(Wechat.NAME, getCoinStrategy);
                break;
            case R.id.tv_pengyouquan:
                share(WechatMoments.NAME, getCoinStrategy);
                break;
            case R.id.tv_sinaweibo:
                share(SinaWeibo.NAME, getCoinStrategy);
                break;
            case R.id.back_btn:
                back();
                break;
            case R.id.comment_Layout:

                Intent intent = new Intent(mContext, NewsCommentsActivity.class);
                if (mListItem != null) {
                    intent.putExtra("rid", mListItem.getId());
                    intent.putExtra("index", mListItem.index);
                }
                startActivityForResult(intent, 1000);

                break;
            case R.id.collect_Layout:
                // The button stays disabled until mCollectHandler re-enables it, which blocks a
                // second toggle while one is in flight.
                if (mListItem != null) {
                    collect_Layout.setEnabled(false);
                    if (pd == null) {
                        pd = new CustomProgressDialog(mContext, true);
                    }
                    pd.show();

                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The local flag and the local store change first, so the star shows
                            // the new state without waiting for any server reply.
                            if (mListItem.isFav()) {
                                mListItem.setFav(false);
                                FavCacheUtils.deleteFavNews(getActivity(), mListItem.getId());
                                mCollectHandler.sendEmptyMessage(0);
                            } else {
                                mListItem.setFav(true);
                                FavCacheUtils.insertFavNews(getActivity(), mListItem);
                                // 也收藏到服务器：未登录时记下，登录广播到了再由 favAfterLoginReceiver 提交
                                favHashMap.put("newsid", mListItem.getId());
                                favHashMap.put("newsindex", mListItem.getIndex());
                                favHashMap_obj.put("mCollectHandler", mCollectHandler);
                                // When logged in, the receiver body runs now and hands the
                                // submission to the executor. When logged out, only the local
                                // addition is confirmed, with message 1.
                                if (LoginUtils.isLogin(mContext)) {
                                    favAfterLoginReceiver.onReceive(mContext, null);
                                } else {
                                    mCollectHandler.sendEmptyMessage(1);
                                }
                            }

                        }
                    });


                }
                break;
            case R.id.share_Layout:

                if (mListItem != null) {
                    showShareDialog();
                }
                break;
            case R.id.news_content:

                // An image tap builds a comma-joined list of every page image plus the index of
                // the tapped one. For example, with images a, b and c and a tap on b, the viewer
                // gets a,b,c, and position 1; a URL not in the list leaves position 0.
                int postion = 0;
                StringBuffer imageurl = new StringBuffer();
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result)
                    return;
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String longclickUrl;
                    longclickUrl = result.getExtra();
                    for (int i = 0; i < imgSrc.size(); i++) {
                        imageurl.append((String) imgSrc.get(i) + ",");
                        if (longclickUrl.equals(imgSrc.get(i))) {
                            postion = i;
                        }
                    }
                    Intent intent_wvclick = new Intent();
                    intent_wvclick.putExtra("image_urls", imageurl.toString());
                    intent_wvclick.putExtra("position", postion);
                    intent_wvclick.setClass(mContext, ShowWebImageActivity.class);
                    mContext.startActivity(intent_wvclick);
                }
                break;
        }

    }

    /**
     * The share entity is built fresh at click time, so it reflects the current list item.
     */
    private void share(String paltformName, GetCoinStrategy getCoinStrategy) {
        ShareEntity shareEntity = genShareEntity();
        ShareUtils.showShareSDK(mContext, paltformName, shareEntity, false, getCoinStrategy);
    }

    /**
     * Turns article HTML into a full page. It takes the body, swaps each img tag and its
     * surrounding br runs for a sized grey placeholder div, collapses remaining br runs into
     * separator divs and inserts the result into the template. Jsoup then rewrites abbr and video
     * tags. On a regex or number parse error the input comes back unchanged.
     */
    protected String formatHtml(String html, List<String> imgIds, List<String> imgSizes) {
        try {
            // A template from AppInfo takes priority; the bundled raw template is used when it is
            // empty.
            String templateHtml = AppInfo.getInstance().getTemplateHtml(mContext);
            if (TextUtils.isEmpty(templateHtml)) {
                templateHtml = UtilTools.getInstance().readTemplateHtml(mContext, R.raw.template);
            }

            // Non-greedy and case-insensitive; without a body tag the whole input is used.
            Pattern patternBody = Pattern.compile("<body>([\\S\\s]*?)</body>", Pattern.CASE_INSENSITIVE);
            Matcher mather = patternBody.matcher(html);
            String body;
            if (mather.find()) {
                body = mather.group(1);
            } else {
                body = html;
            }


            //图片换成div img
            Pattern patternImg = Pattern.compile("(\\s*<br>\\s*)*<img[\\S\\s]*?(src=\"\\S+\")[^>]*>(\\s*<br>\\s*)*", Pattern.CASE_INSENSITIVE);

            // The nth img match takes the nth id as its data-src and the nth size, whatever its
            // own src says. Missing entries give an empty data-src or a 0 by 0 box.
            mather = patternImg.matcher(body);
            StringBuffer sb = new StringBuffer();
            int imgIndex = 0;
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            float density = dm.density;
            // Maximum image width in CSS pixels: the screen width in density-independent units
            // minus 24. For a 1080-pixel-wide screen at density 3, that is 360 - 24 = 336.
            float maxWidth = widthPixels / density - 24;

            while (mather.find()) {
                String imgSrc = "";
                if (imgIndex < imgIds.size()) {
                    imgSrc = imgIds.get(imgIndex);
                }
                double imgWidth = 0, imgHeight = 0;
                if (imgIndex < imgSizes.size()) {
                    String imgSize = imgSizes.get(imgIndex);

                    // Sizes arrive as width*height; a value without * leaves the box at 0 by 0.
                    if (imgSize.contains("*")) {
                        String[] temp = imgSizes.get(imgIndex).split("\\*");
                        if (temp.length > 0) {
                            double tempW = Float.parseFloat(temp[0]);
                            double tempH = Float.parseFloat(temp[1]);

                            //图片尺寸缩小处理
                            if (tempW > maxWidth) {
                                // Height scales by the same ratio and is rounded up. For example,
                                // 672*400 with maxWidth 336 gives 336 by ceil(0.5 * 400) = 200,
                                // written as 336.0px and 200.0px.
                                tempH = Math.ceil((maxWidth / tempW) * tempH);
                                tempW = maxWidth;
                            }
                            imgWidth = tempW;
                            imgHeight = tempH;
                        }
                    }
                }
                // appendReplacement copies the text before the match plus the placeholder into sb;
                // appendTail below adds whatever follows the last match.
                mather.appendReplacement(sb, "<div  name=\"imgPlaceholder\" style=\"margin:auto;margin-top:10px;margin-bottom:10px;width:" + Double.toString(imgWidth) + "px;height:" + Double.toString(imgHeight) + "px;background:rgb(239,239,239);\" data-src=" + imgSrc + "></div>");
                imgIndex++;
            }
            mather.appendTail(sb);

            body = sb.toString();
            //连续的换行换成分隔div，再套入模板
            body = body.replaceAll("(\\s*<br>\\s*)+", "<div class=\"lineDiv\"></div>");
            // The template must contain ##body## literally, and replace substitutes every
            // occurrence.
            String result = templateHtml.replace("##body##", body);

            //将abbr标签标志,吞掉标签内容，另外增加a标签加入template
            //图片 视频尺寸缩小处理
            String link = "";
            Document document = Jsoup.parse(result);
            Elements abbrElements = document.getElementsByTag("abbr");
            Elements videoElements = document.getElementsByTag("video");
            if (abbrElements != null && abbrElements.size() > 0) {
                for (int i = 0; i < abbrElements.size(); i++) {
                    Element abbr = abbrElements.get(i);
                    link = abbr.attr("link");

                    // For link 0 or 1, the abbr becomes a text anchor of class AbbrTitle. Its
                    // data-link holds title, link and href as a single-quoted object literal, and
                    // the abbr's own content is discarded.
                    if (link.equals("0") || link.equals("1")) {
                        // Jsoup returns an empty string, not null, for a missing attribute, so a
                        // missing attribute ends up empty here.
                        String href = abbr.attr(("href")) == null ? "" : abbr.attr("href");
                        String title = abbr.attr(("title")) == null ? "" : abbr.attr("title");
                        String dataLink = "{title:'" + title + "',link:'" + link + "',href:'" + href + "'}";
                        Element aElement = document.createElement("a").text(title);
                        aElement.attr("class", "AbbrTitle");
                        aElement.attr("data-link", dataLink);

                        abbr.replaceWith(aElement);
                    } else if (link.equals("2")) {
                        // For link 2, an empty width or height reaches parseFloat and raises
                        // NumberFormatException. The whole method then returns its unformatted
                        // input.
                        String strWidth = abbr.attr(("width")) == null ? "0" : abbr.attr("width");
                        String strHeight = abbr.attr(("height")) == null ? "0" : abbr.attr("height");
                        String href = abbr.attr(("href")) == null ? "" : abbr.attr("href");
                        String imgSrc = abbr.attr(("imgsrc")) == null ? "" : abbr.attr("imgsrc");

                        double tempW = Float.parseFloat(strWidth);
                        double tempH = Float.parseFloat(strHeight);

                        //图片尺寸缩小处理
                        if (tempW > maxWidth) {
                            tempH = Math.ceil((maxWidth / tempW) * tempH);
                            tempW = maxWidth;
                        }
                        double imgWidth = tempW;
                        double imgHeight = tempH;

                        String dataLink = "{link:'" + link + "',href:'" + href + "'}";

                        Element divElement = document.createElement("div");
                        divElement.attr("name", "imgPlaceholder");
                        divElement.attr("style", "margin:auto;margin-top:10px;margin-bottom:10px;width:" + Double.toString(imgWidth) + "px;height:" + Double.toString(imgHeight) + "px;background:rgb(239,239,239);");
                        divElement.attr("data-src", imgSrc);
                        divElement.attr("data-link", dataLink);

                        // Recorded so that a tap on this placeholder's image can be routed to its
                        // href instead of the image viewer.
                        imgHerfMap.put(imgSrc, dataLink);

                        abbr.replaceWith(divElement);
                    }
                }
            }

            if (videoElements != null && videoElements.size() > 0) {
                for (int i = 0; i < videoElements.size(); i++) {
                    Element videoEl = videoElements.get(i);
                    // Videos lose their fixed dimensions and take the full content width.
                    videoEl.removeAttr("width");
                    videoEl.removeAttr("height");

                    videoEl.attr("width", "100%");
                }
            }

            // The input is replaced by the serialized document only when every step has succeeded.
            html = document.outerHtml();
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        return html;
    }

    /**
     * The bottom-bar badge shows only for positive counts; zero or less hides it.
     */
    private void setCommentNumber(int i) {
        if (i > 0) {
            comment_number.setText(i + "");
            comment_number.setVisibility(View.VISIBLE);
        } else {
            comment_number.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports the reading span from stattReadTime to now plus a random 1 to 1000 milliseconds,
        // since nextInt(1000) yields 0 to 999.
        getRecordeUaPost(stattReadTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);// 当前时间加随机数

        // Balances the local registration made in onAttach.
        if (localBM != null) {
            localBM.unregisterReceiver(myReceiver);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the two activity-level registrations made in initView.
        mContext.unregisterReceiver(favAfterLoginReceiver);
        mContext.unregisterReceiver(frontsizechanged);
        if (loadNewsDetailGif != null) {
            loadNewsDetailGif = null;
        }
        if (news_content_wv != null) {
            // The WebView is detached from its parent before destroy, then nulled so later
            // callbacks see it gone.
            news_content_wv.removeAllViews();
            ((ViewGroup) news_content_wv.getParent()).removeView(news_content_wv);
            news_content_wv.destroy();
            news_content_wv = null;
        }
        if (newsTypeModelsList != null) {
            newsTypeModelsList.clear();
        }
        if (imgHerfMap != null) {
            imgHerfMap.clear();
        }
        // The video player lives in a static application field, so it is destroyed and cleared
        // here rather than along with this view.
        if(NewsApplication.aliVideoPlayView != null){
            NewsApplication.aliVideoPlayView.onDestroy();
            NewsApplication.aliVideoPlayView = null;
        }
        mixDetailAdapter = null;

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the load result is
        // not delivered after destroy.
        if (mGetDataTask != null) {
            mGetDataTask.cancel(true);
            mGetDataTask = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        try {
            // WebView.onPause is looked up and invoked by reflection; any failure is only printed.
            if (news_content_wv != null)
                news_content_wv.getClass().getMethod("onPause").invoke(news_content_wv, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(NewsApplication.aliVideoPlayView != null){

            NewsApplication.aliVideoPlayView.onPause();
        }
        // Stops the reading timer while paused.
        onHiddenChanged(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping also halts the timer. Resuming does not restart it; only a later visible hint
        // through setUserVisibleHint does.
        onHiddenChanged(true);
    }

    /**
     * Hiding drops every pending tick. Showing starts ticking again only while fewer than 10
     * seconds have been counted, so past that point the timer is never restarted.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            handler.removeCallbacksAndMessages(null);
        } else {
            if (duration < 10) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    //加载页面计数器
    private Handler handler = new Handler() {

        // Each what-1 message is one second. It counts duration up to 10, then calls comCoinOption
        // on every later tick, and it always reschedules itself one second ahead until
        // comCoinOption or hiding removes all messages. For example, the first tick is sent
        // immediately on showing, so the reward is first tried on the 11th tick, about ten seconds
        // later.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (duration < 10) {
                    duration++;
                } else {
                    comCoinOption();
                }
                sendEmptyMessageDelayed(1, 1000);
            }
        }

    };


    /**
     * True only while the user drags the list; idle and fling both reset it.
     */
    private boolean scrollFlag = false;
    /**
     * Whole seconds of visible time counted by handler, capped at 10.
     */
    private long duration = 0;
    //最多同时可见的条目数
    private int maxPosition = 0;
    /**
     * Ensures the reading reward is granted at most once per fragment instance.
     */
    private boolean isGotCoin = false;

    /**
     * 计时结束后，若可见条目数达到2则领取一次阅读积分
     */
    private void comCoinOption() {
        // Without loaded data there is nothing to reward; the timer keeps ticking and tries again
        // a second later.
        if(newsDetailInfo == null){
            return;
        }
        // Needs at least two rows visible at the same moment. visibleItemCount includes list
        // headers, so the article header plus one more row is enough. After granting, all pending
        // ticks are removed, ending the timer.
        if (maxPosition >= 2 && !isGotCoin) {
            UserUtils.getInstance().updateUserCoin(newsDetailInfo.getId(), newsDetailInfo.getTitle(), newsDetailInfo.getIndex(), 2, RSAUtils.encrypt(UserUtils.getUserId(mContext)), mContext, "阅读完成");
            isGotCoin = true;
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        if (news_content_wv != null) {
            try {
                news_content_wv.getClass().getMethod("onResume").invoke(news_content_wv, (Object[]) null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        // Once the adapter exists, refreshColor runs on every resume.
        if(mixDetailAdapter != null){
            mixDetailAdapter.refreshColor();
        }
        if(NewsApplication.aliVideoPlayView != null){
            NewsApplication.aliVideoPlayView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks the result code, not the request code, against 1000, so the comment screens
        // started with request 1000 must return it. Comments then reload, and reward type 4 is
        // granted with BaseActivity.userId.
        if (1000 == resultCode) {
            if (newsShortCommentsView != null) {
                newsShortCommentsView.refreshComments(mHandler, mListView);
            }
            UserUtils userUtils = UserUtils.getInstance();

            userUtils.updateUserCoin(mListItem.getId(), mListItem.getTitle(), "nnews", 4, BaseActivity.userId, mContext, "评论完成");
        }
    }

    /**
     * The listener builds the share entity only when the dialog asks for it. subHeadLinear stays
     * null unless initHeadLinearCall has run.
     */
    public void showShareDialog() {
        new ShareDialog(mContext, false, new ShareDialog.OnShareListener() {

            @Override
            public ShareEntity share() {
                return genShareEntity();
            }
        }, mListItem.getWeMediaId(), subHeadLinear, getCoinStrategy).show();
    }

    /**
     * With no list item the entity comes back empty; the share text falls back to the title when
     * the summary is empty.
     */
    private ShareEntity genShareEntity() {
        ShareEntity entity = new ShareEntity();
        if (mListItem != null) {
            entity.setShareTitle(mListItem.getTitle());
            entity.setShareText(!TextUtils.isEmpty(mListItem.getSummaryText()) ? mListItem.getSummaryText() : mListItem.getTitle());
            entity.setShareUrl(mListItem.getDetailPath());
            entity.setShareImageUrl(getShareImg(mListItem));
            entity.setShareAuthor(mListItem.getSite());
            entity.setFromType("from_news");
        }
        return entity;
    }

    /********
     * 订阅
     ********/
    private RecommendSubEntity subEntity;
    /**
     * subEntity and subBtn are set by loadHeadLine and read by myReceiver and the
     * SubHeadLinearInterface; both stay null when no subscription row is shown.
     */
    private Button subBtn;

    /**
     * Decides whether the article's media source can be subscribed and, if so, adds a subscription
     * row as an extra list header. When logged in, the row appears only for items with is2bupload
     * 1 and a media id, marked subscribed when userState is 1. When logged out, the state comes
     * from the in-memory collection or, if that is empty, from the saved file. Any exception is
     * printed and the row is skipped.
     */
    protected void loadHeadLine() {
        try {
            if (HeadLineUtils.isLogin(mContext)) {
                // Reset so that an entity from an earlier call is not shown for this item.
                subEntity = null;
                if (mListItem != null && mListItem.getIs2bupload() == 1 && !TextUtils.isEmpty(mListItem.getWeMediaId())) {
                    RecommendSubEntity temp = new RecommendSubEntity();
                    temp.setId(mListItem.getWeMediaId());
                    temp.setTitle(mListItem.getWeMedia());
                    temp.setSummary(mListItem.getWeMediaSummary());
                    temp.setImageUrl(mListItem.getHeadImg());
                    if (mListItem.getUserState() == 1)
                        temp.setIsSub(true);
                    subEntity = temp;
                }
            } else {
                if (HeadLineUtils.collecedDataAll != null && HeadLineUtils.collecedDataAll.size() > 0) {

                    if (!TextUtils.isEmpty(mListItem.getWeMediaId())) {
                        RecommendSubEntity temp = new RecommendSubEntity();
                        temp.setId(mListItem.getWeMediaId());
                        temp.setTitle(mListItem.getWeMedia());
                        temp.setSummary(mListItem.getWeMediaSummary());
                        temp.setImageUrl(mListItem.getHeadImg());
                        subEntity = temp;
                        // contains compares with RecommendSubEntity.equals, the same comparison
                        // myReceiver uses.
                        if (HeadLineUtils.collecedDataAll.contains(subEntity)) {
                            subEntity.setIsSub(true);
                        } else {
                            subEntity.setIsSub(false);
                        }
                    }


                } else {
                    List<RecommendSubEntity> listd = HeadLineUtils.readFile(mContext);
                    if (listd != null && listd.size() > 0) {
                        if (!TextUtils.isEmpty(mListItem.getWeMediaId())) {
                            RecommendSubEntity temp = new RecommendSubEntity();
                            temp.setId(mListItem.getWeMediaId());
                            temp.setTitle(mListItem.getWeMedia());
                            temp.setSummary(mListItem.getWeMediaSummary());
                            temp.setImageUrl(mListItem.getHeadImg());
                            subEntity = temp;
                        }
                        if (subEntity != null && listd.contains(subEntity))
                            subEntity.setIsSub(true);
                    }

                    // A file list that is missing, empty or lacking this entity leaves the entity
                    // unsubscribed.
                    if (subEntity != null && (listd == null || !listd.contains(subEntity)))
                        subEntity.setIsSub(false);

                }
            }
            if (subEntity != null) {


                View rootView = LayoutInflater.from(mContext).inflate(R.layout.detail_recommend_sub, null);
                ImageView imgView = (ImageView) rootView.findViewById(R.id.item_recommend_sub_img);
                TextView titleTv = (TextView) rootView.findViewById(R.id.item_recommend_sub_tv_title);
                TextView desTv = (TextView) rootView.findViewById(R.id.item_recommend_sub_tv_des);
                subBtn = (Button) rootView.findViewById(R.id.item_recommend_sub_btn);
                titleTv.setText(subEntity.getTitle());
                desTv.setText(subEntity.getSummary());
                AsynImageLoader.showImageAsyn(imgView, subEntity.getImageUrl(), R.drawable.nav_menu_comm);
                rootView.setVisibility(View.VISIBLE);
                rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HeadLinesListActivity.class);
                        // subEntity is read when the row is tapped, so the latest subscription
                        // state is passed along.
                        intent.putExtra("entity", subEntity);
                        startActivity(intent);

                    }
                });


                HeadLineUtils.updateSubcStatusImg(subEntity.getIsSub(), subBtn);
                subBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The button image is not changed here; myReceiver redraws it when a
                        // matching refresh broadcast arrives.
                        HeadLineUtils.execSubsOrCancel(mContext, subEntity);
                    }
                });

                LinearLayout ly = new LinearLayout(mContext);// 拼接分割线
                ly.setOrientation(LinearLayout.VERTICAL);
                ly.addView(rootView);

                View dividerView = new View(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1);
                dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color));

                dividerView.setLayoutParams(lp);
                ly.addView(dividerView);


                // Added as a non-selectable header, followed by its 1-pixel divider, after the
                // article header.
                ptr_listView.getRefreshableView().addHeaderView(ly, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache first: a readable cached article is shown at once; otherwise an AsyncTask fetches it.
     * Both paths set newsDetailInfo and mListItem before posting message 0, and the network path
     * posts 1 when the fetch returns null.
     */
    private void loadNewsDetailData() {
        if (NewsCacheUtils.checkNewsExists(mContext, newsId)) {
            NewsInfo newsInfo = NewsCacheUtils.readCacheFile(mContext, newsId);
            if (newsInfo != null) {
                if (loadNewsDetailGif != null) {
                    loadNewsDetailGif.setVisibility(View.GONE);
                }
                // Preloaded articles record a page view with fromType=preload appended to the
                // detail path.
                if(newsInfo.getLoadType() != null && newsInfo.getLoadType().equals(AppConfig.PRE_LOAD_TYPE)){
                    TopNewsProcess.recordPVData(mContext, newsInfo.getTitle(), newsInfo.getDetailPath() + "&fromType=preload", true, false);
                }

                Message msg = new Message();
                msg.what = 0;
                newsDetailInfo = newsInfo;
                mListItem = ListItemInfo.generate(newsInfo);
                mHandler.sendMessage(msg);
                return;
            }
        }


        mGetDataTask = new AsyncTask<String, Void, NewsInfo>() {

            @Override
            protected NewsInfo doInBackground(String... params) {
                // The user id is encrypted before it goes into the detail request.
                String userId = RSAUtils.encrypt(UserUtils.getUserId(mContext));
                final NewsInfo newsDetail = TopNewsProcess.newsDetail(newsId, index, NewsApplication.deviceId, userId, mContext, newsRelation , is2bupload , true);

                if (newsDetail != null) {
                    // Writing the cache on its own thread lets the result return without waiting
                    // for the file write.
                    new Thread(new Runnable() {
                        public void run() {
                            NewsCacheUtils.writeCacheFile(mContext, newsDetail);
                        }
                    }).start();
                }
                return newsDetail;
            }

            // Runs on the main thread; the loading image is hidden on both success and failure.
            protected void onPostExecute(NewsInfo newsDetail) {
                if (loadNewsDetailGif != null) {
                    loadNewsDetailGif.setVisibility(View.GONE);
                }
                if (newsDetail != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    newsDetailInfo = newsDetail;
                    mListItem = ListItemInfo.generate(newsDetail);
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
     * Builds the callback given to the share dialog. It reports false when there is no
     * subscription entity; updateSubHead toggles the subscription and redraws the button, so it
     * expects subEntity and subBtn to be set.
     */
    public void initHeadLinearCall() {
        subHeadLinear = new SubHeadLinearInterface() {

            @Override
            public boolean getSubStatus() {
                boolean result = subEntity == null ? false : subEntity.getIsSub();
                return result;
            }

            @Override
            public void updateSubHead() {
                HeadLineUtils.execSubsOrCancel(getActivity(), subEntity);
                HeadLineUtils.updateSubcStatusImg(subEntity.getIsSub(), subBtn);
            }
        };
    }

    //滚动监听
    protected void onScrollowListern() {

        // The listener sits on the pull-to-refresh wrapper and tracks the inner list's scroll
        // state and visible row count.
        ptr_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE://滚动停止状态
                        scrollFlag = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://滚动拖动状态
                        scrollFlag = true;
                        break;
                    case SCROLL_STATE_FLING://滚动惯性状态
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps the largest count ever seen. The value only grows, so scrolling back does
                // not lower it.
                if (visibleItemCount > maxPosition) {
                    maxPosition = visibleItemCount;
                }
            }
        });
    }

    /**
     * Handles finger-up on the WebView. Placeholders recorded in imgHerfMap are matched first, and
     * a link-2 entry opens the ad detail screen with its href. Other images open the image viewer
     * with all page images and the tapped index. The listener always returns false, so the WebView
     * still processes the touch.
     */
    private class OnTouchListenerImpl implements View.OnTouchListener {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                Intent intent;
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (result != null) {

                    int postion = 0;
                    int type = result.getType();
                    StringBuffer imageurl = new StringBuffer();
                    if (type == WebView.HitTestResult.IMAGE_TYPE
                            || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        String longclickUrl;
                        longclickUrl = result.getExtra();
                        String imgUrl = "";

                        if (imgHerfMap != null && imgHerfMap.size() > 0 ) {
                            Set<String> imgUrlkeys = imgHerfMap.keySet();
                            for (Iterator iterator = imgUrlkeys.iterator(); iterator.hasNext(); ) {
                                imgUrl = (String) iterator.next();
                                if (longclickUrl.equals(imgUrl)) {
                                    Gson gson = new Gson();
                                    // The stored data-link is a single-quoted object literal with
                                    // unquoted keys; Gson's fromJson reads leniently, which
                                    // accepts it.
                                    NewsHerf newsHerf = gson.fromJson(imgHerfMap.get(imgUrl).toString(), NewsHerf.class);

                                    if (newsHerf.getLink().equals("2")) {
                                        intent = new Intent(mContext, HotScrollowDetailActivity.class);

                                        intent.putExtra("title", "");
                                        intent.putExtra("adlink", newsHerf.getHref());
                                        intent.putExtra("fromType", "localCityAD");
                                        intent.setClass(mContext, HotScrollowDetailActivity.class);
                                        mContext.startActivity(intent);
                                        return false;
                                    }
                                    // A matched placeholder never reaches the image viewer,
                                    // whatever its link value.
                                    return false;
                                }
                            }
                        }

                        // imgSrc is null until the first page finishes; the viewer then gets an
                        // empty list and position 0.
                        if (imgSrc != null) {
                            for (int i = 0; i < imgSrc.size(); i++) {
                                imageurl.append((String) imgSrc.get(i) + ",");
                                if (longclickUrl.equals(imgSrc.get(i))) {
                                    postion = i;
                                }
                            }
                        }
                        intent = new Intent();
                        intent.putExtra("image_urls", imageurl.toString());
                        intent.putExtra("position", postion);
                        intent.setClass(mContext, ShowWebImageActivity.class);
                        mContext.startActivity(intent);

                    }
                }

            }

            return false;
        }
    }

}
