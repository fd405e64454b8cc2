/*
 * Callback that receives a target Platform together with the ShareParams prepared for it.
 */
package com.elraro.util.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
