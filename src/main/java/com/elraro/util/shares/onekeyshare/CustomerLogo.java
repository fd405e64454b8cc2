package com.elraro.util.shares.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的logo */
public class CustomerLogo {
	/**
	 * logo图标
	 */
	public Bitmap logo;
	/**
	 * logo名称
	 */
	public String label;
	/**
	 * logo的点击事件 
	 */
	public View.OnClickListener listener;
}
