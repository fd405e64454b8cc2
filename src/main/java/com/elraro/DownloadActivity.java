/*
 * Starts a three-thread download of the URL in the down_path extra, saved under that URL's last
 * path segment, then opens the download manager screen and closes itself.
 */
package com.elraro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import common.utils.net.MutiThreadDownLoadTask;

/**
 * 网页里的下载：按 down_path 的地址分三个线程下载(文件名取地址的最后一段)，打开下载管理界面
 */
public class DownloadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("down_path");
		new MutiThreadDownLoadTask(getApplicationContext(), url, 3, Uri.parse(url).getLastPathSegment()).start();
		startActivity(new Intent(this, DownloadManagerActivity.class));
		finish();
	}
}
