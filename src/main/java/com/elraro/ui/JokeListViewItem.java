/*
 * Builds one joke row in code: author, HTML content and an upvote line. The upvote line shows the
 * count and is selected when JokeData's shared map already holds this joke id; agree sends the
 * vote on a background task and, on result "1", stores the server's new count, records the id and
 * redraws through showUp.
 */
package com.elraro.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.JokeData;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.ValueResult;
import com.elraro.util.UserUtils;

/**
 * 段子列表的一行：作者、内容和"顶"。每个段子只能顶一次（JokeData 记录），顶成功后数字加一。
 * isEdit、footBarType、isContribute、isshowFoot 是列表的显示方式，这里的行只有一种样式。
 */
public class JokeListViewItem extends LinearLayout {

	private Activity activity;
	private JokeInfo joke;
	private TextView upTv;

	public JokeListViewItem(Activity activity, JokeInfo joke, boolean isEdit, int footBarType,
			boolean isContribute, boolean isDetail, boolean isshowFoot) {
		super(activity);
		this.activity = activity;
		this.joke = joke;
		setOrientation(VERTICAL);
		setPadding(30, 20, 30, 20);
		TextView userTv = new TextView(activity);
		userTv.setText(joke.getUserName());
		userTv.setTextColor(getResources().getColor(R.color.newsite_gary));
		addView(userTv);
		TextView contentTv = new TextView(activity);
		// Null content is shown as empty text.
		contentTv.setText(Html.fromHtml(joke.getContent() == null ? "" : joke.getContent()));
		contentTv.setTextColor(getResources().getColor(R.color.news_color));
		contentTv.setTextSize(16);
		addView(contentTv);
		upTv = new TextView(activity);
		upTv.setPadding(0, 20, 0, 0);
		showUp();
		upTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				agree();
			}
		});
		addView(upTv);
	}

	private void showUp() {
		// A null count shows as 0.
		upTv.setText(activity.getString(R.string.zan) + " " + (joke.getUp() == null ? "0" : joke.getUp()));
		// getIsUp may be null here, and then the line shows unselected.
		upTv.setSelected(JokeData.getInstance().getIsUp() != null && JokeData.getInstance().getIsUp().containsKey(joke.getId()));
	}

	private void agree() {
		// An id already in the map means this device has voted, so only a toast is shown and no
		// request is sent.
		if (JokeData.getInstance().getIsUp().containsKey(joke.getId())) {
			Toast.makeText(activity, R.string.bll_voted, Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Void, ValueResult>() {
			@Override
			protected ValueResult doInBackground(Void... params) {
				try {
					return TopNewsProcess.upDownJoke(activity, joke.getId(), joke.getUserId(), 1,
							UserUtils.getAccount(activity), joke, "thumbup");
				} catch (Exception e) {
					return null;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(ValueResult result) {
				if (result != null && "1".equals(result.getResult())) {
					// The count comes from the server's value, not a local increment.
					joke.setUp(result.getValue());
					// Recorded only after success, so a failed vote can be tried again.
					JokeData.getInstance().getIsUp().put(joke.getId(), 1);
					showUp();
				}
			}
		}.execute();
	}
}
