/*
 * Lists the comments on one news resource page by page and lets the user post a new one. The rid
 * and index extras of the launching intent go into every page request; loadNewCommentsData fetches
 * page mCurrentPage off the UI thread, and page 1 replaces the rows while any later page appends
 * to them. Pulling down resets to page 1, pulling up advances one page, and a successful post from
 * AffirmComments triggers a page-1 reload after a short delay.
 */
package com.elraro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.adapter.NewsCommentsAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.NewsCommentsInfo;
import com.elraro.util.MyDialog;
import com.elraro.util.ScreenUtil;
import com.elraro.view.ptr.PullToRefreshBase;
import com.elraro.view.ptr.PullToRefreshListView;

import flyn.Eyes;

import java.util.ArrayList;

public class NewsCommentsActivity extends BaseActivity implements View.OnClickListener {

    private NewsCommentsAdapter mAdapter;
    public PullToRefreshListView mListView;
    public TextView mBack;
    public ProgressBar progressBar;
    private String resource_id, index;
    private Activity activity;
    public TextView btn_right;
    public TextView no_comment_text;
    /**
     * 1-based page number sent with each request; the refresh listener sets it before loading and
     * onPostExecute reads it to choose between replacing and appending.
     */
    private int mCurrentPage = 1;
    private ArrayList<NewsCommentsInfo> mData = null;
    private View placeView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_comments_list);
        initStatusBar();

        // initView runs before initViewEvent and onRefreshEvent, which use the views it looks up,
        // and the extras are read before the first load because doInBackground reads resource_id
        // and index.
        initView();
        initViewEvent();
        resource_id = getIntent().getStringExtra("rid");
        index = getIntent().getStringExtra("index");
        loadNewCommentsData(false);

        onRefreshEvent();
    }


    private void initView() {

        progressBar = (ProgressBar) findViewById(R.id.mainProgressBar);

        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mBack = (TextView) findViewById(R.id.btn_back);
        mBack.setText(R.string.news_comments);
        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setText("我要评论");

        no_comment_text = (TextView) findViewById(R.id.no_comment_text);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void loadNewCommentsData(final boolean isPull) {
        new AsyncTask<String, Void, ArrayList<NewsCommentsInfo>>() {
            @Override
            protected ArrayList<NewsCommentsInfo> doInBackground(String... params) {
                ArrayList<NewsCommentsInfo> list = new ArrayList<NewsCommentsInfo>();
                // The empty list made above is replaced by whatever this returns, so a null return
                // reaches onPostExecute as null.
                list = TopNewsProcess.getNewsComment(resource_id, index, "news", mCurrentPage, 80);
                return list;
            }


            @Override
            protected void onPostExecute(ArrayList<NewsCommentsInfo> result) {
                super.onPostExecute(result);
                // Ends the pull or bottom-load indicator on every result, including an empty or null one.
                mListView.onClosePullRefresh();

                try {

                    if ((result != null) && (result.size() != 0)) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        no_comment_text.setVisibility(View.GONE);
                        // Page 1 builds a fresh list and a fresh adapter, so pulling down after
                        // three pages were loaded leaves only page 1's rows.
                        if (mCurrentPage == 1) {
                            mData = new ArrayList<NewsCommentsInfo>();
                            mData.addAll(result);

                            mAdapter = new NewsCommentsAdapter(NewsCommentsActivity.this, mData);
                            mListView.getRefreshableView().setAdapter(mAdapter);
                        } else {
                            if (mData != null) {
                                mData.addAll(result);
                            }
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {// 刷新成功，但没有结果
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // The no-comment text appears only when nothing is loaded yet, so an empty
                        // later page keeps the existing rows.
                        if ((mData == null) || (mData.size() == 0)) {
                            no_comment_text.setVisibility(View.VISIBLE);
                        }
                        // Only loads started from the refresh listener pass true; the first load
                        // and the reload after posting show no toast.
                        if (isPull) {
                            Toast.makeText(NewsCommentsActivity.this, "没有更多了!", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }.execute();
    }

    private void onRefreshEvent() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mCurrentPage = 1;
                loadNewCommentsData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mCurrentPage = mCurrentPage + 1;
                loadNewCommentsData(true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViewEvent() {
        mListView.getRefreshableView().setHeaderDividersEnabled(false);
        mListView.getRefreshableView().setDividerHeight(1);
        // 滚到底部加载下一页
        mListView.setScrollLoadEnabled(true);

        mBack.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent mIntent = null;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:
                // Opens AffirmComments with the same rid and index under request code 1000;
                // onActivityResult checks the result code, not this request code.
                mIntent = new Intent(this, AffirmComments.class);
                mIntent.putExtra("rid", resource_id);
                mIntent.putExtra("index", index);

                startActivityForResult(mIntent, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, including a cancelled post, changes nothing here.
        if (1000 == resultCode) {
            final MyDialog myDialog;
            myDialog = new MyDialog(this, "评论成功");
            myDialog.showDialog();
            // After 2000 ms on the main thread the dialog closes, page 1 reloads without the
            // toast, and result code 1000 is passed on to whatever started this activity;
            // exceptions in that step are swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        myDialog.dismissDialg();
                        mCurrentPage = 1;
                        loadNewCommentsData(false);
                        setResult(1000);
                    } catch (Exception e) {

                    }

                }
            }, 2000);
        }
    }

    private void initStatusBar() {
        Eyes.translucentStatusBar(this, true);
        placeView = findViewById(R.id.placeholder_view);
        // On API 19 and up the placeholder takes the status bar's height, so the layout starts
        // below the translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            final ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
            layoutParams.height = ScreenUtil.getStatusHeight(this);
            placeView.setLayoutParams(layoutParams);
        }
    }
}
