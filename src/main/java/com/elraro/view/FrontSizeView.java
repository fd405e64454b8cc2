/*
 * Row of equal-width text options, one per entry in LEVELS, with the option matching the stored
 * level shown as selected. A tap stores the level from the tapped view's tag, sends the broadcast
 * and closes the popup through the DismissPopWin passed in.
 */
package com.elraro.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.commom.ScaleValue;
import com.elraro.ui.SettingsActivity;
import com.elraro.util.FrontUtil;

/**
 * 字体大小选择：小、中、大、特大（级别 0、33、66、100）。选中后保存级别，发送
 * com.frontsize.broadcast 让新闻页改变字号，再关闭弹窗。
 */
public class FrontSizeView extends LinearLayout implements View.OnClickListener {

	public static final int[] LEVELS = {0, 33, 66, 100};

	private SettingsActivity.DismissPopWin dismissPopWin;

	public FrontSizeView(Context context, SettingsActivity.DismissPopWin dismissPopWin) {
		super(context);
		this.dismissPopWin = dismissPopWin;
		setOrientation(HORIZONTAL);
		setBackgroundResource(android.R.color.white);
		int current = FrontUtil.getFrontLevel(context);
		for (int level : LEVELS) {
			TextView tv = new TextView(context);
			tv.setText(ScaleValue.getScaleDesc(level));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 40, 0, 40);
			tv.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// Only an exact match with the stored level is selected; a stored value outside LEVELS
			// leaves no option selected.
			tv.setSelected(level == current);
			// The level is boxed into the tag, and onClick reads it back with an Integer cast.
			tv.setTag(level);
			tv.setOnClickListener(this);
			// Zero width with weight 1 splits the row into equal parts.
			addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onClick(View v) {
		// The level is stored before the broadcast is sent.
		FrontUtil.setFontLevel(getContext(), (Integer) v.getTag());
		getContext().sendBroadcast(new Intent("com.frontsize.broadcast"));
		dismissPopWin.dismiss();
	}
}
