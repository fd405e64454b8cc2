/*
 * Tip dialog for coin rewards: the constructor builds a transparent dialog with no title and the
 * given text, and shows the coin icon only when a coin was earned; showDialog displays it and
 * closes it after SHOW_TIME.
 */
package com.elraro.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elraro.R;

/**
 * 金币提示框：显示“奖励N金币”之类的提示，两秒后自动消失。
 */
public class CoinActipDig {

	/** 自动关闭的时间(毫秒) */
	private static final long SHOW_TIME = 2000;

	private final Dialog dialog;

	/**
	 * @param text   提示内容
	 * @param gotCoin 是否得到了金币，得到时显示金币图标
	 */
	public CoinActipDig(Context context, String text, boolean gotCoin) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_coin_actip_dig);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		((TextView) dialog.findViewById(R.id.coin_tip_text)).setText(text);
		dialog.findViewById(R.id.coin_tip_icon).setVisibility(gotCoin ? View.VISIBLE : View.GONE);
	}

	public void showDialog() {
		dialog.show();
		dialog.getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The user may already have closed it by touching outside, so it is dismissed only
				// while still showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, SHOW_TIME);
	}
}
