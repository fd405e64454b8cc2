/*
 * Shows a bottom-anchored comment composer that checks the text against a 100-character limit and
 * posts the trimmed text on a pool thread, with the outcome sent back to the UI thread through a
 * Handler. onCreate reads "rid" and "index" from the launching Intent, binds views, attaches
 * listeners and then sends users without the "is_login" flag to LoginActivity and closes. A send
 * click must pass the length check and a static two-second repeat guard. Only then does it show
 * the progress bar and disable the send button. Handler message 0 or 1 restores the button and
 * either keeps the screen open or sets result code 1000 and finishes.
 */
package com.elraro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ValueResult;
import com.elraro.util.NewsApplication;
import common.utils.tools.RSAUtils;
import com.elraro.util.ResourcePool;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.util.UserUtils;

public class AffirmComments extends BaseActivity implements View.OnClickListener {
	public ProgressBar mainProgressBar;
	public SharedPreferences mPreferences;
	/**
	 * Both text watchers and verifyData compare against this limit. The counter shows the
	 * remainder, which goes negative past it: 103 characters display "-3".
	 */
	private static final int TEXT_MAX_NUM = 100;
	public EditText et_publish_comment;
	public TextView tv_hint, text_num, cancel, send_comments;
	private String resource_id, index, commentContent;

	/**
	 * Static, so the two-second window is shared by every instance of this activity in the
	 * process.
	 */
	private static long lastLoadTime = 0;
	private static boolean flag = true;

