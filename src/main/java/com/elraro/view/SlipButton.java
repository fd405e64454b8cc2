package com.elraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * 开关按钮：点击切换开关并通知监听器，setCheck 只设置状态不通知
 */
public class SlipButton extends ToggleButton {

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

	private OnChangedListener mListener;

	/** 搜索客户端的设置界面建开关前置为 true */
	public static boolean isInit;

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheck(boolean check) {
		setChecked(check);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void toggle() {
		super.toggle();
		if (mListener != null) {
			mListener.OnChanged(isChecked());
		}
	}
}
