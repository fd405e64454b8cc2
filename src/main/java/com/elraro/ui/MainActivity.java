/*
 * Hosts the home screen: a pull-to-refresh news list with a search header, plus a bottom menu that
 * drives a web page shown over the list. onCreate sizes the status-bar spacer, binds views and
 * builds the list (header, adapter, then the first load), then starts background setup. Each load
 * runs in an AsyncTask that fetches news with ads mixed in and merges the result into newsData,
 * the list the adapter shows. Search, scan and voice input lead to WebSearchActivity, or back here
 * through onNewIntent with REQUEST_WEB, which puts a WebFragment tagged FLAG_WEB into
 * searchContainer. The back, forward, home and share buttons then act on that fragment's WebView.
 */
package com.elraro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elraro.R;
import com.elraro.adapter.MixAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.commom.AppInfo;
import com.elraro.commom.CoinInfo;
import com.elraro.commom.GeoInfo;
import com.elraro.commom.UserInfo;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.interfaces.impl.ItemIntentImpl;
import com.elraro.interfaces.impl.NewsADMixImpl;
import com.elraro.util.AppConfig;
import com.elraro.util.LogsUtil;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.ResourcePool;
import com.elraro.util.ScreenUtil;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.util.UtilTools;
import com.elraro.util.VoiceUtil;
import com.elraro.util.bdLocation.BaiduLocationService;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.view.CustomProgressDialog;
import com.elraro.view.ptr.PullToRefreshBase;
import com.elraro.view.ptr.PullToRefreshListView;
import com.tencent.smtt.sdk.WebView;
import com.zxing.CaptureActivity;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MainActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Number of items asked for in each news request.
     */
    private static final int COUNT = 15;
    public static final String FLAG_WEB = "web_fragment";
    public static final String REQUEST_WEB = "request_web";
    public static final int SCANNING_REQUEST_CODE = 1;
    private MixAdapter adapter;
    private List<ListItemInfo> newsData = new ArrayList<>();
    /**
     * Category sent with every news request and handed to the adapter.
     */
    private static final String mCategory = "推荐";
    private ListView mListView;
    private CustomProgressDialog pd;
    /**
     * Counts scroll-load pages, starting from 1.
     */
    private int page = 1;
    /**
     * Counts pull-down refreshes separately from page, so the first pull-down asks for page 2 with
     * the refresh flag set.
     */
    private int flushPage=1;
    /**
     * True until the first load completes. Only that load shows the progress dialog; later loads
     * end the pull view's refresh state instead.
     */
    private boolean isFirst = true;
    /**
     * Set when a list item is opened, so onResume refreshes the adapter's colours once on return.
     */
    private boolean isOnItemClick = false;
    private NewsADMixImpl newsADMixImpl;
    private String uid;
    @BindView(R.id.mListView)
    PullToRefreshListView pullView;//列表
    @BindView(R.id.menu_back)
    ImageButton menuBack;//后退
    @BindView(R.id.menu_forward)
    ImageButton menuForward;//前进
    @BindView(R.id.menu_home)
    ImageButton menuHome;//首页
    @BindView(R.id.menu_share)
    ImageButton menuShare;//分享
    @BindView(R.id.menu_more)
    ImageButton menuMore;//更多
    @BindView(R.id.search_container)
    FrameLayout searchContainer;//搜索结果容器
    private View placeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initStatusBar();
        // Views must be bound before initPullList and initMenu use pullView and the menu buttons.
        // initStatusBar runs earlier because it uses findViewById directly.
        ButterKnife.bind(this);
        // The dialog is created before initPullList because that method starts the first load,
        // which shows this dialog.
        pd = new CustomProgressDialog(this, true);
        initPullList();
        initMenu();
        initExtra();
        LogsUtil.getInstance().getRecordeUaPost(this);
    }

    private void initMenu() {
        // Back and forward start disabled because no web page is showing yet. The page-finished
        // listener set in onNewIntent enables them again from the WebView history.
        menuBack.setEnabled(false);
        menuForward.setEnabled(false);

        menuBack.setOnClickListener(this);
        menuForward.setOnClickListener(this);
        menuHome.setOnClickListener(this);
        menuShare.setOnClickListener(this);
        menuMore.setOnClickListener(this);
    }

    //列表
    private void initPullList() {
        // More items load when the list is scrolled to the end rather than through a pull-up
        // gesture, while pull-down still refreshes.
        pullView.setPullLoadEnabled(false);
        pullView.setScrollLoadEnabled(true);
        pullView.setPullRefreshEnabled(true);

        mListView = pullView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(1);
        newsADMixImpl = new NewsADMixImpl(this,mListView);
        // Stored user id that is sent with every news request.
        uid = SharedPreferencesUtils.getString(this,"guid");
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down advances the refresh counter and requests with isFlush true, so the
                // new items are put at the top.
                flushPage++;
                loadNewsTask(true, flushPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reaching the end of the list requests the next page, which is appended.
                page++;
                loadNewsTask(false, page);
            }
        });
        final Intent intent = new Intent();
        final ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(this, intent);
        //item点击响应
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the search header added by addHeadView, so data rows start at 1
                // and map to newsData index position - 1. For example, tapping position 3 opens
                // newsData.get(2).
                if (position >= 1) {
                    View videoLy = view.findViewById(R.id.xvideo_video_bottom_layout);
                    // Rows that contain the video bottom layout pass the tap to that layout
                    // instead of opening the item.
                    if (videoLy != null) {
                        videoLy.performClick();
                    } else {
                        isOnItemClick = true;
                        ListItemInfo item = newsData.get(position - 1);
                        itmeIntentImpl.itemIntentNext(item, view);
                    }
                }

            }
        });
        //添加头部
        addHeadView();
        // This must follow addHeadView, which creates the adapter over newsData that the load's
        // callback notifies.
        loadData();//加载数据，触发网络请求
    }

    private void loadData() {
        // Resets to the first page, so the callback clears newsData before adding the results.
        page = 1;
        loadNewsTask(false, page);
    }

    //从网络加载数据
    private void loadNewsTask(final boolean isFlush, final int page) {
        if (isFirst) {
            if (pd != null) {
                pd.show();
            }
        } else {
            pd = null;
        }
        // The task reads the page argument, not the field of the same name, so later changes to
        // the field don't affect a request already running.
        new AsyncTask<String, Integer, List<ListItemInfo>>() {

            @Override
            protected List<ListItemInfo> doInBackground(String... strings) {
                // Ads are fetched again for refreshes and for the first page; scroll loads skip
                // this fetch.
                if (isFlush || page == 1) {
                    newsADMixImpl.ObtainAD(AppConfig.YOUR_AD_PLACE_ID);
                }
                // Runs on a worker thread and asks TopNewsProcess for COUNT items of the given
                // page for uid.
                List<NewsInfo> newsList = TopNewsProcess.appRecommendNews(uid,page,COUNT,isFlush,mCategory,MainActivity.this,true,"");
                // A null or empty news list yields null, which leaves newsData untouched in
                // onPostExecute.
                return newsList != null && newsList.size() > 0 ? newsADMixImpl.insertADIntoNews(newsList) : null;
            }

            @Override
            protected void onPostExecute(List<ListItemInfo> list) {
                // Runs on the UI thread. It closes the dialog after the first load; after later
                // loads it calls onClosePullRefresh on pullView.
                if (isFirst) {
                    isFirst = false;
                    if (pd != null) {
                        pd.close();
                    }
                } else {
                    pullView.onClosePullRefresh();
                }

                // Page 1 replaces the list, a refresh inserts its results at the top, and any
                // other page appends. For example, a refresh with flushPage 2 puts its items
                // before the existing ones.
                if (list != null && list.size() > 0) {
                    if (page == 1) {
                        newsData.clear();
                    }
                    if (isFlush) {
                        newsData.addAll(0, list);
                    } else {
                        newsData.addAll(list);
                    }
                    // adapter is null after onDestroy, so a load that finishes later only updates
                    // newsData.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    //头部搜索工具条
    private void addHeadView() {
        LinearLayout headContainer = new LinearLayout(this);
        headContainer.setOrientation(LinearLayout.VERTICAL);
        // The header takes list position 0, and passing false keeps it from being selectable.
        mListView.addHeaderView(headContainer, null, false);
        // Inflating with attach set to true puts the layout straight into headContainer, so the
        // findViewById calls below can reach its views.
        LayoutInflater.from(this).inflate(R.layout.item_navigation_head, headContainer, true);

        headContainer.findViewById(R.id.et_app_search).setOnClickListener(this);
        headContainer.findViewById(R.id.iv_qcode).setOnClickListener(this);
        headContainer.findViewById(R.id.iv_voice).setOnClickListener(this);

        // The adapter wraps newsData itself, so loads change that list in place and only need
        // notifyDataSetChanged.
        adapter = new MixAdapter(this, newsData, mCategory);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries a non-empty REQUEST_WEB url changes anything; other intents
        // are ignored.
        String url = intent.getStringExtra(REQUEST_WEB);//从搜索页面跳转
        if (!TextUtils.isEmpty(url)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            Fragment fragment = fm.findFragmentByTag(FLAG_WEB);
            if (fragment != null) {
                // Removing the old FLAG_WEB fragment in the same transaction keeps a single web
                // page in the container.
                ft.remove(fragment);//删除已经显示的fragment
            }

            menuBack.setEnabled(false);
            menuForward.setEnabled(false);

            // Each time a page finishes loading, the back and forward buttons are updated to match
            // the WebView history.
            WebFragment f = WebFragment.newInstance(url);
            f.setOnPageFinshListener(new WebFragment.OnPageFinshListener() {
                @Override
                public void pageFinishListener(WebView webView) {
                    menuBack.setEnabled(webView.canGoBack());
                    menuForward.setEnabled(webView.canGoForward());
                }
            });
            ft.add(R.id.search_container, f, FLAG_WEB);

            ft.commit();
            // The container is shown over the list; menuHome hides it again and removes the
            // fragment.
            searchContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //搜索框，跳转到搜索页
            case R.id.et_app_search: {
                Intent searchIntent = new Intent(this, WebSearchActivity.class);
                startActivity(searchIntent);
                break;
            }
            //扫条码
            case R.id.iv_qcode:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scan result comes back in onActivityResult under SCANNING_REQUEST_CODE.
                startActivityForResult(intent, SCANNING_REQUEST_CODE);
                break;
            //语音识别输出
            case R.id.iv_voice:
                VoiceUtil.showIatDialog(this, new VoiceUtil.OnVoiceCallback() {
                    @Override
                    public void handleVoiceResult(String result) {
                        // Recognised text is passed to the search page as search_key; an empty
                        // result does nothing.
                        if (!TextUtils.isEmpty(result)) {
                            Intent searchIntent = new Intent(MainActivity.this, WebSearchActivity.class);
                            searchIntent.putExtra("search_key", result);
                            startActivity(searchIntent);
                        }
                    }
                });
                break;
            case R.id.menu_back://后退
                menuBack();
                break;
            case R.id.menu_forward://前进
                menuForward();
                break;
            case R.id.menu_home: //首页
                menuHome();
                break;
            case R.id.menu_share://分享
                menuShare();
                break;
            case R.id.menu_more://更多
                menuMore();
                break;
            default:
                break;
        }
    }

    //更多
    private void menuMore() {
        Intent i = new Intent(this, MoreActivity.class);
        startActivity(i);
    }

    //分享
    private void menuShare() {
        // Sharing is offered only when NetworkUtil.isEnableToast returns true.
        if (NetworkUtil.isEnableToast(this)) {
            ShareDialog shareDialog = new ShareDialog(this, false, new ShareDialog.OnShareListener() {
                @Override
                public ShareEntity share() {
                    String url = "http://t.cn/RwlDqoG";
                    String conString = "推荐"+getString(R.string.app_name)+"给你用用吧";
                    // The whole window's decor view is passed as the picture source.
                    View picView = getWindow().getDecorView();
                    // By default the share describes the app. While the web container is visible,
                    // the current page's title (with a fixed suffix removed) and its url replace
                    // those defaults, each only if present.
                    if (searchContainer.getVisibility() == View.VISIBLE) {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FLAG_WEB);
                        if (fragment != null && fragment instanceof WebFragment) {
                            WebView webView = ((WebFragment) fragment).getWebView();
                            if (webView != null && !TextUtils.isEmpty(webView.getTitle())) {
                                conString = webView.getTitle().replace(" - 百度", "");
                            }
                            if (webView != null && webView.getUrl() != null) {
                                url = webView.getUrl();
                            }
                        }
                    }
                    ShareEntity entity = new ShareEntity();
                    entity.setShareTitle(getString(R.string.app_name));
                    entity.setShareText(conString);
                    entity.setShareUrl(url);
                    entity.setPicView(picView);
                    entity.setFromType("from_news");
                    return entity;
                }
            }, 1002);
            shareDialog.show();
        }
    }

    //首页（搜索页面返回）
    private void menuHome() {
        // Acts only while a web page is shown: it hides the container, disables both arrows and
        // removes the web fragment, which returns the user to the list.
        if (searchContainer.getVisibility() == View.VISIBLE) {
            searchContainer.setVisibility(View.GONE);
            menuForward.setEnabled(false);
            menuBack.setEnabled(false);

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(FLAG_WEB);
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
            }
        }
    }

    //前进
    private void menuForward() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FLAG_WEB);
        // With no web page showing, the forward button has nothing to do, so it is disabled.
        if (fragment == null) {
            menuForward.setEnabled(false);
        } else if (fragment instanceof WebFragment) {
            WebView webView = ((WebFragment) fragment).getWebView();
            // At the end of the history, the button is disabled instead of navigating.
            if (webView.canGoForward()) {
                webView.goForward();
            } else {
                menuForward.setEnabled(false);
            }
        }
    }

    //后退
    private void menuBack() {
        // Goes back in the web page's history when there is one. With no web fragment, the back
        // button is disabled.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FLAG_WEB);
        if (fragment == null) {
            menuBack.setEnabled(false);
        } else if (fragment instanceof WebFragment) {
            WebView webView = ((WebFragment) fragment).getWebView();
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The shared video player gets the first chance to consume back; otherwise the activity
        // finishes.
        if (NewsApplication.aliVideoPlayView == null || !NewsApplication.aliVideoPlayView.interceptBackEvent()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                //处理扫描结果
                if (resultCode == RESULT_OK) {
                    final Bundle bundle = data.getExtras();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String result = bundle.getString("result");
                            if(!TextUtils.isEmpty(result)) {
                                // Text counts as a web address when it has no whitespace, no
                                // characters in the excluded range, and a dot followed by com,
                                // net, cn, me, tw or fr, with an optional http, https, ftp or www
                                // prefix. For example, "example.com/a" matches, while "hello
                                // world" does not and goes to search.
                                String regex = "(http://|ftp://|https://|www){0,1}[^一-龥\\s]*?\\.(com|net|cn|me|tw|fr)[^一-龥\\s]*";
                                Pattern pattern = Pattern.compile(regex);
                                if (pattern.matcher(result).matches()) {
                                    StringBuffer sb = new StringBuffer();
                                    if (!result.startsWith("http") && !result.startsWith("https") && !result.startsWith("ftp://")) {
                                        sb.append("http://");
                                    }
                                    if (result.split("[.]").length <= 1 && !result.contains("www")) {
                                        sb.append("www.");
                                    }
                                    result = sb + result;
                                    // The url comes back to MainActivity under REQUEST_WEB, the
                                    // extra that onNewIntent reads to open the web container.
                                    Intent i = new Intent(MainActivity.this, MainActivity.class);
                                    i.putExtra(REQUEST_WEB, result);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                } else {
                                    Intent searchIntent = new Intent(MainActivity.this, WebSearchActivity.class);
                                    searchIntent.putExtra("search_key", bundle.getString("result"));
                                    startActivity(searchIntent);
                                }
                            }
                        }
                    });
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // isOnItemClick limits the colour refresh to returns from an opened item.
        if (adapter != null && isOnItemClick) {
            isOnItemClick = false;
            adapter.refreshColor();
        }
        // The shared video player follows this activity's resume, pause and destroy calls.
        if(NewsApplication.aliVideoPlayView!=null){
            NewsApplication.aliVideoPlayView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(NewsApplication.aliVideoPlayView!=null){
            NewsApplication.aliVideoPlayView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(NewsApplication.aliVideoPlayView!=null){
            NewsApplication.aliVideoPlayView.onDestroy();
            // The static field is cleared after destroy, so later null checks find no player.
            NewsApplication.aliVideoPlayView=null;
        }
        adapter = null;
        newsData.clear();
    }

    //初始化数据
    private void initExtra() {
        //百度定位启动
        BaiduLocationService.getInstance().requestLocation(this);
        // The remaining setup calls on NewsApplication, UtilTools and the info singletons run on
        // the shared executor, off the UI thread. onCreate does not wait for them to finish.
        ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                NewsApplication.initJpush(MainActivity.this);
                NewsApplication.getAppHotWord(MainActivity.this);
                NewsApplication.wifiType = NetworkUtil.getNetType(getApplicationContext());
                NewsApplication.serverVersionCode = SharedPreferencesUtils.getSharedPref(getApplication(), "versioin_code");
                UtilTools.storeDefaultImage(getApplication());
                UtilTools.initAppVersionName(getApplication());
                AppInfo.getInstance().setTemplateHtml(UtilTools.getInstance().readTemplateHtml(getApplication(), R.raw.template));
                GeoInfo.getInstance().setGiBeforeLoc();
                UserInfo.getInstance(MainActivity.this).getBaseUserInfo();
                CoinInfo.getInstance(MainActivity.this).initCoinSta();
            }
        });
    }

    private void initStatusBar() {
        Eyes.translucentStatusBar(this,true);
        // 顶部padding
        placeView = findViewById(R.id.placeholder_view);
        // From KitKat on, the placeholder is sized to the status bar height so content starts
        // below the translucent bar. Older versions keep the placeholder's layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
            layoutParams.height = ScreenUtil.getStatusHeight(this);
            placeView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means no such press yet.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The shared video player gets the first chance to consume back. Otherwise, exitTime
            // starts at 0, so the first back press always shows the toast. A second press
            // within 2000 ms finishes the activity and ends the process with System.exit.
            if (NewsApplication.aliVideoPlayView != null && NewsApplication.aliVideoPlayView.interceptBackEvent()) {
                // The player has handled this back press.
            } else if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出 程序", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Back is always consumed here, so the system's default back handling never runs from
            // this key.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