	/**
	 * The Handler is built during construction on the main thread, so handleMessage runs there and
	 * may touch views; confirmComments posts what=0 for failure and 1 for success.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On failure the button becomes clickable again so the user can retry with the same
			// text.
			case 0:
				Toast.makeText(getApplicationContext(), "评论提交失败",
						Toast.LENGTH_SHORT).show();
				mainProgressBar.setVisibility(View.GONE);
				send_comments.setClickable(true);
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "评论提交成功",
						Toast.LENGTH_SHORT).show();
				Intent commentsIntent = new Intent();
				commentsIntent.putExtra("iscomments", true);
				// Result code 1000 tells the launching screen that a comment was posted.
				AffirmComments.this.setResult(1000);
				mainProgressBar.setVisibility(View.GONE);
				send_comments.setClickable(true);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_comment);
		// A touch outside the window closes the composer.
		setFinishOnTouchOutside(true);
		resource_id = getIntent().getStringExtra("rid");
		index = getIntent().getStringExtra("index");
		initView();
		setListern();
		// Runs after views are bound; when the user is not logged in it opens the login screen and
		// finishes this one.
		verifyUser();
	}

	private void initView() {
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
		et_publish_comment = (EditText) findViewById(R.id.et_publish_comment);
		text_num = (TextView) findViewById(R.id.text_num);
		cancel = (TextView) findViewById(R.id.cancel);
		send_comments = (TextView) findViewById(R.id.send_comments);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); 
		// Full display width, no dimming of the content behind, and pinned to the bottom edge.
		p.width = (int) (d.getWidth() * 1.0);
		p.alpha = 1.0f;
		p.dimAmount = 0.0f;
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);
		et_publish_comment.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence str, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence str, int start, int count,
					int after) {

			}

			// Runs after every edit: above 100 characters send is disabled, otherwise enabled, and
			// the remaining count is refreshed.
			public void afterTextChanged(Editable editable) {
				if (editable.length() > TEXT_MAX_NUM) {
					send_comments.setEnabled(false);
				} else {
					send_comments.setEnabled(true);
				}

				text_num.setText(String.valueOf(TEXT_MAX_NUM - editable.length()));

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Ignores the requested animations and always uses in_from_right/out_from_left for any
	 * transition this activity asks for.
	 */
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			hideKeyBoard(et_publish_comment);
			finish();
			break;
		case R.id.send_comments:
			// Trimming makes whitespace-only input count as empty, so it gets the prompt toast
			// instead of being sent.
			commentContent = et_publish_comment.getText().toString().trim();
			if (commentContent != null && !TextUtils.isEmpty(commentContent)) {
				// Short-circuit means the repeat guard is consulted only for a valid length;
				// verifyData also recolors the button and toasts the excess when too long.
				if (verifyData(commentContent.length()) && !isRepeatComments()) {
					mainProgressBar.setVisibility(View.VISIBLE);
					confirmComments();
					// Stays unclickable until the Handler reports a result, blocking a second
					// submit in flight.
					send_comments.setClickable(false);
					hideKeyBoard(et_publish_comment);
				}

			} else {
				Toast.makeText(getApplicationContext(), "请输入评论内容",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	private void setListern() {
		send_comments.setOnClickListener(this);
		cancel.setOnClickListener(this);

		// A second watcher on the same field; it hides the hint once text exists and re-runs
		// verifyData on each change, so every keystroke beyond the limit shows a toast.
		et_publish_comment.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence str, int start, int before,
					int count) {
				if (str.length() != 0) {
					tv_hint.setVisibility(View.GONE);
					verifyData(str.length());
				} else {
					tv_hint.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence str, int start, int count,
										  int after) {

			}

			public void afterTextChanged(Editable editable) {

			}
		});

	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void confirmComments() {
		ResourcePool.getInstance().getExecutorService()
				.execute(new Runnable() {

					public void run() {
						// The nickname is sent only when the login flag is set; otherwise an empty
						// string goes out.
						String user_nickname = "";
						if (SharedPreferencesUtils.getBoolean(AffirmComments.this,
								"is_login")) {
							user_nickname = mPreferences.getString("mi_nickname", "");
						}
						// The user id is RSA-encrypted before upload; type "news", 0 and "" are
						// passed as fixed values.
						ValueResult result = TopNewsProcess.toNewsComment(
								resource_id, index, "news", commentContent,
								RSAUtils.encrypt(UserUtils
										.getUserId(AffirmComments.this)),
								user_nickname, 0, "");
						Message msg = new Message();
						// A null result and a result of "0" are both treated as failure.
						if (result == null || result.getResult().equals("0")) {
							msg.what = 0;
						} else {
							msg.what = 1;
						}
						handler.sendMessage(msg);

					}
				});
	}

	/**
	 * Returns true to block a send. Trace: last send at t=0, a tap at t=1500 ms gives 1500 < 2000,
	 * so it is blocked and lastLoadTime becomes 1500; a tap at t=4000 gives 2500, so it passes.
	 * Each blocked tap restarts the window.
	 */
	private static boolean isRepeatComments() {
		boolean resultTemp = true;
		if (flag) {
			flag = false;
			long now = System.currentTimeMillis();
			if (now - lastLoadTime < 2000) {
				flag = true;
				lastLoadTime = now;
				resultTemp = true;
			} else {
				lastLoadTime = now;
				flag = true;
				resultTemp = false;
			}
		} else {
			resultTemp = true;
		}
		return resultTemp;
	};

	private boolean verifyData(int commentLength) {
		boolean result = false;
		// For 112 characters the toast reports 12 over the limit, and the button turns gray and
		// unclickable.
		if (commentLength > TEXT_MAX_NUM) {// 评论内容长度大于100，不采取提交评论。
			send_comments.setClickable(false);
			send_comments.setTextColor(getResources().getColor(
					R.color.newsite_gary));
			String tip_content = "最多100个字符，已超出"
					+ (commentLength - TEXT_MAX_NUM) + "个，" + "请编辑后提交";
			NewsApplication.showShortToast(tip_content);
		} else {
			send_comments.setClickable(true);
			send_comments.setTextColor(getResources().getColor(
					R.color.red_bg));
			result = true;
		}
		return result;
	}

	private void verifyUser() {
		// A missing or false "is_login" preference counts as logged out.
		if (!SharedPreferencesUtils.getBoolean(AffirmComments.this, "is_login")) {
			jumpToNextActivity(AffirmComments.this, LoginActivity.class);
			finish();
		}
	}

}
