/*
 * Builds a non-focusable dropdown that lists ten search engines. Tapping a row saves its 1-based
 * number through Util.saveSearchEngin, refreshes the search_engin_icon1 image from
 * Util.getSearchEnginRes, and dismisses the popup. The constructor also refreshes the icon once,
 * so the activity's layout must already contain that view when PopWin is created.
 */
package com.elraro;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 搜索引擎选择弹出框：列出十个搜索频道，点中的存为当前引擎(Util.saveSearchEngin)，
 * 所在界面的引擎图标(search_engin_icon1)随之换成它的图标
 */
public class PopWin {

	/** 引擎 1~10 的名称，图标为 top_01~top_10 */
	private static final String[] ENGINES = { "网页", "新闻", "小说", "笑话", "音乐", "视频", "图片", "游戏", "应用", "主题" };
	/**
	 * Parallel to ENGINES: index i holds the icon for engine i + 1, so both arrays must keep the
	 * same length and order.
	 */
	private static final int[] ICONS = { R.drawable.top_01, R.drawable.top_02, R.drawable.top_03, R.drawable.top_04,
			R.drawable.top_05, R.drawable.top_06, R.drawable.top_07, R.drawable.top_08, R.drawable.top_09,
			R.drawable.top_10 };

	private Activity activity;
	private PopupWindow popupWindow;

	public PopWin(Activity activity) {
		this.activity = activity;
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < ENGINES.length; i++) {
			// Engine numbers are 1-based, so the first row (index 0) saves engine 1.
			final int engine = i + 1;
			TextView item = new TextView(activity);
			item.setText(ENGINES[i]);
			item.setCompoundDrawablesWithIntrinsicBounds(ICONS[i], 0, 0, 0);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.saveSearchEngin(PopWin.this.activity, engine);
					showEngine();
					dismiss();
				}
			});
			list.addView(item);
		}
		// Wraps its content in both directions and is created non-focusable through the last
		// argument.
		popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		// Shows the engine that was saved earlier, before any row has been tapped.
		showEngine();
	}

	private void showEngine() {
		((ImageView) activity.findViewById(R.id.search_engin_icon1)).setImageResource(Util.getSearchEnginRes(activity));
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * 在第 area 个引擎区(界面里只有 search_engin_area1)下方弹出
	 */
	public void ShowWin(int area) {
		popupWindow.showAsDropDown(activity.findViewById(R.id.search_engin_area1));
	}
}
