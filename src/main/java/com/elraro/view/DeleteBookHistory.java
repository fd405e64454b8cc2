/*
 * Bottom confirmation popup for clearing saved links. The prompt and clear-all buttons forward
 * clicks to the caller's listener, and cancel dismisses the popup. A touch released above the
 * panel also dismisses it.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elraro.R;

public class DeleteBookHistory extends PopupWindow{

	private View mMenuView;
	private Button clear_all;
	private Button btn_cancel;
	private Button sure_dialog;
	


	/**
	 * mCurrentPosition equal to 1 switches the prompt to the clear-all-history wording; any other
	 * value keeps the layout's text.
	 */
	public DeleteBookHistory(Activity context, View.OnClickListener itemsOnClick,int mCurrentPosition) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.delete_bookhistory_dialog, null);

		sure_dialog=(Button)mMenuView.findViewById(R.id.sure_dialog);
		if(mCurrentPosition==1){
			sure_dialog.setText("确定清空所有历史记录吗?");
		}
		clear_all=(Button)mMenuView.findViewById(R.id.clear_all);
		btn_cancel=(Button)mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteBookHistory.this.dismiss();
			}
		});
		
		// Both buttons report to the same caller listener, which tells them apart by view id;
		// unlike cancel, they do not dismiss the popup here.
		clear_all.setOnClickListener(itemsOnClick);
		sure_dialog.setOnClickListener(itemsOnClick);
		// 设置按钮监听
		this.setContentView(mMenuView);
		// 设置弹出窗体的View
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setFocusable(true);
		// 设置弹出窗体可点击
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体动画效果
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Same rule as the history menu: a release above the top of pop_layout closes the
			// popup, and every touch on the backdrop is consumed.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}	
}
