/*
 * Renders a news item's tag string as a row of bordered, rounded TextViews added to a FlowLayout.
 * A lazily created singleton holds one layout-params object that every tag view shares, while each
 * view gets its own background drawable. The tag string has its brackets and braces removed and is
 * split on commas, and each piece loses its first and last characters.
 */
package com.elraro.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.entity.NewsInfo;
import com.elraro.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutUtil {

	private static FlowLayoutUtil sInstance = null;
	private GradientDrawable gradientDrawable;
	private LinearLayout.LayoutParams params_newTag;

	public static FlowLayoutUtil getInstance() {
		if (sInstance == null) {
			sInstance = new FlowLayoutUtil();
		}
		return sInstance;
	}

	private void init(Context mContext) {
		if (params_newTag == null) {
			params_newTag = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if (gradientDrawable == null) {
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
			gradientDrawable.setStroke(1, Color.GRAY);
			gradientDrawable.setColor(Color.WHITE);
			gradientDrawable.setCornerRadius(ScreenUtil.dip2px(mContext, 6f));
		}
	}

	public void newsTagCanvas(Context mContext, NewsInfo newsInfo, FlowLayout newsTagBt) {
		// Clearing first means a repeat call replaces the previous tags rather than appending to
		// them.
		newsTagBt.removeAllViews();
		List<String> newsDetailTagsList = new ArrayList<String>();
		String tagsJson = newsInfo.tags;
		tagsJson = tagsJson.replaceAll("\\{", "");
		tagsJson = tagsJson.replaceAll("\\}", "");
		tagsJson = tagsJson.replaceAll("\\[", "");
		tagsJson = tagsJson.replaceAll("\\]", "");
		String initArry[] = tagsJson.split(",");
		// Tags are drawn when there is at least one entry.
		if (initArry.length > 0) {
			init(mContext);
			try {
				for (int i = 0; i < initArry.length; i++) {
					// For the input ["a","b"] the pieces are "a" and "b" with their quotes, which
					// gives a and b. A piece shorter than two characters throws, which is caught
					// and ends the loop while keeping the views already added. An empty tags
					// string yields one empty piece, so nothing is drawn.
					newsDetailTagsList.add(initArry[i].substring(1,
							initArry[i].length() - 1));
					TextView textView = new TextView(mContext);
					textView.setTextColor(Color.BLACK);

					// 设置背景
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
					gradientDrawable.setStroke(1, Color.GRAY);
					gradientDrawable.setColor(Color.WHITE); // 内部填充 颜色
					gradientDrawable.setCornerRadius(ScreenUtil.dip2px(mContext, 6f)); // 设置圆角像素大小

					textView.setBackgroundDrawable(gradientDrawable);
					textView.setLayoutParams(params_newTag);
					textView.setText(newsDetailTagsList.get(i));
					textView.setPadding(10, 10, 10, 10);

					final String tag = newsDetailTagsList.get(i);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					newsTagBt.addView(textView);
					// Visibility is set only once at least one view has been added.
					newsTagBt.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
