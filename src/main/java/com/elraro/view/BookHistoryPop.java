/*
 * Bottom popup menu for a saved or history link. The caller's listener receives clicks from all
 * four buttons and tells them apart by view id. The popup itself handles only dismissal, when a
 * touch is released above the menu panel. The isHistory flag relabels the delete button and shows
 * the add-bookmark button.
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

/** 
 * 收藏、历史点击底部编辑菜单（新窗口、拷贝链接、删除等）
 */
public class BookHistoryPop extends PopupWindow{
	private Button new_win;

	private Button copy_link;
	private Button insert_bookmark;
	private View mMenuView;
	private Button delete_mark;


	/**
	 * itemsOnClick is shared by every button, and the popup does not dismiss itself on those
	 * clicks.
	 */
	public BookHistoryPop(Activity context,View.OnClickListener itemsOnClick,boolean isHistory) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.book_history_pop, null);
		new_win=(Button)mMenuView.findViewById(R.id.new_win);


		copy_link=(Button)mMenuView.findViewById(R.id.copy_link);
		delete_mark=(Button)mMenuView.findViewById(R.id.delete_mark);
		insert_bookmark=(Button)mMenuView.findViewById(R.id.insert_bookmark);
		// For history entries the delete text changes and insert_bookmark is made visible;
		// otherwise both keep their layout values.
		if(isHistory){
			delete_mark.setText("删除此历史记录");
			insert_bookmark.setVisibility(View.VISIBLE);
		}


		delete_mark.setOnClickListener(itemsOnClick);
		copy_link.setOnClickListener(itemsOnClick);
		new_win.setOnClickListener(itemsOnClick);
		insert_bookmark.setOnClickListener(itemsOnClick);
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

			// A touch released above the top of pop_layout, in mMenuView's coordinates, dismisses
			// the popup. If pop_layout starts at y=600, a release at y=300 closes it and one at
			// y=700 does not. Returning true consumes every touch on the backdrop.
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
