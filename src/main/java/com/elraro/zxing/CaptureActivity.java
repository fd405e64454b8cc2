/*
 * Sends each decoded scan text to MainActivity as the "uri" extra of a new Intent and starts it.
 */
package com.elraro.zxing;

import android.content.Intent;

import com.elraro.MainActivity;

/**
 * 搜索客户端的扫码界面(扫码本身由 com.zxing.CaptureActivity 完成)：扫到的内容交给主界面，
 * 网址直接打开，其他文字作为关键词搜索(见 MainActivity.onNewIntent)
 */
public class CaptureActivity extends com.zxing.CaptureActivity {

	@Override
	protected void handleDecode(String text) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("uri", text);
		startActivity(intent);
	}
}
