/*
 * Builds a title-less dialog from a topic and a body text, which closes when its close label is
 * tapped. The constructor does not show it; the caller sizes and shows it.
 */
package com.elraro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 推送消息使用自定义提示框
 * @ClassName: PopupNitificationMessageDialog 
 * @Description: 推送消息使用自定义提示框,用于在受到推送消息后,不需要跳转,也不需要下载等操作好用户提供提示,并可以迅速关闭当前提示框.
 *
 */
public class PopupNitificationMessageDialog extends Dialog {

	public PopupNitificationMessageDialog(Context context, String topic, String content) {
		super(context, R.style.notification_shortMessage);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_short_message);
		/* 为弹出层添加标题文字 */
		TextView popup_title = (TextView) findViewById(R.id.popup_title);
		popup_title.setText(topic);
		/* 为弹出层添加内容文字 */
		TextView popup_content = (TextView) findViewById(R.id.popup_content);
		popup_content.setText(content);
		/* 关闭TextView为可见状态,返回关闭弹出层 */
		TextView closetext = (TextView) findViewById(R.id.popup_close_text);
		closetext.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

}
