/*
 * A rotating text ad strip. The constructor inflates the flipper and sets its click handler, and
 * initData requests ads for the current city on a background task. When results arrive, updateView
 * rebuilds one TextView per ad, each tagged with its ADBean, or hides the strip if there are none.
 * ADShow then logs each returned ad through AdvertUnion. A tap opens the ad behind whichever child
 * is on display.
 */
package com.elraro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.commom.GeoInfo;
import com.elraro.entity.ADBean;
import com.elraro.entity.AdvertUnion;
import com.elraro.entity.ListItemInfo;
import com.elraro.ui.HotScrollowDetailActivity;
import com.elraro.util.NewsApplication;
import com.elraro.util.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 文字广告栏
 */

public class TextViewFlipper {

    private Context c;
    private MyAsynTask mTask;
    private String currentCity;
    private ViewFlipper viewFlipper;
    private View rootView;

    public TextViewFlipper(Context c) {
        this.c=c;
        initView();
    }

    public void initData() {
        // The city is URL-encoded and sent with the device id. An encoding failure skips the
        // request.
        currentCity = GeoInfo.getInstance().getCity(true);
        try {
            String url= "https://newsapi.example/news/localAdJson.htm?city="+ URLEncoder.encode(currentCity, "UTF-8")+"&guid="+ NewsApplication.deviceId;
            // A running request is cancelled before a new one starts. A cancelled AsyncTask does
            // not call onPostExecute, so a superseded request does not update the strip.
            if (mTask != null&&!mTask.isCancelled()) {
                mTask.cancel(true);
            }
            mTask = new MyAsynTask();
            mTask.execute(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public View getRootView() {
        return rootView;
    }

    private void initView() {
        rootView= LayoutInflater.from(c).inflate(R.layout.item_viewflipper,null);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The displayed child's tag holds its ADBean, set in updateView, and children
                // without one are ignored.
                View child= viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
                Object object=child.getTag();
                if (object instanceof ADBean){
                    ADBean adBean= (ADBean) object;
                    String linkUrl=adBean.getUrl();
                    if (!TextUtils.isEmpty(linkUrl)){
                        if (!linkUrl.startsWith("http")){
                            linkUrl="http://"+linkUrl;
                        }
                        Intent intent=new Intent();
                        intent.putExtra("title",adBean.getTitle());
                        intent.putExtra("adlink",linkUrl);
                        intent.putExtra("fromType","tradeUnion");
                        intent.setClass(c,HotScrollowDetailActivity.class);
                        c.startActivity(intent);
                    }
                }
            }
        });
    }

    private void updateView(List<ADBean> adBeens) {
        if (adBeens == null || adBeens.size() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // Flipping stops and the old children are removed, so each load fully replaces the
        // previous ads.
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        // 10dp is converted to pixels and rounded: at density 2.75, 27.5 + 0.5 gives 28.
        int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ScreenUtil.getDisplayMetrics(c)) + 0.5f);
        for (ADBean adBean : adBeens) {
            TextView textView = new TextView(c);
            textView.setTextColor(c.getResources().getColor(R.color.text_gray2));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(adBean.getTitle());
            textView.setBackgroundColor(Color.WHITE);
            textView.setTag(adBean);
            viewFlipper.addView(textView);
        }
        rootView.setVisibility(View.VISIBLE);
        // A single ad stays still, while two or more rotate.
        if (adBeens.size() == 1) {
            viewFlipper.stopFlipping();
        } else {
            viewFlipper.startFlipping();
        }
    }

    private class MyAsynTask extends AsyncTask<String,Void,List<ADBean>> {

        @Override
        protected List<ADBean> doInBackground(String... params) {
            List<ADBean> adBeenList = TopNewsProcess.getAdvertList(params[0]);
            return adBeenList;
        }

        @Override
        protected void onPostExecute(List<ADBean> adBeen) {
            // The view is updated before logging, and ADShow returns early on a null or empty
            // list.
            updateView(adBeen);
            ADShow(adBeen);
        }
    }

    private void ADShow(List<ADBean> list) {
        if (null == list || list.size() <= 0) {
            return;
        }
        for (ADBean item : list) {
            // Each ad is logged as an imageless ELRARO item with the current city as its category.
            ListItemInfo info = new ListItemInfo();
            info.setId(item.getId());
            info.setImgType("NOIMAGE");//不加载图片的广告
            info.setUrl(item.getUrl());
            info.setCategory(currentCity);
            info.setNewsType(ListItemInfo.NewsType.ELRARO);
            AdvertUnion.getInstance().recordPostLog(info,c,"");
        }
    }


}
