/*
 * Feedback form: onCreate wires the back and submit buttons, and submit checks the advice text,
 * then posts it with the contact and the stored nickname on a background task. A result of "1"
 * closes the screen with RESULT_OK so the caller can reload; any other result, a null or an
 * exception shows a failure message and keeps the form open.
 */
package com.elraro.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ValueResult;
import com.elraro.util.UserUtils;

/**
 * 意见反馈：填写意见和联系方式后提交，成功后关闭（RESULT_OK）
 */
public class FeedbackActivity extends BaseActivity {

	private EditText adviceEt, contactEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.tv_top_title)).setText("意见反馈");
		adviceEt = (EditText) findViewById(R.id.et_advice);
		contactEt = (EditText) findViewById(R.id.et_contact);
		findViewById(R.id.ibtn_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		final String advice = adviceEt.getText().toString().trim();
		final String contact = contactEt.getText().toString().trim();
		// Only the advice is required; an empty contact is still sent, as a trimmed empty string.
		if (TextUtils.isEmpty(advice)) {
			showMsgBox("请输入您的意见");
			return;
		}
		// Read on the UI thread so the background task only uses final captured values.
		final String user = UserUtils.getNiName(this);
		new AsyncTask<Void, Void, ValueResult>() {
			@Override
			protected ValueResult doInBackground(Void... params) {
				try {
					return TopNewsProcess.submitSuggest(user, contact, advice, "", null);
				} catch (Exception e) {
					// Any exception becomes null, which onPostExecute treats as a failed
					// submission.
					return null;
				}
			}

			@Override
			protected void onPostExecute(ValueResult result) {
				if (result != null && "1".equals(result.getResult())) {
					showMsgBox("提交成功，谢谢您的意见");
					setResult(RESULT_OK);
					finish();
				} else {
					showMsgBox("提交失败，请稍后再试");
				}
			}
		}.execute();
	}
}
