package com.elraro.commom;

import android.content.Context;
import android.text.TextUtils;

import com.elraro.R;
import com.elraro.util.UtilTools;

/**
 * App-wide values set at start: the release channel and the html template of news details.
 */
public class AppInfo {

	private static AppInfo instance;

	private String channelId;
	private String templateHtml;

	public static synchronized AppInfo getInstance() {
		if (instance == null) {
			instance = new AppInfo();
		}
		return instance;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setTemplateHtml(String templateHtml) {
		this.templateHtml = templateHtml;
	}

	/**
	 * The detail template; read from res/raw when it has not been set yet.
	 */
	public String getTemplateHtml(Context context) {
		if (TextUtils.isEmpty(templateHtml)) {
			templateHtml = UtilTools.getInstance().readTemplateHtml(context, R.raw.template);
		}
		return templateHtml;
	}
}
