/*
 * Hosts a WebView that opens one query passed as the fragment argument: text matching a domain
 * pattern is loaded as an address, and anything else as a search URL. onViewCreated links the
 * search bar to the WebView, applies settings, installs the clients and only then loads, so the
 * first page already reports to them. The view client keeps http pages inside the WebView and
 * passes phone, SMS and other schemes to the system. The chrome client feeds load progress and
 * titles to the progress bar, the search bar and an optional page-finish listener. The context
 * captured in onAttach backs the storage paths, intents, location lookup and downloads.
 */
package com.elraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elraro.R;
import com.elraro.util.MyWebViewDownLoadListener;
import com.elraro.view.SearchBarNo;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class WebFragment extends BaseFragment{

    private static final String ARG_PARAM1 = "param1";
    /**
     * Base search address; getSearchURL appends the URL-encoded query to it.
     */
    private static String urlRoot = "http://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=";

    private WebView mWebView;
    private ProgressBar mProgress;
    private SearchBarNo searchBar;
    private OnPageFinshListener pageFinshListener;
    /**
     * Set in onAttach; initWebViewSetting, getLocation, the download listener and scheme handling
     * all read it, so they need the fragment attached.
     */
    private Context context;
    /**
     * The listener is optional and is called from onProgressChanged each time progress reaches
     * 100; set it before the view is created to catch the first page.
     */
    public void setOnPageFinshListener(OnPageFinshListener pageFinshListener){
        this.pageFinshListener=pageFinshListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    /**
     * Stores the query under ARG_PARAM1 for loadUrl; a fragment made with the bare constructor has
     * no arguments for loadUrl to read.
     */
    public static WebFragment newInstance(String key) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, key);
        fragment.setArguments(args);
        return fragment;
    }

    public WebFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_web, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mWebView = (WebView) view.findViewById(R.id.webview);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        searchBar= (SearchBarNo) view.findViewById(R.id.search_bar);
        // The search bar gets the WebView before any settings or page load.
        searchBar.setWebView(mWebView);
        // Settings read context, which onAttach has set by the time the view is created.
        initWebViewSetting();//webview设置
        initWebViewOther();
        loadUrl();
    }

    public WebView getWebView() {
        return mWebView;
    }

    /** 检测浏览器是否可以前进 */
    public boolean canGoForward() {
        // False while no WebView exists yet, as well as when there is no forward entry.
        return mWebView != null ? mWebView.canGoForward() : false;
    }



    private void loadUrl() {
        String searchKey = getArguments().getString(ARG_PARAM1);
        // Clears back/forward history so navigation starts fresh from this query's page.
        mWebView.clearHistory();
        if(!TextUtils.isEmpty(searchKey)){
            // Optional scheme or "www", then a lazy run without whitespace or characters of the
            // excluded range, a dot, one of six endings and any similar tail. "news.example.com/a"
            // matches; "hello world" fails on the space and becomes a search.
            String regex = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
            Pattern pattern = Pattern.compile(regex);
            if(pattern.matcher(searchKey).matches()){
                StringBuffer sb=new StringBuffer();
                if (!searchKey.startsWith("http")&&!searchKey.startsWith("https")&&!searchKey.startsWith("ftp://")) {
                    sb.append("http://");
                }
                if ((searchKey.split("[.]").length <= 1) && !searchKey.contains("www")) {
                    sb.append("www.");
                }
                searchKey=sb+searchKey;
                mWebView.loadUrl(searchKey);
            }else {
                mWebView.loadUrl(getSearchURL(searchKey));
            }
        }
    }

    public  String getSearchURL(String searchKey) {
        String url = null;
        try {
            // URLEncoder uses form encoding: "a b" is appended as "a+b".
            url = urlRoot + URLEncoder.encode(searchKey, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null if encoding threw; loadUrl passes the result straight to the WebView.
        return url;
    }
    /**
     * Returns the last cached fix without requesting a new one, so it can be null even with
     * location enabled.
     */
    public Location getLocation() {
        LocationManager locMan=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //创建位置查询条件
        Criteria criteria=new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置定位精确度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //获取最符合条件的位置提供器
        String provider=locMan.getBestProvider(criteria,true);
        Location location=null;
        if(provider!=null){
            //获取位置
            location=locMan.getLastKnownLocation(provider);
        }
        // Falls back to the network provider's cached fix; null if that has none either.
        if(location==null){
            //使用网络定位
            location=locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Percent-encodes every byte as two uppercase hex digits: byte 0x2F gives "%2F" and byte -1
     * gives "%FF".
     */
    public static String urlEncode(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append('%');
            // The mask drops the sign extension of negative bytes: (int)-1 is 0xFFFFFFFF, masked
            // to 0xF0, shifted to 15, giving 'F'.
            sb.append("0123456789ABCDEF".charAt(((int) b[i] & 0xF0) >> 4));
            sb.append("0123456789ABCDEF".charAt((int) b[i] & 0x0F));
        }
        return sb.toString();
    }

    private void initWebViewOther(){

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                boolean result = true;
                if (url.startsWith("http") || url.startsWith("https")) {
                    result = false;
                }else if(url.indexOf("tel:")!=-1){
                    // "tel:123" passes "123" to callPhone.
                    String phone = url.replace("tel:", "");
                    callPhone(phone);
                }else if(url.indexOf("wtai://wp/mc;")!=-1){
                    String phone=url.replace("wtai://wp/mc;","");
                    callPhone(phone);
                }
                else if(url.indexOf("sms:")!=-1){
                    // Only a URL with a "body=" part is sent; the text after the first "body=" is
                    // URL-decoded first.
                    if (url.split("body=").length>1) {
                        String content = url.split("body=")[1];
                        try {
                            sendSMS( URLDecoder.decode(content, "UTF-8"));
                            // Returns true so the WebView does not load the sms URL.
                            return result;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Without a body, or if decoding failed, the default handling decides.
                    result = super.shouldOverrideUrlLoading(view, url);

                }else {
                    // Any other scheme is offered to an installed app through a view intent.
                    Intent in=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Null means no installed activity handles the scheme.
                    if (in.resolveActivity(context.getPackageManager()) == null) {

                        // Posting runs the reload after this callback has returned.
                        view.post(new Runnable() {

                            @Override
                            public void run() {
                                int schemeEnd = url.indexOf("://");
                                // 没有可替换的协议头时不处理
                                if (schemeEnd == -1) {
                                    return;
                                }
                                String splitUrl=url.substring(0, schemeEnd);
                                String noAppInstallUrl=url.replace(splitUrl, "http");
                                view.loadUrl(noAppInstallUrl);
                            }
                        });
                    }else{
                        // A new task is needed because the app opens outside this fragment's task.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(in);
                    }
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (mProgress != null) {
                    // Full progress hides the bar and fires the page-finish listener, if set.
                    if (newProgress == 100) {
                        mProgress.setVisibility(View.INVISIBLE);
                        if(pageFinshListener!=null){
                            pageFinshListener.pageFinishListener(webView);
                        }
                    } else {
                        mProgress.setVisibility(View.VISIBLE);
                        mProgress.setProgress(newProgress);
                    }

                }
                if(searchBar!=null){
                    // The search bar receives every progress value, including 100.
                    searchBar.loadProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                if(searchBar!=null){
                    // Page titles replace the search bar title as they arrive.
                    searchBar.setTitle(s);
                }
            }
        });
        // The cast needs the fragment to be attached to an Activity.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener((Activity) context));
    }


    private void initWebViewSetting() {
        WebSettings webSetting = mWebView.getSettings();
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache size without a cap.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Mode 0 is MODE_PRIVATE, so cache, databases and geolocation data sit in app-private
        // directories.
        webSetting.setAppCachePath(context.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(context.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(context.getDir("geolocation", 0)
                .getPath());
        webSetting.setBlockNetworkImage(false);
        // createInstance must run before getInstance, which needs the created instance.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Releases the WebView's resources; getWebView and canGoForward should not be used
            // afterwards.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Callback fired from onProgressChanged at 100 percent.
     */
    public interface OnPageFinshListener{
        /**页面加载完成时回调*/
        void pageFinishListener(WebView mWebView);
    }

}
