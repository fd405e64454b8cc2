/*
 * Adds no behaviour of its own to HorizontalScrollView; both constructors pass straight through,
 * and the second allows use from XML layouts.
 */
package com.elraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 频道栏：横向滚动，选中的频道由 HomePageFragment 滚动到中间
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
