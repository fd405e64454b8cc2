/*
 * Shows one joke on a detail page and lets the user vote it up or down. The constructor inflates
 * the layout and attaches both count labels to onClick. initData fills the views, and a tap does
 * nothing until a joke is set. A tap runs vote on the ResourcePool executor: vote checks the
 * per-joke map in JokeData, submits the vote, saves the map and posts the new count back to the
 * main thread through handler.
 */
package com.elraro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.JokeData;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.ValueResult;
import com.elraro.util.AsynImageLoaderJoke;
import com.elraro.util.FileHelper;
import com.elraro.util.NewsApplication;
import com.elraro.util.ResourcePool;
import com.elraro.util.UserUtils;

import java.util.HashMap;

/**
 * 段子详情页的一页：作者、标题、内容、图片和“顶”“倒”。顶、倒提交到服务器，显示服务器给的数；
 * 每个段子只能顶一次、倒一次（记在 JokeData，存到文件“顶”“倒”）。
 */
public class JokeDetailItemView extends LinearLayout implements View.OnClickListener {

	/**
	 * Bound to the main looper so that vote, which runs off the UI thread, can update the count
	 * label.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView userName, title, content, upText, downText;
	private final ImageView image;
	private JokeInfo joke;

	public JokeDetailItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 12dp converted to pixels; at density 2.0 this gives 24px of padding on each side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		LayoutInflater.from(context).inflate(R.layout.joke_detail_item, this, true);
		userName = (TextView) findViewById(R.id.user_name);
		title = (TextView) findViewById(R.id.joke_title);
		content = (TextView) findViewById(R.id.joke_content);
		image = (ImageView) findViewById(R.id.joke_img);
		upText = (TextView) findViewById(R.id.joke_up);
		downText = (TextView) findViewById(R.id.joke_down);
		upText.setOnClickListener(this);
		downText.setOnClickListener(this);
	}

	/** 显示段子；null 时为空页 */
	public void initData(JokeInfo joke) {
		this.joke = joke;
		if (joke == null) {
			return;
		}
		userName.setText(joke.getUserName());
		title.setText(joke.getTitle());
		// An empty title hides the title view so it leaves no blank gap above the content.
		title.setVisibility(TextUtils.isEmpty(joke.getTitle()) ? View.GONE : View.VISIBLE);
		content.setText(Html.fromHtml(joke.getContent()));
		// With no picture URL the image is hidden; otherwise the loader fills it asynchronously,
		// passing item_default as the placeholder.
		if (TextUtils.isEmpty(joke.getPic())) {
			image.setVisibility(View.GONE);
		} else {
			AsynImageLoaderJoke.getInstance().showImageAsyn(image, joke.getPic(), R.drawable.item_default);
		}
		upText.setText("顶 " + joke.getUp());
		downText.setText("倒");
	}

	@Override
	public void onClick(final View v) {
		if (joke != null) {
			ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					// Any view other than upText counts as a down vote, so upText sends 1 and
					// downText sends -1; the label that was tapped is the one updated afterwards.
					vote(v == upText ? 1 : -1, (TextView) v);
				}
			});
		}
	}

	/** 顶（1）或倒（-1），在后台线程调用 */
	@SuppressWarnings("unchecked")
	private void vote(int act, final TextView countText) {
		final String label = act > 0 ? "顶" : "倒";
		// Raw map from JokeData keyed by joke id. A present key means the joke was already voted
		// in this direction. Up and down use separate maps, so a joke can have one vote of each
		// kind.
		HashMap voted = act > 0 ? JokeData.getInstance().getIsUp() : JokeData.getInstance().getIsDown();
		if (voted.containsKey(joke.getId())) {
			NewsApplication.showShortToast("已经" + label + "过了");
			return;
		}
		final ValueResult result = TopNewsProcess.upDownJoke(getContext(), joke.getId(), joke.getUserId(), act,
				UserUtils.getAccount(getContext()), joke, act > 0 ? "thumbup" : "thumbdown");
		// Only a result string of "1" counts as success. A null result or any other value shows
		// the failure toast and leaves the map unchanged, so the user can try again.
		if (result == null || !"1".equals(result.getResult())) {
			NewsApplication.showShortToast(label + "失败");
			return;
		}
		// The map is marked and saved with FileHelper under the label string only after the server
		// accepted the vote.
		voted.put(joke.getId(), act);
		FileHelper.writeObjectToFile(getContext(), voted, "objects", label, false, null);
		// Only up votes copy the server value into the joke; a down vote changes just the label
		// text.
		if (act > 0) {
			joke.setUp(result.getValue());
		}
		// setText must run on the main thread; label and result are final so the posted Runnable
		// can read them.
		handler.post(new Runnable() {
			@Override
			public void run() {
				countText.setText(label + " " + result.getValue());
			}
		});
	}
}
