/*
 * Displays the profile from the mi_* preferences right away, then refreshes those preferences from
 * the server and redraws. show() is the one place that copies preferences into the views. It runs
 * after the server reply, after a successful phone change and after a new photo is saved. Choosing
 * a photo fetches recommended image URLs and lists them as numbered entries in a dialog. The
 * chosen image is downloaded to a cache file and uploaded, and on success the address the server
 * returns replaces mi_photo.
 */
package com.elraro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.UserMore;
import com.elraro.entity.ValueResult;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.CircleImageView;
import com.elraro.util.UserUtils;

import common.utils.tools.RSAUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * 个人信息：头像、昵称、手机号码（来自服务器，保存在 mi_* 配置）。点头像从推荐头像里选一个上传；
 * 点手机号码进入修改页面。
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that tells onActivityResult the phone screen has returned.
	 */
	private static final int REQUEST_PHONE = 1;
	private CircleImageView photoIv;
	private TextView nicknameTv, phoneTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		((TextView) findViewById(R.id.tv_top_title)).setText("个人信息");
		photoIv = (CircleImageView) findViewById(R.id.iv_user_img);
		nicknameTv = (TextView) findViewById(R.id.tv_user_nickname);
		phoneTv = (TextView) findViewById(R.id.tv_user_phone);
		findViewById(R.id.ibtn_top_back).setOnClickListener(this);
		photoIv.setOnClickListener(this);
		phoneTv.setOnClickListener(this);
		// Shows cached values first, so the screen is filled while the request runs.
		show();
		new AsyncTask<Void, Void, UserMore>() {
			@Override
			protected UserMore doInBackground(Void... params) {
				return TopNewsProcess.moreUserInfo(UserUtils.getUserId(UserInfoActivity.this));
			}

			@Override
			protected void onPostExecute(UserMore user) {
				// A null reply keeps the cached values on screen.
				if (user != null) {
					mPreferences.edit().putString("mi_nickname", user.getNickName()).putString("mi_telnum", user.getTelNum())
							.putString("mi_photo", user.getPhoto()).putString("mi_sex", user.getSex()).commit();
					show();
				}
			}
		}.execute();
	}

	private void show() {
		nicknameTv.setText(mPreferences.getString("mi_nickname", ""));
		phoneTv.setText(mPreferences.getString("mi_telnum", ""));
		AsynImageLoader.showImageAsyn(photoIv, mPreferences.getString("mi_photo", ""), R.drawable.nav_menu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_top_back:
				finish();
				break;
			case R.id.iv_user_img:
				choosePhoto();
				break;
			case R.id.tv_user_phone:
				startActivityForResult(new Intent(this, ModifyPhoneActivity.class), REQUEST_PHONE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out, leaves the views as they are.
		if (requestCode == REQUEST_PHONE && resultCode == RESULT_OK) {
			show();
		}
	}

	private void choosePhoto() {
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				return TopNewsProcess.getRecommendHeadPhoto();
			}

			@Override
			protected void onPostExecute(final List<String> photos) {
				// No dialog is shown when the list is null or empty, or when the activity is
				// finishing.
				if (photos == null || photos.isEmpty() || isFinishing()) {
					return;
				}
				String[] names = new String[photos.size()];
				for (int i = 0; i < names.length; i++) {
					// Entries are labelled 头像 1 to 头像 n, and which is the index into photos.
					names[i] = "头像 " + (i + 1);
				}
				new AlertDialog.Builder(UserInfoActivity.this).setTitle("选择头像")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								uploadPhoto(photos.get(which));
							}
						}).show();
			}
		}.execute();
	}

	/** 取下选中的头像图片再上传，成功后保存服务器给出的头像地址 */
	private void uploadPhoto(final String url) {
		// The same cache file is reused and overwritten on every upload.
		final File file = new File(getCacheDir(), "head.png");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[8192];
							// Copies in 8 KB chunks until read returns -1. The nested finally
							// blocks close the output, then the input, even when copying fails.
							for (int n; (n = in.read(buffer)) != -1; ) {
								out.write(buffer, 0, n);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					// The user id is encrypted before it is sent with the file.
					return TopNewsProcess.updateHeadPhoto(file, RSAUtils.encrypt(UserUtils.getUserId(UserInfoActivity.this)));
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String content) {
				ValueResult result = content == null ? null : JSON.parseObject(content, ValueResult.class);
				// Only a result field equal to "1" counts as success, and its value becomes the
				// new photo address.
				if (result != null && "1".equals(result.getResult())) {
					mPreferences.edit().putString("mi_photo", result.getValue()).commit();
					show();
					showMsgBox("头像已更新");
				} else {
					showMsgBox("头像上传失败");
				}
			}
		}.execute();
	}
}
