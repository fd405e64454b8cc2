/*
 * RelativeLayout whose children can be cut off from touches by a switch. While
 * setInterceptChild(true) is in effect, onInterceptTouchEvent claims every event, so the layout
 * itself handles them; with false it falls back to normal RelativeLayout behaviour.
 */
package com.elraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可以拦截子控件触摸的 RelativeLayout。收藏列表的删除模式下拦截，
 * 子控件（标题、视频、删除按钮等）不再响应，点击交给列表本身。
 */
public class MyRelativeLayout extends RelativeLayout {

	private boolean interceptChild = false;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptChild(boolean interceptChild) {
		this.interceptChild = interceptChild;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return interceptChild || super.onInterceptTouchEvent(ev);
	}
}
