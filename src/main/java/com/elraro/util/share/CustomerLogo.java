/*
 * Plain holder pairing a logo bitmap and a label with the click listener for its button.
 */
package com.elraro.util.share;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {

	/**
	 * logo图片
	 */
	public Bitmap logo;

	/**
	 * label标签
	 */
	public String label;

	/**
	 * 按钮点击事件
	 */
	public View.OnClickListener listener;

}
