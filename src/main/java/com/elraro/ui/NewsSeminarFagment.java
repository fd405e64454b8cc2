/*
 * Shows a topic page: the title and summary come from the ListItemInfo argument, followed by one
 * group per section filled in the background. loadSeminarNews first fetches the section names,
 * then the first page of each section in turn. It builds NewsTypeModel groups and appends them to
 * sections, the list MixDetailAdapter draws. A progress dialog is shown before loading and closed
 * when the task returns, whether or not data came back. Reading time runs from onCreateView to
 * onDestroyView and is reported there.
 */
package com.elraro.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.MixDetailAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.NewsTypeModel;
import com.elraro.entity.SeminarResult;
import com.elraro.util.NewsApplication;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.view.CustomProgressDialog;
import com.elraro.view.ptr.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情：专题标题、简介和专题各栏目的新闻，点击新闻在详情页中追加一页
 */
public class NewsSeminarFagment extends BaseDetailFragment implements View.OnClickListener {
    /**
     * Number of news items requested for each section. Only the first page is loaded.
     */
    private static final int PAGE_SIZE = 15;
    private Activity act;
    /**
     * Read in onAttach, before onCreateView uses its title and summary.
     */
    private ListItemInfo seminarInfo;
    private ArrayList<NewsTypeModel> sections = new ArrayList<NewsTypeModel>();
    private MixDetailAdapter adapter;
    private PullToRefreshListView ptr_listView;
    private CustomProgressDialog pd;
    /**
     * Start of the reading interval that onDestroyView reports.
     */
    private long stattReadTime;

    /**
     * The values go into the arguments bundle, so they stay available if the fragment is
     * recreated. onAttach reads the newsInfo entry back.
     */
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
        // A missing summary hides the view instead of leaving an empty gap.
        if (TextUtils.isEmpty(seminarInfo.getSummaryText())) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setText(seminarInfo.getSummaryText());
        }
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.share_btn).setOnClickListener(this);
        initListView(rootView);
        // Shown before the load starts. The task closes it in onPostExecute.
        pd = new CustomProgressDialog(act, true);
        pd.show();
        loadSeminarNews();
        return rootView;
    }

    private void initListView(View rootView) {
        ptr_listView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_list);
        ptr_listView.setPullRefreshEnabled(false);
        ptr_listView.setPullLoadEnabled(false);
        // 页面重建时重新加载
        sections.clear();
        // The adapter is built over sections, so groups appended later appear after
        // notifyDataSetChanged.
        adapter = new MixDetailAdapter(act, sections, seminarInfo);
        // 点击新闻在详情页中追加一页
        bDetailMoreCall(adapter);
        ptr_listView.getRefreshableView().setAdapter(adapter);
    }

    /**
     * 加载专题的各个栏目，每个栏目一组：栏目名和它的一页新闻
     */
    private void loadSeminarNews() {
        new AsyncTask<String, Integer, List<NewsTypeModel>>() {

            @Override
            protected List<NewsTypeModel> doInBackground(String... params) {
                SeminarResult seminar = TopNewsProcess.seminarDetail(act, seminarInfo.getId(), seminarInfo.getIndex());
                // A missing result or section list returns null, and the page then shows only the
                // title and summary.
                if (seminar == null || seminar.getSections() == null) {
                    return null;
                }
                List<NewsTypeModel> list = new ArrayList<NewsTypeModel>();
                // Sections are fetched one after another on the same background thread. A section
                // whose news call returns null still appears as an empty group.
                for (String section : seminar.getSections()) {
                    NewsTypeModel model = new NewsTypeModel(section);
                    List<NewsInfo> newsList = TopNewsProcess.seminarList(seminarInfo.getId(), act, section, 1, PAGE_SIZE,
                            NewsApplication.deviceId);
                    if (newsList != null) {
                        for (NewsInfo newsInfo : newsList) {
                            model.addItem(ListItemInfo.generate(newsInfo));
                        }
                    }
                    list.add(model);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<NewsTypeModel> list) {
                // Closed first, so the dialog does not stay up when loading fails.
                pd.close();
                if (list != null) {
                    sections.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back is handled by the hosting NewsDetailActivity through childBack instead of
            // finishing this screen.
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
                // Falls back to the title when the summary is empty.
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
        // The reported reading time covers the span since onCreateView set stattReadTime.
        super.onDestroyView();
        // 上传本页的浏览记录
        getRecordeUaPost(stattReadTime, System.currentTimeMillis());
    }
}
