/*
 * Routes a tap on a feed item by its NewsType. NEWS items open a detail screen. BAIDU items pass
 * the click to the ad's NativeResponse. ELRARO and NetEase ad items open HotScrollowDetailActivity
 * with a title and an adlink extra. The Context and Intent given to the constructor are kept and
 * reused for every navigation, so extras from an earlier tap remain on the Intent unless a later
 * tap overwrites them. NetEase clicks also queue a call to UpRecordADInfo.showSBADLines on the
 * ResourcePool executor. The three entry points differ in which types they handle and which extras
 * they add.
 */
package com.elraro.interfaces.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.elraro.R;
import com.elraro.entity.CompanyAdCollection;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NetEaseADModel;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.RecommendSubEntity;
import com.elraro.entity.UpRecordADInfo;
import com.elraro.interfaces.ItemIntentInterface;
import com.elraro.ui.HotScrollowDetailActivity;
import com.elraro.ui.NewsDetailActivity;
import com.elraro.ui.NewsDetailSwitchActivity;
import com.elraro.util.LogsUtil;
import com.elraro.util.ResourcePool;

public class ItemIntentImpl implements ItemIntentInterface {

	private Context mContext;
	/**
	 * Supplied by the caller and changed in place by setClass and putExtra on every path, then
	 * started, so it is shared across taps.
	 */
	private Intent intent;

	public ItemIntentImpl(Context mContext, Intent intent) {

		this.mContext = mContext;
		this.intent = intent;
	}

