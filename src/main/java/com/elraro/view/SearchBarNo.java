/*
 * A browser-style top bar. Tapping the title opens WebSearchActivity, and a stop button and a
 * refresh button share one slot, with one shown at a time. Page progress from loadProgress and the
 * button clicks switch between them, while stopLoading and reload act on the WebView given through
 * setWebView.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.ui.WebSearchActivity;
import com.elraro.util.ActivityUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * 自定义搜索栏
 */
public class SearchBarNo extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView tvSearch;
    private ImageButton btnStop;
    private ImageButton btnRefresh;
    private WebView mWebView;

    public SearchBarNo(Context context) {
        this(context, null);
    }

    public SearchBarNo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarNo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Until a WebView is set, stop and refresh only swap the buttons and affect no page.
     */
    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    public void loadProgress(int progress) {

        // Example: progress 40 shows stop, while 100 counts as finished and shows refresh.
        if (progress == 100) {
            btnRefresh.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
        } else {
            btnRefresh.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        // The layout is attached to this view, so its children are found with this view's
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.search_bar_no, this, true);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        btnStop = (ImageButton) findViewById(R.id.btn_stop);
        btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
        tvSearch.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }

    public void setTitle(String title) {
        if (tvSearch != null) {
            tvSearch.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                Intent intent = new Intent(context, WebSearchActivity.class);
                // The context is cast to Activity, so the bar must be inflated in an Activity for
                // this click to work.
                ActivityUtil.skipActivity((Activity) context, intent);
                break;
            case R.id.btn_stop:
                if(mWebView!=null) {
                    mWebView.stopLoading();
                }
                // Stopping marks loading as done so refresh becomes available. Refreshing shows
                // stop until loadProgress reports 100.
                btnRefresh.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.GONE);
                break;
            case R.id.btn_refresh:
                if(mWebView!=null) {
                    mWebView.reload();
                }
                btnRefresh.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                break;
        }
    }
}
