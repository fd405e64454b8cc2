/*
 * Popup that lists reasons as check boxes and returns the chosen ones on confirm. Each check box
 * writes its state straight back into its UnInterestEntity. The confirm button collects the names
 * of checked entries in list order, dismisses the popup and passes them to the listener joined by
 * commas.
 */
package com.elraro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * “不感兴趣”弹窗：列出可选的理由（来源、分类），点“不感兴趣”把选中的理由交给回调。
 */
public class UnInterestPop extends PopupWindow {

	/** 一条理由，checked 为是否选中 */
	public static class UnInterestEntity {
		private String name;
		private boolean checked;

		public UnInterestEntity(String name, boolean checked) {
			this.name = name;
			this.checked = checked;
		}
	}

	public interface OnUnInterestListener {
		/** @param s 选中的理由，多条用逗号分隔，一条没选时为空串 */
		void onUnInterestListener(String s);
	}

	public UnInterestPop(Context context, final List<UnInterestEntity> list, final OnUnInterestListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.view_un_interest_pop, null);
		LinearLayout reasons = (LinearLayout) view.findViewById(R.id.un_interest_reasons);
		for (final UnInterestEntity entity : list) {
			CheckBox reason = new CheckBox(context);
			reason.setText(entity.name);
			reason.setChecked(entity.checked);
			reason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The entity itself is updated, so the caller's list holds the choices, and a
					// popup built again from the same list starts with them.
					entity.checked = isChecked;
				}
			});
			reasons.addView(reason);
		}
		view.findViewById(R.id.un_interest_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> selected = new ArrayList<String>();
				for (UnInterestEntity entity : list) {
					if (entity.checked) {
						selected.add(entity.name);
					}
				}
				// The popup is dismissed before the callback runs; with a null listener the
				// confirm button only closes it.
				dismiss();
				if (listener != null) {
					// For example, checking "A" and "C" gives "A,C"; checking nothing gives an
					// empty string.
					listener.onUnInterestListener(TextUtils.join(",", selected));
				}
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable let the popup take focus and be closed by a tap outside
		// it.
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景才能点外面关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
