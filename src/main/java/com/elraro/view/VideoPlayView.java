package com.elraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表行里的视频播放区（ListViewAdapter 的行只保存它的引用）
 */
public class VideoPlayView extends FrameLayout {

	public VideoPlayView(Context context) {
		super(context);
	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
