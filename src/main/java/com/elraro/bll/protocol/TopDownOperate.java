/*
 * Handles likes and dislikes on news. The class formats vote counts for the detail page and for
 * list rows, and plays a floating "+1". newsAgreeOrDis checks the voted map, which getVotedMap
 * loads from a file into NewsCommonData, sends a GET and parses the ValueResult. It then bumps the
 * local count and saves the vote so the same news cannot be voted on twice.
 */
package com.elraro.bll.protocol;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elraro.R;
import com.elraro.bll.DataRetrieve;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsCommonData;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.ValueResult;
import com.elraro.util.FileHelper;
import com.elraro.util.NewsApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻的赞 / 踩
 */
public class TopDownOperate {

    private static final String UP_DOWN_URL = "https://newsapi.newsportal.example/news/upDownJson.htm?";

    private static TopDownOperate instance;

    public static synchronized TopDownOperate getInstance() {
        if (instance == null) {
            instance = new TopDownOperate();
        }
        return instance;
    }

    /**
     * 详情页赞的文字，如 “赞 12”，没人赞时只有 “赞”
     */
    public String getPraiseStr(NewsInfo newsInfo) {
        String zan = NewsApplication.getInstance().getString(R.string.zan);
        int up = newsInfo == null ? 0 : newsInfo.getUp();
        // For up = 12 this gives zan + " 12"; a count of zero or below gives zan alone.
        return up > 0 ? zan + " " + up : zan;
    }

    /**
     * 列表用：只有数字，为 0 时为空。
     *
     * @param byMyVote true 时给出用户所投一边（赞或踩）的数字，没投过时为赞数
     */
    public String getPraiseStr(NewsInfo newsInfo, boolean byMyVote) {
        if (newsInfo == null) {
            return "";
        }
        int count = newsInfo.getUp();
        if (byMyVote) {
            // The map may still be null here because this method does not load it from the file,
            // and then the up count is used.
            Map<String, Integer> voted = NewsCommonData.getInstance().getIsNewsUp();
            Integer vote = voted == null ? null : voted.get(newsInfo.getId());
            // A negative stored vote means a dislike, so with up = 5, down = 2 and a vote of -1
            // the text is "2".
            if (vote != null && vote < 0) {
                count = newsInfo.getDown();
            }
        }
        return count > 0 ? String.valueOf(count) : "";
    }

    /**
     * 在 layout 里飘出一个 “+1”
     */
    public void animationPlus(Context context, final LinearLayout layout) {
        final TextView plus = new TextView(context);
        plus.setText("+1");
        plus.setTextColor(Color.RED);
        layout.addView(plus);

        AnimationSet set = new AnimationSet(true);
        // Moves up by 1.5 times its own height while fading from opaque to transparent over 800
        // ms.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.5f));
        set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 不能在动画回调里直接移除
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        layout.removeView(plus);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        plus.startAnimation(set);
    }

    /**
     * 赞（vote = 1）或踩（vote = -1）一条新闻，网络请求，在后台线程调用。
     * 成功后数字加一并记下，同一条新闻不能再投。
     *
     * @param behavior 行为，如 "thumbup"
     * @return 服务端接受时为 true
     */
    public boolean newsAgreeOrDis(Context context, int vote, ListItemInfo item, String behavior) {
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return false;
        }
        Map<String, Integer> voted = getVotedMap(context);
        // Any earlier vote on this id, up or down, blocks a new one with a toast before any
        // network call is made.
        if (voted.containsKey(item.getId())) {
            NewsApplication.showShortToast(context.getString(R.string.bll_voted));
            return false;
        }
        String url = UP_DOWN_URL + "id=" + item.getId() + "&index=" + item.getIndex() + "&act=" + vote
                + "&uid=" + NewsApplication.deviceId + "&behavior=" + behavior;
        String resObj = DataRetrieve.getServiceObjectString(url);
        // Failure arrives as "error", and a blank body trims to "", which is also treated as
        // failure.
        if ("".equals(resObj) || "error".equals(resObj)) {
            return false;
        }
        ValueResult result;
        try {
            result = JSON.parseObject(resObj, ValueResult.class);
        } catch (Exception e) {
            return false;
        }
        // "0" means rejected; any other value, including null, counts as accepted.
        if (result == null || "0".equals(result.getResult())) {
            return false;
        }

        // The cast assumes getObject holds a NewsInfo or null. The count is bumped on that object,
        // or on getNewsInfo, so a view showing it gets the new number without a reload.
        NewsInfo newsInfo = (NewsInfo) item.getObject();
        if (newsInfo == null) {
            newsInfo = item.getNewsInfo();
        }
        if (newsInfo != null) {
            if (vote > 0) {
                newsInfo.setUp(newsInfo.getUp() + 1);
            } else {
                newsInfo.setDown(newsInfo.getDown() + 1);
            }
        }
        // The map is locked while it is updated and written out, so concurrent votes cannot
        // interleave the write.
        synchronized (voted) {
            voted.put(item.getId(), vote);
            FileHelper.writeObjectToFile(context, voted, "objects", context.getString(R.string.news_up), false, null);
        }
        return true;
    }

    /**
     * 已投过的新闻（id -> 1 赞 / -1 踩），首页没加载时从文件读
     */
    private synchronized Map<String, Integer> getVotedMap(Context context) {
        // The method is synchronized on this instance, so two first calls cannot each read the
        // file and install separate maps.
        NewsCommonData data = NewsCommonData.getInstance();
        if (data.getIsNewsUp() == null) {
            // The file holds a serialized map from news id to 1 or -1, and a missing file starts
            // an empty map.
            Object object = FileHelper.readObjectFromFile(context, "objects", context.getString(R.string.news_up));
            if (object == null) {
                data.setIsNewsUp(new HashMap<String, Integer>());
            } else {
                data.setIsNewsUp((HashMap<String, Integer>) object);
            }
        }
        return data.getIsNewsUp();
    }
}
