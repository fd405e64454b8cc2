/*
 * Binds mixed news-feed rows (articles, image and ad variants, and inline video) into ListView
 * rows through holder views. update sets each sub-view's visibility from newsInfo's state, image
 * fields and type. On the "推荐" category it also offers a delete button whose popup reports a
 * dislike in the background and drops the row. update_videoView binds video rows and attaches a
 * MyClick listener. The two share currentPosition, which records the playing row, so that each
 * rebind after notifyDataSetChanged keeps one player open and stops every other one.
 */
package com.elraro.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.activity.IVideoCallback;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.SHJGAD;
import com.elraro.entity.ShJuGaoNative;
import com.elraro.service.TopNewsProcess;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.SearchApplication;
import com.elraro.view.UnInterestPop;
import com.elraro.view.VideoPlayView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 功能说明：综合资讯列表适配器
 *  
 */
public class MixNewsAdapter extends BaseNewsAdapter<ListItemInfo> {

	/**
	 * Receives the active player and this adapter when playback starts in MyClick.onClick.
	 */
	private IVideoCallback videoCallBack;

	/**
	 * Position of the row whose video is playing. -1 means none, so no bound position matches it
	 * in update_videoView.
	 */
	private int currentPosition = -1;

	public MixNewsAdapter(IVideoCallback videoCallBack, Activity activity,
			List<ListItemInfo> newsList, String newsCategory) {
		super(activity, newsList, newsCategory);
		this.videoCallBack = videoCallBack;
	}

	public MixNewsAdapter(IVideoCallback videoCallBack, Activity activity,
			List<ListItemInfo> newsList, String newsCategory,
			ScrollEndCallBack scrollEndCallBack, ListView mListView) {
		super(activity, newsList, newsCategory, scrollEndCallBack, mListView);
		this.videoCallBack = videoCallBack;
	}

	/**
	 * Falls back to a fresh random UUID when the telephony ID is empty or shorter than five
	 * characters. The UUID is not kept, so each fallback call returns a different value.
	 */
	public String deviceid() {
		TelephonyManager telephonemanager;
		telephonemanager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
		String deviceid = telephonemanager.getDeviceId();
		if (TextUtils.isEmpty(deviceid) || deviceid.length() < 5) {
			UUID uuid = UUID.randomUUID();
			deviceid = uuid.toString();
		}
		return deviceid;
	}

