/*
 * Shows the first page of up to 20 feedback entries as advice-plus-date lines in a simple list.
 * The title-bar button opens FeedbackActivity for a result, and only a RESULT_OK reply to that
 * request runs load again, which refetches page 1 and replaces the adapter's contents.
 */
package com.elraro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.FeedbackEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表（最新的在前），右上角写反馈，提交后重新加载
 */
public class FeedbackListActivity extends BaseActivity {

	/**
	 * Request code matched in onActivityResult to tell a submitted feedback from other results.
	 */
	private static final int REQUEST_FEEDBACK = 1;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_list);
		((TextView) findViewById(R.id.tv_top_title)).setText("意见反馈");
		findViewById(R.id.ibtn_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView write = (TextView) findViewById(R.id.tv_top_right);
		write.setText("写反馈");
		write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(FeedbackListActivity.this, FeedbackActivity.class), REQUEST_FEEDBACK);
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.feedback_list)).setAdapter(adapter);
		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FEEDBACK && resultCode == RESULT_OK) {
			load();
		}
	}

	private void load() {
		new AsyncTask<Void, Void, List<FeedbackEntity>>() {
			@Override
			protected List<FeedbackEntity> doInBackground(Void... params) {
				// Always page 1 with 20 items, so repeated loads replace the list rather than
				// append to it.
				return TopNewsProcess.getFeedbackList(1, 20);
			}

			@Override
			protected void onPostExecute(List<FeedbackEntity> list) {
				// A null list keeps the rows already shown instead of clearing them.
				if (list != null) {
					adapter.clear();
					for (FeedbackEntity feedback : list) {
						// Each row is the advice text, a line break and the date.
						adapter.add(feedback.getAdvice() + "\n" + feedback.getDate());
					}
				}
			}
		}.execute();
	}
}
