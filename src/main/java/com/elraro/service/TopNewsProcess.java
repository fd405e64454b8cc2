/*
 * Static helpers that call a news HTTP API through DataRetrieve.getHttpData. noLike sends a
 * dislike report for one news item and returns the raw response. RecommendNews fetches one page of
 * recommended stories and decodes each JSON element with fastjson. RecommendNews also shares
 * NewsCommonData's isLoaded map across calls, so every call drops stories whose ids were already
 * returned.
 */
package com.elraro.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elraro.entity.NewsCommonData;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.NewsInfoItem;
import com.elraro.util.SearchApplication;

import com.elraro.bll.DataRetrieve;
import common.utils.tools.RSAUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopNewsProcess {
    public static final String NewsBaseUrl = "http://newsapi.elraro.com/";

    public static final String recommendNews = NewsBaseUrl + "news/appRecommendJson.htm?";
    public static final String NoLikeUrl = NewsBaseUrl + "news/noLikeJson.htm?";

    private TopNewsProcess() {

    }

    /**
     * Reasons are URL-encoded only when non-empty; an empty reason is sent as reasons= and a null
     * one as reasons=null.
     */
    public static String noLike(String newsId, String encryptUid, String noLikeReasons) {
        if (!TextUtils.isEmpty(noLikeReasons)) {
            noLikeReasons = URLEncoder.encode(noLikeReasons);
        }
        // The uid is decrypted and then encrypted again with RSAUtils before it goes into the
        // query string.
        String noLikeFullUrl = NoLikeUrl + "id=" + newsId + "&uid="
                + RSAUtils.encrypt(RSAUtils.decrypt(encryptUid)) + "&index=nnews"
                + "&reasons=" + noLikeReasons;
        String result_string = DataRetrieve.getHttpData(noLikeFullUrl);
        return result_string;
    }

    public static void recordPVData(Context context, String typeName, String encryptUid, Boolean flag,
                                    boolean isRead) {

    }

    /**
     * p and ps are sent unchanged as the page number and page size; flush and subscribe are sent
     * empty, and city comes from SearchApplication.mCurrentCity.
     */
    public static ArrayList<NewsInfo> RecommendNews(String encryptUid, int p, int ps) {

        ArrayList<NewsInfo> newsInfo = new ArrayList<NewsInfo>();
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(recommendNews);
        strBuffer.append("uid=");
        strBuffer.append(encryptUid);
        strBuffer.append("&p=");
        strBuffer.append(p);
        strBuffer.append("&ps=");
        strBuffer.append(ps);
        strBuffer.append("&isapp=yes");
        strBuffer.append("&flush=");
        strBuffer.append("&city=");
        strBuffer.append(SearchApplication.mCurrentCity);
        strBuffer.append("&subscribe=");
        String result_string = DataRetrieve.getHttpData(strBuffer.toString());
        try {

            // A response that is not an object holding an items array throws JSONException, which
            // stops parsing and returns the stories collected so far.
            JSONObject jsonRs = new JSONObject(result_string);
            JSONArray jArray = jsonRs.getJSONArray("items");

            for (int i = 0; i < jArray.length(); i++) {
                String jStringTmp = jArray.getJSONObject(i).toString();
                // Each element is rewrapped as {"items": ...} so fastjson can bind it through
                // NewsInfoItem's items-mapped property; CRLF pairs are then stripped and the ends
                // trimmed.
                jStringTmp = "{" + "\"items\":" + jStringTmp + "}";
                jStringTmp = jStringTmp.replaceAll("\r\n", "");
                jStringTmp = jStringTmp.trim();
                NewsInfoItem gs = JSON.parseObject(jStringTmp, NewsInfoItem.class);
                NewsInfo newchannel = gs.getItem();
                // Only ids not yet present in the shared isLoaded map are recorded and returned,
                // so repeats within a page or across earlier calls are skipped.
                if (!NewsCommonData.getInstance().getIsLoaded()
                        .containsKey(newchannel.getId())) {
                    NewsCommonData.getInstance().getIsLoaded()
                            .put(newchannel.getId(), true);
                    newsInfo.add(newchannel);
                    // At 500 or more entries, the first key in the map's iteration order is
                    // removed.
                    if (NewsCommonData.getInstance().getIsLoaded().size() >= 500) {
                        // The check follows each put, so once the map reaches 500 entries it drops
                        // back to 499 and stays there.
                        NewsCommonData.getInstance().getIsLoaded()
                                .remove(NewsCommonData.getInstance().getIsLoaded().keySet().iterator().next());
                    }
                }
            }
        } catch (JSONException e) {
            return newsInfo;
        }

        return newsInfo;
    }

}
