package com.elraro.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.MixAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.util.NewsApplication;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.view.CustomProgressDialog;
import com.elraro.view.ptr.PullToRefreshBase;
import com.elraro.view.ptr.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情：专题标题、简介和专题下的新闻列表，点击新闻在详情页中追加一页
 */
public class NewsSeminarFagment extends BaseDetailFragment implements View.OnClickListener {
    private static final int PAGE_SIZE = 15;
    private Activity act;
    private ListItemInfo seminarInfo;
    private List<ListItemInfo> newsData = new ArrayList<ListItemInfo>();
    private MixAdapter adapter;
    private PullToRefreshListView ptr_listView;
    private CustomProgressDialog pd;
    private int page = 1;
    private long stattReadTime;

    public static NewsSeminarFagment newInstance(ListItemInfo newsItemInfo, int arguType) {
        NewsSeminarFagment fragment = new NewsSeminarFagment();
        Bundle bundle = new Bundle();
        bundle.putInt("arguType", arguType);
        bundle.putSerializable("newsInfo", newsItemInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
        seminarInfo = (ListItemInfo) getArguments().getSerializable("newsInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_seminar, container, false);
        stattReadTime = System.currentTimeMillis();
        ((TextView) rootView.findViewById(R.id.seminar_title)).setText(seminarInfo.getTitle());
        TextView summaryView = (TextView) rootView.findViewById(R.id.seminar_summary);
        if (TextUtils.isEmpty(seminarInfo.getSummaryText())) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setText(seminarInfo.getSummaryText());
        }
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.share_btn).setOnClickListener(this);
        initListView(rootView);
        pd = new CustomProgressDialog(act, true);
        pd.show();
        loadSeminarNews();
        return rootView;
    }

    private void initListView(View rootView) {
        ptr_listView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_list);
        ptr_listView.setPullRefreshEnabled(false);
        ptr_listView.setPullLoadEnabled(false);
        ptr_listView.setScrollLoadEnabled(true);
        ptr_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadSeminarNews();
            }
        });
        ListView mListView = ptr_listView.getRefreshableView();
        // 页面重建时从第一页重新加载
        newsData.clear();
        page = 1;
        adapter = new MixAdapter(act, newsData);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 底部加载更多不是新闻
                if (position >= newsData.size()) {
                    return;
                }
                // 视频交给视频栏自己的点击处理
                View videoLy = view.findViewById(R.id.xvideo_video_bottom_layout);
                if (videoLy != null) {
                    videoLy.performClick();
                } else if (mDetailFramentCall != null) {
                    ListItemInfo item = newsData.get(position);
                    item.setRead(true);
                    adapter.notifyDataSetChanged();
                    mDetailFramentCall.onMoreDetailPCall(item);
                }
            }
        });
    }

    /**
     * 加载专题下的一页新闻
     */
    private void loadSeminarNews() {
        new AsyncTask<String, Integer, List<ListItemInfo>>() {

            @Override
            protected List<ListItemInfo> doInBackground(String... params) {
                List<NewsInfo> newsList = TopNewsProcess.seminarList(seminarInfo.getId(), act, seminarInfo.getIndex(),
                        page, PAGE_SIZE, NewsApplication.deviceId);
                if (newsList == null) {
                    return null;
                }
                List<ListItemInfo> list = new ArrayList<ListItemInfo>();
                for (NewsInfo newsInfo : newsList) {
                    list.add(ListItemInfo.generate(newsInfo));
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ListItemInfo> list) {
                pd.close();
                ptr_listView.onClosePullRefresh();
                if (list != null && list.size() > 0) {
                    newsData.addAll(list);
                    adapter.notifyDataSetChanged();
                } else if (page > 1) {
                    // 没有更多，页码退回
                    page--;
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                ((NewsDetailActivity) act).childBack();
                break;
            case R.id.share_btn:
                showShareDialog();
                break;
        }
    }

    public void showShareDialog() {
        new ShareDialog(act, false, new ShareDialog.OnShareListener() {

            @Override
            public ShareEntity share() {
                ShareEntity entity = new ShareEntity();
                entity.setShareTitle(seminarInfo.getTitle());
                entity.setShareText(!TextUtils.isEmpty(seminarInfo.getSummaryText()) ? seminarInfo.getSummaryText() : seminarInfo.getTitle());
                entity.setShareUrl(seminarInfo.getDetailPath());
                entity.setShareImageUrl(getShareImg(seminarInfo));
                entity.setShareAuthor(seminarInfo.getSite());
                entity.setFromType("from_news");
                return entity;
            }
        }).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 上传本页的浏览记录
        getRecordeUaPost(stattReadTime, System.currentTimeMillis());
    }
}
