/*
 * Loads native ads and renders them into views built in code. Every Baidu request is posted to the
 * main looper and handed to TopNewsProcess.fetchBaiduAd. Its result either refills the shared
 * static feed buffer or becomes one ad view, shown in a detail container or added as a list
 * footer. The NetEase path runs on a pooled thread, takes one buffered ad, fetching a batch first
 * if none is buffered, shows it on the UI thread and reports the impression.
 */
package com.elraro.bll.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NetEaseADModel;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.UpRecordADInfo;
import com.elraro.interfaces.impl.ItemIntentImpl;
import com.elraro.util.AppConfig;
import com.elraro.util.ResourcePool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度原生广告（信息流、详情页）和详情页的网易广告
 */
public class BaiduADMod {

    private static final String TAG = "BaiduADMod";

    /** 百度信息流广告，新闻列表混排时从这里取 */
    public static List<NativeResponse> mBaiduAdBuffer = new ArrayList<NativeResponse>();

    /**
     * Bound to the main looper, so request can be called from any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 拉取百度信息流广告放入 mBaiduAdBuffer，可在后台线程调用
     */
    public void signalBaiduADMod(Context context, ListView listView, String adId) {
        request(context, adId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                // An empty or failed load leaves the previous buffer in place.
                if (ads != null && ads.size() > 0) {
                    // The field is reassigned to a new list rather than changed in place, so a
                    // reader that holds the previous list keeps it unchanged.
                    mBaiduAdBuffer = new ArrayList<NativeResponse>(ads);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode code) {
                Log.w(TAG, "feed ad: " + code);
            }
        });
    }

    /**
     * 详情页：在 container 里显示一条百度原生广告
     */
    public void addBaiduViewNative(final Context context, final LinearLayout container) {
        request(context, AppConfig.DETAILRECOMMED_BAIDU, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                if (ads != null && ads.size() > 0) {
                    // Only the first returned ad is shown.
                    showAd(container, buildAdView(context, ListItemInfo.generate(ads.get(0))));
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode code) {
                Log.w(TAG, "detail ad: " + code);
            }
        });
    }

    /**
     * 相关推荐列表底部加一条百度大图广告，同一条新闻只加一次
     */
    public void addBaiduBigAdvBtm(final Activity activity, final ListView listView, final NewsInfo newsInfo) {
        // The list's tag under R.id.baidu_big_ad remembers which news id already got a footer ad,
        // so repeated calls for the same news do nothing. The tag is set before the request
        // returns, which also blocks a second request while one is still pending.
        if (newsInfo == null || TextUtils.equals(newsInfo.getId(), (String) listView.getTag(R.id.baidu_big_ad))) {
            return;
        }
        listView.setTag(R.id.baidu_big_ad, newsInfo.getId());
        request(activity, AppConfig.DETAILRECOMMED_BAIDU, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                // A finishing activity is skipped, so no footer is added to a list that is going
                // away.
                if (ads != null && ads.size() > 0 && !activity.isFinishing()) {
                    listView.addFooterView(buildAdView(activity, ListItemInfo.generate(ads.get(0))));
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode code) {
                // 没拿到广告，下次加载时再试
                listView.setTag(R.id.baidu_big_ad, null);
                Log.w(TAG, "bottom ad: " + code);
            }
        });
    }

    /**
     * 详情页：在 container 里显示一条网易广告并上报展示
     */
    public void signalNetEasyADMod(final Activity activity, final LinearLayout container) {
        ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                NetEasyADMod netEasyADMod = NetEasyADMod.getInstance(activity);
                // getNetEaseAD removes the ad it returns, so each ad is shown only once; index 0
                // takes the first one buffered.
                NetEaseADModel ad = netEasyADMod.getNetEaseAD(0);
                if (ad == null) {
                    // When the buffer is empty, a batch is fetched synchronously on this pooled
                    // thread and the lookup is tried once more; with no network or no results, ad
                    // stays null and nothing is shown.
                    netEasyADMod.signalEaseAD();
                    ad = netEasyADMod.getNetEaseAD(0);
                }
                if (ad == null) {
                    return;
                }
                final ListItemInfo item = ListItemInfo.generate(ad, false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            showAd(container, buildAdView(activity, item));
                        }
                    }
                });
                // The impression is reported from this thread, whether or not the UI runnable has
                // run yet or the activity has finished.
                if (ad.getImptracker() != null && ad.getImptracker().length > 0) {
                    UpRecordADInfo.showSBADLines(ad, activity, true);
                }
            }
        });
    }

    /**
     * 百度 SDK 要在主线程请求
     */
    private void request(final Context context, final String adId,
                         final BaiduNative.BaiduNativeNetworkListener listener) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TopNewsProcess.fetchBaiduAd(context, listener, adId);
            }
        });
    }

    private void showAd(LinearLayout container, View adView) {
        // Clearing first keeps the container to a single ad even if several loads finish.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * 广告条：标题、图片、“广告”标记；点击按广告类型跳转
     */
    private View buildAdView(final Context context, final ListItemInfo item) {
        LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.bll_ad_padding);
        adView.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(item.getTitle());
        adView.addView(title);

        String[] imgs = item.getImgSids();
        // The image is added only when the first image id is non-empty; otherwise the view holds
        // only the title and the label.
        if (imgs != null && imgs.length > 0 && !TextUtils.isEmpty(imgs[0])) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            adView.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoader.getInstance().displayImage(imgs[0], image);
        }

        TextView flag = new TextView(context);
        flag.setText(R.string.bll_ad_flag);
        adView.addView(flag);

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new ItemIntentImpl with an empty Intent, and the item
                // decides where it goes.
                new ItemIntentImpl(context, new Intent()).itemIntentNext(item, v);
            }
        });
        return adView;
    }
}