	/**
	 * Returns without acting when the item or its type is null. Types are matched by toString, so
	 * any type other than NEWS, BAIDU, ELRARO or NetEase does nothing.
	 */
	@Override
	public void itemIntentNext(final ListItemInfo listItemInfo, View view) {

		if (listItemInfo == null || listItemInfo.getNewsType() == null) {
			return;
		}
		if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.NEWS.toString())) {
			// Precondition: a NEWS item's object is a non-null NewsInfo, because getState is
			// called on it right away.
			NewsInfo newsInfo = (NewsInfo) listItemInfo.getObject();

			// State 10 is checked before isImgGroup, so an image-group item with state 10 still
			// opens NewsDetailActivity. The first two branches set the relation from
			// LogsUtil.getDetailOrigin; the last branch leaves the relation as it was.
			if (newsInfo.getState() == 10) {
				// Both read flags are set before putExtra, so the item placed in the extra already
				// carries them.
				listItemInfo.setRead(true);
				newsInfo.setRead(true);
				listItemInfo
						.setNewsRelation(LogsUtil.getDetailOrigin(mContext,
								mContext.getResources().getString(
										R.string.app_seminar)));
				intent.putExtra("newsInfo", listItemInfo);
				intent.setClass(mContext, NewsDetailActivity.class);
				mContext.startActivity(intent);
			} else if (newsInfo.isImgGroup()) {
				listItemInfo.setRead(true);
				newsInfo.setRead(true);
				listItemInfo
						.setNewsRelation(LogsUtil.getDetailOrigin(mContext,
								mContext.getResources().getString(
										R.string.app_img_group)));
				intent.putExtra("newsInfo", listItemInfo);
				intent.setClass(mContext, NewsDetailSwitchActivity.class);
				mContext.startActivity(intent);
			} else {

				listItemInfo.setRead(true);
				newsInfo.setRead(true);
				intent.putExtra("newsInfo", listItemInfo);
				intent.setClass(mContext, NewsDetailActivity.class);
				mContext.startActivity(intent);

			}

		} else if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.BAIDU.toString())) {

			// The SDK response handles the navigation from the tapped view, so the Intent is not
			// used on this path.
			NativeResponse nrAd = (NativeResponse) (listItemInfo.getObject());
			nrAd.handleClick(view);

		} else if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.ELRARO.toString())) {

			// ELRARO items without an Ad object fall back to the item's own title and url.
			if ((listItemInfo.getObject() != null)
					&& (listItemInfo.getObject() instanceof CompanyAdCollection.Ad)) {
				CompanyAdCollection.Ad ad = (CompanyAdCollection.Ad) (listItemInfo.getObject());
				if (ad != null) {
					intent.putExtra("title", ad.getTitle());
					intent.putExtra("adlink", ad.getLinkUrl());

					// This method adds fromType "tradeUnion" on its ELRARO and NetEase paths;
					// HeadLinearIntentNext and the confirm dialog do not add it.
					intent.putExtra("fromType", "tradeUnion");
					intent.setClass(mContext, HotScrollowDetailActivity.class);
					mContext.startActivity(intent);

				}
			} else {
				intent.putExtra("title", listItemInfo.getTitle());
				intent.putExtra("adlink", listItemInfo.getUrl());
				intent.putExtra("fromType", "tradeUnion");
				intent.setClass(mContext, HotScrollowDetailActivity.class);
				mContext.startActivity(intent);
			}
		} else if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.NetEase.toString())) {
			// A null model makes the tap do nothing.
			final NetEaseADModel netEaseADModel = (NetEaseADModel) listItemInfo
					.getObject();
			if (netEaseADModel != null) {

				// Ad type 1 goes through the confirm dialog; every other type opens the link at
				// once.
				if (netEaseADModel.getYdAdType() == 1) {

					userComfirmDialog(netEaseADModel, listItemInfo);

				} else {
					intent.putExtra("title", netEaseADModel.getTitle());
					intent.putExtra("adlink", netEaseADModel.getClk());

					intent.putExtra("fromType", "tradeUnion");

					intent.setClass(mContext, HotScrollowDetailActivity.class);
					mContext.startActivity(intent);

					// The report runs on the shared executor after startActivity, and only when
					// the model has at least one click tracker.
					ResourcePool.getInstance().getExecutorService()
							.execute(new Runnable() {
								public void run() {
									{
										if (netEaseADModel.getClktrackers() != null
												&& netEaseADModel
														.getClktrackers().length > 0) {
											UpRecordADInfo.showSBADLines(
													(NetEaseADModel) listItemInfo
															.getObject(),
													mContext, false);
										}
									}
								};
							});
				}
			}
		}
	}

	/**
	 * Header variant. For NEWS items the relation comes from R.string.app_header_page and is set
	 * before branching, so it applies to all three NEWS paths. The plain path also attaches
	 * recommendSubEntity as "subEntity".
	 */
	@Override
	public void HeadLinearIntentNext(final ListItemInfo listItemInfo,
			RecommendSubEntity recommendSubEntity, View view) {

		if (listItemInfo == null || listItemInfo.getNewsType() == null) {
			return;
		}
		if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.NEWS.toString())) {

			listItemInfo.setNewsRelation(LogsUtil.getDetailOrigin(mContext,
					mContext.getResources().getString(R.string.app_header_page)));

			NewsInfo newsInfo = (NewsInfo) listItemInfo.getObject();
			if (newsInfo.getState() == 10) {
				listItemInfo.setRead(true);
				newsInfo.setRead(true);
				intent.putExtra("newsInfo", listItemInfo);
				intent.setClass(mContext, NewsDetailActivity.class);
				mContext.startActivity(intent);

			} else if (newsInfo.isImgGroup()) {
				listItemInfo.setRead(true);
				newsInfo.setRead(true);
				intent.putExtra("newsInfo", listItemInfo);
				intent.setClass(mContext, NewsDetailSwitchActivity.class);
				mContext.startActivity(intent);

			} else {
				listItemInfo.setRead(true);
				newsInfo.setRead(true);
				intent.putExtra("newsInfo", listItemInfo);
				intent.putExtra("subEntity", recommendSubEntity);
				intent.setClass(mContext, NewsDetailActivity.class);
				mContext.startActivity(intent);
			}

		} else if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.BAIDU.toString())) {

			NativeResponse nrAd = (NativeResponse) (listItemInfo.getObject());
			nrAd.handleClick(view);
		} else if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.ELRARO.toString())) {

			// The object must be a CompanyAdCollection.Ad or null. Null skips navigation, and
			// unlike itemIntentNext there is no fallback to the item's own title and url.
			CompanyAdCollection.Ad ad = (CompanyAdCollection.Ad) (listItemInfo.getObject());
			if (ad != null) {
				intent.putExtra("title", ad.getTitle());
				intent.putExtra("adlink", ad.getLinkUrl());
				intent.setClass(mContext, HotScrollowDetailActivity.class);
				mContext.startActivity(intent);
			}

		}

		else if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.NetEase.toString())) {

			final NetEaseADModel netEaseADModel = (NetEaseADModel) listItemInfo
					.getObject();
			// Here NetEase ads skip the ad-type check, so no confirm dialog appears, and no
			// fromType extra is added.
			if (netEaseADModel != null) {

				intent.putExtra("title", netEaseADModel.getTitle());
				intent.putExtra("adlink", netEaseADModel.getClk());

				intent.setClass(mContext, HotScrollowDetailActivity.class);
				mContext.startActivity(intent);

				ResourcePool.getInstance().getExecutorService()
						.execute(new Runnable() {
							public void run() {
								{
									if (netEaseADModel.getClktrackers() != null
											&& netEaseADModel.getClktrackers().length > 0) {
										UpRecordADInfo.showSBADLines(
												(NetEaseADModel) listItemInfo
														.getObject(), mContext,
												false);
									}
								}

							}
						});

			}
		}

	}

	/**
	 * Shows a dialog asking whether to start a download. Only "下载" (download) navigates; "取消"
	 * (cancel) just closes it. show() returns immediately, so the click report is queued whichever
	 * button is pressed.
	 */
	private void userComfirmDialog(final NetEaseADModel netEaseADModel,
			final ListItemInfo listItemInfo) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("头版头条为您守护");
		builder.setIcon(R.mipmap.toutiao);
		builder.setMessage("将产生下载，是否下载?");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				intent.putExtra("title", netEaseADModel.getTitle());
				intent.putExtra("adlink", netEaseADModel.getClk());

				intent.setClass(mContext, HotScrollowDetailActivity.class);
				mContext.startActivity(intent);

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Back presses and outside taps do not dismiss the dialog; the user must press a button.
		builder.setCancelable(false);
		builder.show();

		ResourcePool.getInstance().getExecutorService()
				.execute(new Runnable() {
					public void run() {

						if (netEaseADModel.getClktrackers() != null
								&& netEaseADModel.getClktrackers().length > 0) {
							UpRecordADInfo.showSBADLines(
									(NetEaseADModel) listItemInfo.getObject(),
									mContext, false);
						}

					}
				});
	}

	/**
	 * Same as itemIntentNext but without a NEWS branch, so news items do nothing here. Only the
	 * type is checked for null, so listItemInfo itself must be non-null.
	 */
	@Override
	public void itemIntentNextPage(final ListItemInfo listItemInfo, View view) {

		if (listItemInfo.getNewsType() == null) {
			return;
		}
		if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.BAIDU.toString())) {

			NativeResponse nrAd = (NativeResponse) (listItemInfo.getObject());
			nrAd.handleClick(view);

		} else if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.ELRARO.toString())) {

			if ((listItemInfo.getObject() != null)
					&& (listItemInfo.getObject() instanceof CompanyAdCollection.Ad)) {
				CompanyAdCollection.Ad ad = (CompanyAdCollection.Ad) (listItemInfo.getObject());
				if (ad != null) {
					intent.putExtra("title", ad.getTitle());
					intent.putExtra("adlink", ad.getLinkUrl());

					intent.putExtra("fromType", "tradeUnion");
					intent.setClass(mContext, HotScrollowDetailActivity.class);
					mContext.startActivity(intent);

				}
			} else {
				intent.putExtra("title", listItemInfo.getTitle());
				intent.putExtra("adlink", listItemInfo.getUrl());
				intent.putExtra("fromType", "tradeUnion");
				intent.setClass(mContext, HotScrollowDetailActivity.class);
				mContext.startActivity(intent);
			}
		}

		else if (listItemInfo.getNewsType().toString()
				.equals(ListItemInfo.NewsType.NetEase.toString())) {
			final NetEaseADModel netEaseADModel = (NetEaseADModel) listItemInfo
					.getObject();
			if (netEaseADModel != null) {

				if (netEaseADModel.getYdAdType() == 1) {

					userComfirmDialog(netEaseADModel, listItemInfo);

				} else {
					intent.putExtra("title", netEaseADModel.getTitle());
					intent.putExtra("adlink", netEaseADModel.getClk());

					intent.putExtra("fromType", "tradeUnion");

					intent.setClass(mContext, HotScrollowDetailActivity.class);
					mContext.startActivity(intent);

					ResourcePool.getInstance().getExecutorService()
							.execute(new Runnable() {
								public void run() {
									{
										if (netEaseADModel.getClktrackers() != null
												&& netEaseADModel
														.getClktrackers().length > 0) {
											UpRecordADInfo.showSBADLines(
													(NetEaseADModel) listItemInfo
															.getObject(),
													mContext, false);
										}
									}
								};
							});
				}
			}
		}

	}

}
