package com.elraro.util.shares.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 内容分享定制接口回调
 */
public interface ShareContentCustomizeCallback{

    /**
     * 在每次分享前，可以通过这个方法为不同的平台设置不同的分享内容；
     * 在这个方法中，可以通过paramsToShare来判断当前的分享平台，如：<br/>
     * <code>
     *   if (paramsToShare.getPlatform().equals(QZone.NAME)) {
     *      paramsToShare.setTitle("Title Changed");
     *   }
     * </code>
     * 
     * @param platform 要分享的平台
     * @param paramsToShare 原本的分享参数
     */
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
    
}