	/**
	 * Sends the dislike reason s for news id through TopNewsProcess.noLike off the UI thread.
	 * onPostExecute parses the reply as JSON, and any parse failure is only printed.
	 */
	private void execNoLikeAsyn(final String id, final String s) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// deviceid() runs here on the background thread, once per request.
				String result = TopNewsProcess.noLike(id, deviceid(), s);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String resultStr = json.getString("result");
					if ("1".equals(resultStr)) {

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Every branch sets news_type explicitly because holders are recycled and may carry a previous
	 * row's state; only the ad time branch further down leaves it visible.
	 */
	@Override
	public void update(final int position, final ListItemInfo item, ViewHolder holder) {
		// The button shows only for non-null NEWS items in the "推荐" category. The listener below
		// is attached even when the button is hidden.
		if (item != null && newsCategory.equals("推荐") && item
				.newsType == ListItemInfo.NewsType.NEWS) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
		}
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Popup reasons come from the item's site and category; when both are empty the
				// popup gets an empty list.
				List<UnInterestPop.UnInterestEntity> list = new ArrayList<>();
				if (!TextUtils.isEmpty(item.getSite())) {
					list.add(new UnInterestPop.UnInterestEntity("来源:" + item.getSite(),false));
				}
				if (!TextUtils.isEmpty(item.getCategory())) {
					list.add(new UnInterestPop.UnInterestEntity("分类:" + item
							.getCategory(),false));
				}
				UnInterestPop unInterestPop = new UnInterestPop(activity,list,
						new UnInterestPop.OnUnInterestListener() {
					@Override
					public void onUnInterestListener(String s) {
						// The request goes out first, then the row is removed by the position
						// captured when this row was bound, and the list is redrawn.
						execNoLikeAsyn(item.getId(), s);
						newsList.remove(position);
						notifyDataSetChanged();
						Toast.makeText(activity, "将减少推荐类似资讯", Toast
								.LENGTH_SHORT).show();
					}
				});
				unInterestPop.showAsDropDown(v, 0, 5);
			}
		});

		// State 4 hides the title, as it hides the whole title layout further down.
		if (newsInfo.getTitle() != null
				&& !TextUtils.isEmpty(newsInfo.getTitle())
				&& newsInfo.getState() != 4) {
			holder.title.setVisibility(View.VISIBLE);
			holder.news_type.setVisibility(View.GONE);
			holder.title.setText(newsInfo.getTitle());
		} else {
			holder.title.setVisibility(View.GONE);
			holder.news_type.setVisibility(View.GONE);
		}

		if (newsInfo.isRead() == true) {
			holder.title.setTextColor(activity.getResources().getColor(
					R.color.newsite_gary));
		} else {
			holder.title.setTextColor(activity.getResources().getColor(
					R.color.black));
		}
		// Picks the image layout. A non-empty image array goes to the grid through
		// parseImageArray, and a single image splits into three cases. With no image, all image
		// views are hidden, and state 4 hides images and the title layout.
		if (newsInfo.getState() != 4) {
			holder.title_layout.setVisibility(View.VISIBLE);
			holder.news_type.setVisibility(View.GONE);
			// 多图
			if (newsInfo.isHasImg() == true && newsInfo.getImgSids() != null
					&& newsInfo.getImgSids().length > 0) {
				parseImageArray(holder, newsInfo.getImgSids());
				holder.news_siteInfo.setVisibility(View.VISIBLE);
				holder.news_type.setVisibility(View.GONE);
				// 单图
			} else if (newsInfo.isHasImg() == true
					&& newsInfo.getImage() != null) {
				// First single-image case: the first listed type, or the second type when it has a
				// small image but no big one. Both become a one-element image array, preferring
				// the small image.
				if (newsInfo.getNewsType().toString().equals("BAIDU")
						|| (newsInfo.getNewsType().toString().equals("ELRARO")
							&& !TextUtils.isEmpty(newsInfo.getSmall())
							&& TextUtils.isEmpty(newsInfo.getBig()))) {
					String[] imgSids;
					if (newsInfo.getNewsType().toString().equals("ELRARO")
							&& !TextUtils.isEmpty(newsInfo.getSmall())
							&& TextUtils.isEmpty(newsInfo.getBig())) {
						imgSids = new String[] { newsInfo.getSmall() };
					} else {
						imgSids = new String[] { newsInfo.getImage() };
					}
					// Overwriting the item's image array means a later rebind of this item goes
					// through the multi-image branch above instead.
					newsInfo.setImgSids(imgSids);
					parseImageArray(holder, newsInfo.getImgSids());
					holder.AD_image.setVisibility(View.GONE);
					holder.news_siteInfo.setVisibility(View.VISIBLE);
				} else if (newsInfo.getNewsType().toString().equals("ELRARO")
					&& !TextUtils.isEmpty(newsInfo.getBig())
					|| newsInfo.getNewsType().toString().equals("SHJG")) {
					// Precedence groups this as (second type with a big image) or third type. The
					// banner is full screen width and 78dp tall.
					ViewGroup.LayoutParams para = holder.AD_image
							.getLayoutParams();
					para.width = SearchApplication.widthPixels;
					para.height = SearchApplication.dp2px(78.0f);
					holder.AD_image.setLayoutParams(para);
					String[] imgSids = { newsInfo.getImage() };
					newsInfo.setImgSids(imgSids);
					AsynImageLoader.showImageAsyn(holder.AD_image,
							newsInfo.getImgSids()[0], R.drawable.nopic);
					holder.AD_image.setVisibility(View.VISIBLE);
					holder.news_image.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
					// The ad object is handed to SHJGAD.showSBADLines on every bind of this row,
					// not just the first.
					if (newsInfo.getNewsType().toString().equals("SHJG")) {
						SHJGAD.showSBADLines((ShJuGaoNative.Ads) item.getObject(), activity, true);
					}
				} else {
					// Fallback banner height is one sixth of the screen width; for example, 1080
					// px wide gives 180 px. Site info is hidden.
					ViewGroup.LayoutParams para = holder.AD_image
							.getLayoutParams();
					para.width = SearchApplication.widthPixels;
					para.height = para.width / 6;
					holder.AD_image.setLayoutParams(para);
					AsynImageLoader.showImageAsyn(holder.AD_image,
							newsInfo.getImage(), R.drawable.nopic);
					holder.AD_image.setVisibility(View.VISIBLE);
					holder.news_image.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
					holder.news_siteInfo.setVisibility(View.GONE);
					holder.news_type.setVisibility(View.GONE);
				}

				// 无图
			} else {
				holder.news_image.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.AD_image.setVisibility(View.GONE);
				holder.news_type.setVisibility(View.GONE);
			}
		} else {
			holder.news_image.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.title_layout.setVisibility(View.GONE);
			holder.news_type.setVisibility(View.GONE);
		}

		// state
		if (null != Integer.valueOf(newsInfo.getState())
				&& newsInfo.getState() != 0 && newsInfo.getState() != 4
				&& !newsInfo.getNewsType().toString().equals("BAIDU")
				&& !newsInfo.getNewsType().toString().equals("ELRARO")
				&& !newsInfo.getNewsType().toString().equals("SHJG")) {
			holder.state_image.setVisibility(View.VISIBLE);
			holder.news_type.setVisibility(View.GONE);
			showStateImage(holder, newsInfo.getState(), false);
		} else {
			holder.state_image.setVisibility(View.GONE);
			holder.news_type.setVisibility(View.GONE);
		}

		// resourse
		if (newsInfo.getSite() != null
				&& !TextUtils.isEmpty(newsInfo.getSite())) {
			holder.news_siteResourse.setText(newsInfo.getSite());
			// As above, only state 0 matters here. It gets fixed pixel margins of 17 left and 5
			// right.
			if (null == Integer.valueOf(newsInfo.getState())
					|| newsInfo.getState() == 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(17, 0, 5, 0);
				holder.news_siteResourse.setLayoutParams(lp);
			}
			holder.news_siteResourse.setVisibility(View.VISIBLE);
			holder.news_type.setVisibility(View.GONE);
		} else {
			// Without a site, the description fills the source slot, capped at 14 ems.
			holder.news_siteResourse.setMaxEms(14);
			holder.news_siteResourse.setText(newsInfo.getDescribe());
			holder.news_siteResourse.setVisibility(View.VISIBLE);
			holder.news_type.setVisibility(View.GONE);
		}

		// time
		if (item != null && !newsInfo.getNewsType().toString().equals("BAIDU")
				&& newsInfo.getState() != 4
				&& !newsInfo.getNewsType().toString().equals("ELRARO")
				&& !newsInfo.getNewsType().toString().equals("SHJG")) {
			holder.news_time.setText(item.time);
			holder.news_time.setVisibility(View.VISIBLE);
			holder.news_type.setVisibility(View.GONE);
		} else if (newsInfo.getNewsType().toString().equals("ELRARO")
				|| newsInfo.getNewsType().toString().equals("BAIDU")
				|| newsInfo.getNewsType().toString().equals("SHJG")) {
			SimpleDateFormat dateformat1 = new SimpleDateFormat("MM-dd");
			holder.news_time.setText(dateformat1.format(new Date()));
			holder.news_time.setVisibility(View.VISIBLE);
			holder.news_type.setVisibility(View.VISIBLE);
			holder.news_type.setText("广告");
			holder.news_type.setGravity(Gravity.RIGHT);
			holder.news_type.setPadding(0, 0, 20, 0);
		} else {
			holder.news_time.setVisibility(View.GONE);
			holder.news_type.setVisibility(View.GONE);
		}

		// The read count shows only when it is non-empty, otherwise it is hidden so a recycled row
		// does not keep an old count.
		if (item != null && item.getReadCount() != null
				&& !TextUtils.isEmpty(item.getReadCount())) {
			holder.news_readCount.setText(item.getReadCount());
			holder.news_readCount.setVisibility(View.VISIBLE);
		} else {
			holder.news_readCount.setVisibility(View.GONE);
		}
	}

	// 推荐流 video item
	@Override
	protected void update_videoView(int postion, ListItemInfo item,
			ViewHolder holder, View convertView) {
		if (item.getObject() instanceof NewsInfo) {
			NewsInfo newsInfo = (NewsInfo) item.getObject();
			if (newsInfo != null) {
				holder.title.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(item.getTitle())) {
					holder.title.setText(newsInfo.getTitle());
				} else {
					holder.title.setVisibility(View.GONE);
				}
				if (item.getImgIds() != null && item.getImgIds().length > 0
						&& !TextUtils.isEmpty(item.getImgIds()[0])) {
					AsynImageLoader.showImageAsyn(holder.videoImage,
							item.getImgIds()[0], R.drawable.list_spmr2);
				} else {
					holder.videoImage.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.list_spmr2));
				}
				// 状态
				newsStateImg(newsInfo, holder, true);
				// 来源
				newsResourceSite(newsInfo, holder, true);
				holder.play_btn.setOnClickListener(new MyClick(postion,
						holder.play_view, holder.show_layout, convertView,
						newsInfo));
				// Only the row at currentPosition keeps its player visible. Every other bound row
				// hides and stops its player and shows the cover again, which also resets recycled
				// views that held a running player.
				if (currentPosition == postion) {
					holder.play_view.setVisibility(View.VISIBLE);
				} else {
					holder.play_view.setVisibility(View.GONE);
					holder.show_layout.setVisibility(View.VISIBLE);
					holder.play_view.stop();
				}
			}
		}
	}

	/**
	 * Captures one row's position, player, cover layout and NewsInfo at bind time so that a tap
	 * starts playback in place in that row.
	 */
	class MyClick implements View.OnClickListener {

		private int position;

		private FrameLayout show_layout;

		private VideoPlayView playView;

		private View convertView;

		NewsInfo item;

		public MyClick(int position, VideoPlayView playView,
				FrameLayout show_layout, View convertView, NewsInfo item) {
			this.position = position;
			this.show_layout = show_layout;
			this.playView = playView;
			this.convertView = convertView;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			try {
				// currentPosition is set before notifyDataSetChanged so the rebind keeps this
				// row's player visible and stops the others. If a step throws, currentPosition
				// is cleared and the cover is shown again.
				currentPosition = position;
				show_layout.setVisibility(View.GONE);
				// A missing video makes toString throw here, which lands in the catch below.
				playView.setUrl(item.getVideo().toString(), activity, item);
				videoCallBack.setPlayView(playView, MixNewsAdapter.this);
				playView.openVideo();
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				currentPosition = -1;
				show_layout.setVisibility(View.VISIBLE);
				notifyDataSetChanged();
				Toast.makeText(activity, "视频无法播放", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
