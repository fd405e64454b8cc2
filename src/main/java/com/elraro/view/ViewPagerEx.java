/*
 * ViewPager subclass with only the standard constructors, plus an OnPageChangeListener type that
 * extends ViewPager's own listener without adding methods.
 */
package com.elraro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 卡片里轮播图片用的 ViewPager
 */
public class ViewPagerEx extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public ViewPagerEx(Context context) {
		super(context);
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
