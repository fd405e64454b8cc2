/*
 * Decides whether a list item can be previewed from its index kind and whether it carries a video
 * decode URL.
 */
package com.elraro.util;

import android.text.TextUtils;

import com.elraro.entity.ListItemInfo;

/**
 * 判断当前新闻是否可以预览
 */
public class NewsDiscern {


    /**
     * Returns true only when the index equals nnews, nnews-city, wemedia or zhuanti (ignoring
     * case) and the video decode URL is null or empty. For example, index "NNEWS" with no URL
     * gives true, the same item with a URL gives false, and a null index gives false.
     */
    public static boolean isCouldPreNews(ListItemInfo listItemInfo) {
        if (listItemInfo.getIndex() != null) {
            if (listItemInfo.getIndex().equalsIgnoreCase("nnews")) {
                if (TextUtils.isEmpty(listItemInfo.getVideoDecodUrl())) {
                    return true;
                }
            } else if (listItemInfo.getIndex().equalsIgnoreCase("nnews-city")) {
                if (TextUtils.isEmpty(listItemInfo.getVideoDecodUrl())) {
                    return true;
                }
            } else if (listItemInfo.getIndex().equalsIgnoreCase("wemedia")) {
                if (TextUtils.isEmpty(listItemInfo.getVideoDecodUrl())) {
                    //自媒体
                    return true;
                }
            } else if (listItemInfo.getIndex().equalsIgnoreCase("zhuanti")) {
                if (TextUtils.isEmpty(listItemInfo.getVideoDecodUrl())) {
                    return true;
                }
            }
        }
        return false;

    }


}
