/*
 * Loads pages of news recommended under the current article into a shared detail list.
 * loadRecommendNews pings ad modules and fetches one page off the UI thread. Back on the UI thread
 * it mixes ads into each item and appends them to a single section model, which is added to the
 * shared newsTypeModelsList only on the first page. mPage counts the pages loaded and decides
 * whether a new section is created or the stored one is extended. The adapter is refreshed after
 * each page.
 */
package com.elraro.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.elraro.adapter.MixDetailAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.bll.protocol.BaiduADMod;
import com.elraro.bll.protocol.NetEasyADMod;
import com.elraro.entity.ADInfo;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.NewsTypeModel;
import com.elraro.interfaces.impl.NewsADMixImpl;
import com.elraro.util.AppConfig;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import common.utils.tools.RSAUtils;
import com.elraro.util.UserUtils;

import java.util.ArrayList;

public class RecommendNewsView {
	private int mPage = 1;

	private MixDetailAdapter mixDetailAdapter;

	private final Activity mActivity;
	public ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();

	private int adPage = 0;
	private int contaionADIndex=0;
	private NewsInfo newsInfo;
	private NewsTypeModel recommendTypeModel;
    private ImageView ad_image;
	public ADInfo adInfo;

	private ListView mListView;

	public RecommendNewsView(Activity mActivity, MixDetailAdapter mixDetailAdapter,
							 ArrayList<NewsTypeModel> newsTypeModelsList, NewsInfo newsInfo, ImageView ad_image, ADInfo adInfo, ListView mListView) {
		this.mActivity = mActivity;
		this.mPage = 1;
		this.newsInfo = newsInfo;
		this.mixDetailAdapter = mixDetailAdapter;
		this.newsTypeModelsList = newsTypeModelsList;
		this.ad_image = ad_image;
		this.adInfo = adInfo;
		this.mListView = mListView;
	}

	public void loadRecommendNews(final String isloadhot) {
		new AsyncTask<String, Void, NewsInfo>() {

			@Override
			protected NewsInfo doInBackground(String... arg0) {
				// The ad calls run before the network check. Without a connection, null is
				// returned and nothing is appended.
				if (mActivity != null && mActivity.getApplicationContext() != null) {
					new BaiduADMod().signalBaiduADMod(mActivity.getApplicationContext(),mListView,AppConfig.DETAILRECOMMED_BAIDU);
					NetEasyADMod.getInstance(mActivity).signalEaseAD();
					if (NetworkUtil.isNetworkEnable(mActivity)) {
						NewsInfo result = TopNewsProcess.detailRecommend(newsInfo.getId(), newsInfo.index,
								NewsApplication.deviceId, RSAUtils.encrypt(UserUtils.getUserId(mActivity)), mActivity);
						return result;
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(NewsInfo newsRecommend) {
				NewsTypeModel newsTypeModel=null;
				// A null result leaves mPage unchanged, so the next call takes the first-page path
				// again.
				if (newsRecommend != null
						&& newsRecommend.getNewsRecommend() != null) {
					NewsADMixImpl newsADMixImpl=new NewsADMixImpl(mActivity,mListView);
					if (mPage == 1){
						initAD(newsRecommend);
						// The section title depends on whether the current article has any video
						// URL. With neither a stream nor a plain video it gets the related-news
						// heading, otherwise the hot-video heading.
						if ((TextUtils.isEmpty(newsInfo.getVideoM3u8()) && TextUtils.isEmpty(newsInfo.getVideo()))){
							newsTypeModel=new NewsTypeModel("相关资讯");
						}else {
							newsTypeModel=new NewsTypeModel("热门视频");
						}
						recommendTypeModel=newsTypeModel;
					}else {
						// Later pages reuse the model already in newsTypeModelsList, so their
						// items appear under the same heading without a second section being
						// added.
						newsTypeModel=recommendTypeModel;
					}
					for (int i = 0; i < newsRecommend.getNewsRecommend().size(); i++) {
						ListItemInfo listInfo=new ListItemInfo();
						// contaionADIndex stays 0 in this class, and items for which
						// insertADIntoNews returns null are dropped.
						listInfo=newsADMixImpl.insertADIntoNews(ListItemInfo.generate((NewsInfo) newsRecommend.getNewsRecommend().get(i)),"relation",contaionADIndex);
						if (listInfo!=null){
                            newsTypeModel.addItem(listInfo);
                        }
					}
					if (mPage == 1){
						newsTypeModelsList.add(newsTypeModel);
					}
					mPage++;
					mixDetailAdapter.notifyDataSetChanged();
					new BaiduADMod().addBaiduBigAdvBtm(mActivity,mListView,newsInfo);
				}
			}

		}.execute();
	}
	private void initAD(NewsInfo newsRecommend) {
	}

}
