/*
 * Keeps a process-wide buffer of NetEase feed ads. signalEaseAD fetches a batch over the network
 * and replaces the buffer, and getNetEaseAD removes and returns one ad by index. Both methods lock
 * the buffer.
 */
package com.elraro.bll.protocol;

import android.content.Context;

import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.NetEaseADModel;
import com.elraro.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网易有道信息流广告：拉取后放在缓冲里，混排时逐条取出
 */
public class NetEasyADMod {

    /** 有道广告位 */
    private static final String AD_ID = "YOUR_NETEASE_AD_ID";
    /** 广告样式：信息流模板 */
    private static final String TOUCH_MODEL = "1";
    /** 每次拉取条数 */
    private static final int FETCH_NUM = 5;

    private static NetEasyADMod instance;

    private final Context mContext;
    private final List<NetEaseADModel> mBuffer = new ArrayList<NetEaseADModel>();

    private NetEasyADMod(Context context) {
        // The application context is kept because the static instance lasts for the whole process.
        mContext = context.getApplicationContext();
    }

    public static synchronized NetEasyADMod getInstance(Context context) {
        if (instance == null) {
            instance = new NetEasyADMod(context);
        }
        return instance;
    }

    /**
     * 拉取广告，在后台线程调用
     */
    public void signalEaseAD() {
        if (!NetworkUtil.isNetworkEnable(mContext)) {
            return;
        }
        ArrayList<NetEaseADModel> ads = TopNewsProcess.getNetEasyFetch(mContext, TOUCH_MODEL, FETCH_NUM,
                AD_ID, NetworkUtil.getAllNetInfoString(mContext));
        // An empty result leaves the old buffer as it is.
        if (ads.isEmpty()) {
            return;
        }
        // 新拉到的广告替换旧的
        synchronized (mBuffer) {
            mBuffer.clear();
            mBuffer.addAll(ads);
        }
    }

    /**
     * 取出第 position 条广告（每条只展示一次），没有时返回 null
     */
    public NetEaseADModel getNetEaseAD(int position) {
        synchronized (mBuffer) {
            if (position < 0 || position >= mBuffer.size()) {
                return null;
            }
            // remove shifts later ads down, so calling with 0 works through the batch: with 5 ads,
            // five calls return them in order and the sixth returns null.
            return mBuffer.remove(position);
        }
    }
}
