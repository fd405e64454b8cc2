/*
 * Shows a push message as a centred, untitled dialog-style activity, filling its title and body
 * from the topic and content intent extras; tapping the close text finishes it.
 */
package com.elraro.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elraro.R;

/**
 * 弹出框通知窗口
 * 
 */
public class PopupNitificationMessageDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.notification_short_message);
		getWindow().getAttributes().gravity = Gravity.CENTER; // 设置dialog显示的位置
		this.setContentView(R.layout.notification_short_message);
		// A missing extra gives null, which setText shows as empty text.
		String topic = this.getIntent().getStringExtra("topic");
		String content = this.getIntent().getStringExtra("content");
		TextView popup_title = (TextView) this.findViewById(R.id.popup_title);
		popup_title.setText(topic);
		TextView popup_content = (TextView) this
				.findViewById(R.id.popup_content);
		popup_content.setText(content);
		
		TextView closetext = (TextView) this.findViewById(R.id.popup_close_text);
		closetext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupNitificationMessageDialog.this.finish();
			}
		});
	}
	
}
