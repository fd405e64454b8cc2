/*
 * Loads the first few comments of a news item or joke and puts them into the detail list as one
 * group under the hot-comments title. Each constructor stores the list, its adapter, the item id
 * and an index string. A refresh starts an AsyncTask whose background call also receives a Handler
 * for the total count. Its result replaces the group added by the previous refresh, so repeated
 * refreshes leave at most one group. The news constructor also keeps what RecommendNewsView needs,
 * and the first refreshComments(Handler, ListView) uses it once before loading comments.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.adapter.MixDetailAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ADInfo;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.NewsCommentsInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.NewsTypeModel;

import java.util.ArrayList;

/**
 * 详情页正文下面的“热门评论”（新闻详情页第一次刷新时先由 RecommendNewsView 加上相关资讯）：取前几条评论，作为一组放进详情列表(MixDetailAdapter)，
 * 评论总数通过 Handler 的消息 2（obj 为总数）交给页面显示。再次刷新时替换掉上次的那一组。
 */
public class NewsShortCommentsView {

	/** 正文下面显示的评论条数 */
	private static final int SHORT_SIZE = 5;
	/** 大图页没有正文，多显示几条 */
	private static final int BIG_SIZE = 10;

	/**
	 * The adapter and the list it shows are shared with the page; the list is changed only in
	 * onPostExecute on the main thread, followed by notifyDataSetChanged.
	 */
	private final MixDetailAdapter mixDetailAdapter;
	private final ArrayList<NewsTypeModel> newsTypeModelsList;
	private final String rid;
	private final String index;
	/** 页面底部、头部显示评论数的控件，没有传入时为 null */
	private TextView totalcommentNum;
	private TextView commentNumber;
	private boolean bigFlag = false;
	/** 上次加进列表的评论组 */
	private NewsTypeModel commentsModel;
	/** 新闻详情页：要加载相关资讯的新闻和它的广告位，加载后 recommendNews 为 null */
	private Context context;
	private NewsInfo recommendNews;
	private ImageView adImage;
	private ADInfo adInfo;

	/** 新闻详情页：评论数由页面自己的 Handler 显示 */
	public NewsShortCommentsView(Context context, MixDetailAdapter mixDetailAdapter,
			ArrayList<NewsTypeModel> newsTypeModelsList, NewsInfo newsInfo, ImageView adImage, ADInfo adInfo) {
		// Only this constructor sets context, recommendNews and the ad pieces, for one later
		// recommended-news load; the other constructors leave them null.
		this(mixDetailAdapter, newsTypeModelsList, newsInfo.getId(), newsInfo.getIndex());
		this.context = context;
		this.recommendNews = newsInfo;
		this.adImage = adImage;
		this.adInfo = adInfo;
	}

	/** 大图、视频详情页：评论数显示在传入的两个控件上 */
	public NewsShortCommentsView(Context context, MixDetailAdapter mixDetailAdapter,
			ArrayList<NewsTypeModel> newsTypeModelsList, NewsInfo newsInfo, TextView totalcommentNum,
			ListView listView, TextView commentNumber) {
		this(mixDetailAdapter, newsTypeModelsList, newsInfo.getId(), newsInfo.getIndex());
		this.totalcommentNum = totalcommentNum;
		this.commentNumber = commentNumber;
	}

	/** 段子详情页，段子的评论按 nnews 取 */
	public NewsShortCommentsView(Context context, MixDetailAdapter mixDetailAdapter,
			ArrayList<NewsTypeModel> newsTypeModelsList, JokeInfo jokeInfo, ListView listView) {
		// Jokes are looked up by their own id with the fixed index "nnews".
		this(mixDetailAdapter, newsTypeModelsList, jokeInfo.getId(), "nnews");
	}

	private NewsShortCommentsView(MixDetailAdapter mixDetailAdapter, ArrayList<NewsTypeModel> newsTypeModelsList,
			String rid, String index) {
		this.mixDetailAdapter = mixDetailAdapter;
		this.newsTypeModelsList = newsTypeModelsList;
		this.rid = rid;
		this.index = index;
	}

	/** 大图详情页 */
	public void setBigFlag(boolean bigFlag) {
		this.bigFlag = bigFlag;
	}

	/** 刷新评论，评论数显示在构造时传入的控件上 */
	public void refreshComments() {
		// Main-looper handler that shows the count carried in message 2 on the widgets given to
		// the constructor; other message codes are ignored.
		loadComments(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					showCommentCount((Integer) msg.obj);
				}
			}
		});
	}

	/** 刷新评论，评论总数发给 handler */
	public void refreshComments(Handler handler, ListView listView) {
		// Recommended news loads once per instance: clearing recommendNews makes later refreshes
		// load only comments.
		if (recommendNews != null) {
			new RecommendNewsView((Activity) context, mixDetailAdapter, newsTypeModelsList, recommendNews, adImage, adInfo,
					listView).loadRecommendNews("");
			recommendNews = null;
		}
		loadComments(handler);
	}

	/** 刷新段子的评论，评论总数发给 handler */
	public void refreshJokeComments(Handler handler) {
		loadComments(handler);
	}

	private void showCommentCount(int count) {
		if (totalcommentNum != null) {
			// A count of zero or less shows only the label without a number; a count of 12 shows
			// the label followed by 12.
			totalcommentNum.setText("评论 " + (count > 0 ? count : ""));
		}
		if (commentNumber != null) {
			if (count > 0) {
				commentNumber.setText(String.valueOf(count));
				commentNumber.setVisibility(View.VISIBLE);
			} else {
				commentNumber.setVisibility(View.GONE);
			}
		}
	}

	private void loadComments(final Handler handler) {
		// Big-picture pages fetch 10 comments and all others fetch 5.
		final int size = bigFlag ? BIG_SIZE : SHORT_SIZE;
		new AsyncTask<Void, Void, ArrayList<NewsCommentsInfo>>() {
			@Override
			protected ArrayList<NewsCommentsInfo> doInBackground(Void... params) {
				// 取到的总数由 TopNewsProcess 发给 handler
				return TopNewsProcess.getNewsComment(rid, index, "news", 1, size, handler);
			}

			@Override
			protected void onPostExecute(ArrayList<NewsCommentsInfo> comments) {
				// The previous group is removed first, so at most one comment group stays in the
				// list. If no comments come back, the list ends up with none.
				if (commentsModel != null) {
					newsTypeModelsList.remove(commentsModel);
					commentsModel = null;
				}
				if (comments != null && comments.size() > 0) {
					commentsModel = new NewsTypeModel("热门评论");
					for (NewsCommentsInfo comment : comments) {
						commentsModel.addItem(comment);
					}
					newsTypeModelsList.add(commentsModel);
				}
				mixDetailAdapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
