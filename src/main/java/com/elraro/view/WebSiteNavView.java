/*
 * Lays out the navigation items given to the constructor as a vertical stack of GridMimicRow rows
 * of five entries each. It has no data URL, and updateUI ignores its argument and adds the
 * generated grid through the base class, so the content depends only on the constructor list.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elraro.model.NavItem;

import java.util.LinkedList;

/**
 * 网址导航
 * 
 *
 */
public class WebSiteNavView extends BaseModuleView {
	LinkedList<NavItem> mItmes;
		
	public WebSiteNavView(Context context,LinkedList<NavItem> itmes) {
		super(context);
		mItmes = itmes;
	}

	@Override
	public View addChildViewFromXML() {
		return new FrameLayout(getContext());
	}

	@Override
	public String getDataUrl() {
		return null;
	}

	@Override
	public void updateUI(String result) {
		this.addChildViewFromUpdateUI(genWebSiteView());
	}

	@Override
	public void onMoreViewClick() {
	}
	
	public LinearLayout genWebSiteView(){
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		int columnNum = 5;
		// The cast requires the view's context to be an Activity.
		bindDataToView((Activity)getContext(),mItmes,container,columnNum);
		
		return container;
	}
	/**
	 * 绑定数据
	 * 
	 * @param ctx
	 * @param systems
	 * @param container
	 * @param columnNum
	 */
	private void bindDataToView(Activity ctx ,LinkedList<NavItem> systems,LinearLayout container,int columnNum) {
		NavItem items[] = null;
		// 按每行columnNum个计算行数
		int line = (int) Math.ceil((double) (systems.size()) /columnNum);
		for (int i = 0; i < line; i++) {
			// 最后一行可能不满
			int columnNumReal = columnNum;
			// Caps the last row at the remaining count: with 12 items, row index 2 holds 12 - 10 =
			// 2 entries.
			if (columnNumReal > systems.size() - i * columnNum) {
				columnNumReal = systems.size() - i * columnNum;
			}
			items = new NavItem[columnNumReal];
			for (int j = 0; j < columnNumReal; j++) {
				items[j] = systems.get(i * columnNum + j);
			}
			GridMimicRow row = new GridMimicRow(ctx, false,true);
			row.setItems(items);
			container.addView(row);
		}
	}
}
