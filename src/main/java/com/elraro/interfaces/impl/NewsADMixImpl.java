/*
 * Builds feed entries from NewsInfo rows, using each row's index string to choose how the row is
 * handled. News indexes (simage, nnews, nnews-city, wemedia, zhuanti) pass through. baiduads and
 * neteaseads slots are filled from BaiduADMod.mBaiduAdBuffer, NetEasyADMod or AdvertUnion, falling
 * back to another source when one has nothing. A fixed set of other ad indexes passes through
 * unchanged. ObtainAD starts requests to those three sources, and postion_baidu persists between
 * calls so successive Baidu slots rotate through the buffer.
 */
package com.elraro.interfaces.impl;

import android.content.Context;
import android.widget.ListView;

import com.elraro.bll.protocol.BaiduADMod;
import com.elraro.bll.protocol.NetEasyADMod;
import com.elraro.entity.AdvertUnion;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NetEaseADModel;
import com.elraro.entity.NewsInfo;
import com.elraro.interfaces.NewsADMixDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewsADMixImpl implements NewsADMixDao {

	private Context mContext;
	private ListView mListView;
	/**
	 * Next index into BaiduADMod.mBaiduAdBuffer. The list variant of insertADIntoNews advances it
	 * and wraps it to 0.
	 */
	private int postion_baidu = 0;
	/**
	 * Passed to every getNetEaseAD call; it starts at 0 and nothing in this class changes it.
	 */
	private int postion_neteasy = 0;

	public NewsADMixImpl(Context mContext, ListView mListView) {
		this.mContext = mContext;
		this.mListView = mListView;
	}

	/**
	 * Requests ads with the given Baidu ad id, but only when there is a Context. An exception from
	 * one request skips the requests after it and is only printed, never rethrown.
	 */
	public void ObtainAD(String adID) {

		try {

			if (mContext != null) {

				new BaiduADMod()
						.signalBaiduADMod(mContext, mListView, adID);

				NetEasyADMod.getInstance(mContext).signalEaseAD();

				AdvertUnion.getInstance().signalElraroAD();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites display times of news rows in place and returns the same list; a null or empty list
	 * is returned untouched.
	 */
	public List<ListItemInfo> dataSourceSort(List<ListItemInfo> data) {
		if (data != null && data.size() != 0) {
			refreshNewsTime(data);
		}
		return data;
	}

	private void refreshNewsTime(List<ListItemInfo> mData) {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getIndex().equalsIgnoreCase("simage")
					|| mData.get(i).getIndex().equalsIgnoreCase("nnews")
					|| mData.get(i).getIndex().equalsIgnoreCase("nnews-city")
					|| mData.get(i).getIndex().equalsIgnoreCase("wemedia")
					|| mData.get(i).getIndex().equalsIgnoreCase("zhuanti")) {
				// Labels depend on position in the whole list, ads included. Positions 0–4 get 刚刚
				// (just now), 5–9 get 2分钟前 (2 minutes ago), 10–14 get 5分钟前 (5 minutes ago), and
				// later rows keep their time. For example, a news row at position 7 gets 2分钟前.
				// Every row's index must be non-null.
				if (i < 5) {
					mData.get(i).setTime("刚刚");
				} else if (5 <= i && i < 10) {
					mData.get(i).setTime("2分钟前");
				} else if (10 <= i && i < 15) {
					mData.get(i).setTime("5分钟前");
				}
			}
		}
	}

	/**
	 * Returns a value in [0, ADSize). nextInt(max) is already below max, so % (max + 1) leaves it
	 * unchanged; for ADSize 3 it yields 0, 1 or 2. ADSize must be positive, or nextInt throws.
	 */
	private int getADRamPostion(int ADSize) {
		int max = ADSize, min = 0;
		Random random = new Random();
		int s = random.nextInt(max) % (max - min + 1) + min;
		return s;
	}

	/**
	 * Rows with a null index are dropped, and unrecognised indexes add nothing, so the result can
	 * be shorter than the input. Null or empty input gives an empty list.
	 */
	@Override
	public List<ListItemInfo> insertADIntoNews(List<NewsInfo> data) {
		List<ListItemInfo> buf = new ArrayList<ListItemInfo>();
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getIndex() == null) {
					continue;
				} else if (data.get(i).getIndex().equalsIgnoreCase("simage")
						|| data.get(i).getIndex().equalsIgnoreCase("nnews")
						|| data.get(i).getIndex()
								.equalsIgnoreCase("nnews-city")
						|| data.get(i).getIndex().equalsIgnoreCase("wemedia")
						|| data.get(i).getIndex().equalsIgnoreCase("zhuanti")) {
					buf.add(ListItemInfo.generate(data.get(i)));
				} else if (data.get(i).getIndex()
						.equalsIgnoreCase("baiduads")) {
					if (BaiduADMod.mBaiduAdBuffer != null
							&& BaiduADMod.mBaiduAdBuffer.size() > 0) {
						// Uses postion_baidu, or 0 if the buffer has shrunk below it, then
						// advances and wraps. For example, with 2 buffered ads, three baiduads
						// slots get ads 0, 1, 0.
						ListItemInfo listBaidu = ListItemInfo
								.generate(BaiduADMod.mBaiduAdBuffer
										.get(postion_baidu < BaiduADMod.mBaiduAdBuffer
												.size() ? postion_baidu : 0));
						buf.add(listBaidu);
						postion_baidu++;
						if (postion_baidu >= BaiduADMod.mBaiduAdBuffer.size()) {
							postion_baidu = 0;
						}
					} else {

						// With no Baidu ads the slot takes a NetEase ad instead, and is dropped if
						// there is none.
						NetEaseADModel netEaseADModel = NetEasyADMod
								.getInstance(mContext).getNetEaseAD(
										postion_neteasy);
						if (netEaseADModel != null) {
							buf.add(ListItemInfo.generate(netEaseADModel, false));
						}
					}
				} else if (data.get(i).getIndex()
						.equalsIgnoreCase("neteaseads")) {

					// Unlike a baiduads slot, this one always yields an entry, falling back to
					// AdvertUnion's getAcad when NetEase has nothing.
					NetEaseADModel netEaseADModel = NetEasyADMod.getInstance(
							mContext).getNetEaseAD(postion_neteasy);
					if (netEaseADModel != null) {
						buf.add(ListItemInfo.generate(netEaseADModel, false));
					} else {
						buf.add(ListItemInfo.generate(AdvertUnion.getInstance()
								.getAcad()));
					}

				} else if (data.get(i).getIndex().equalsIgnoreCase("ads")
						|| data.get(i).getIndex().equalsIgnoreCase("adsbak")
						|| data.get(i).getIndex().equalsIgnoreCase("bds")
						|| data.get(i).getIndex().equalsIgnoreCase("cds")
						|| data.get(i).getIndex().equalsIgnoreCase("hangye")
						|| data.get(i).getIndex()
								.equalsIgnoreCase("merchandise")) {
					if (data.get(i) != null) {
						buf.add(ListItemInfo.generate(data.get(i)));
					} else {
						buf.add(ListItemInfo.generate(AdvertUnion.getInstance()
								.getAcad()));
					}
				}
			}
		}
		return buf;
	}

	/**
	 * Single-item variant. News rows get the relation tag, Baidu slots take a random buffered ad
	 * instead of rotating, and other ad indexes are kept but retyped. A null item or index is
	 * returned as is. A baiduads slot returns null when neither Baidu nor NetEase has an ad, so
	 * callers must handle null.
	 */
	public ListItemInfo insertADIntoNews(ListItemInfo item,
			String relationType, int adIndex) {

		if (item == null || item.getIndex() == null) {
			return item;
		}
		if (item.getIndex().equalsIgnoreCase("simage")
				|| item.getIndex().equalsIgnoreCase("nnews")
				|| item.getIndex().equalsIgnoreCase("nnews-city")
				|| item.getIndex().equalsIgnoreCase("wemedia")
				|| item.getIndex().equalsIgnoreCase("zhuanti")) {

			item.setNewsRelation(relationType);

		} else if (item.getIndex().equalsIgnoreCase("baiduads")) {
			if (BaiduADMod.mBaiduAdBuffer != null
					&& BaiduADMod.mBaiduAdBuffer.size() > 0) {
				item = ListItemInfo.generate(BaiduADMod.mBaiduAdBuffer
						.get(getADRamPostion(BaiduADMod.mBaiduAdBuffer.size())));
			} else {

				NetEaseADModel netEaseADModel = NetEasyADMod.getInstance(
						mContext).getNetEaseAD(postion_neteasy);
				if (netEaseADModel != null) {
					item = ListItemInfo.generate(netEaseADModel, false);
				} else {
					item = null;
				}

			}
		} else if (item.getIndex().equalsIgnoreCase("neteaseads")) {

			// Falls back to AdvertUnion's getAcad, so a neteaseads item is never returned as null.
			NetEaseADModel netEaseADModel = NetEasyADMod.getInstance(mContext)
					.getNetEaseAD(postion_neteasy);
			if (netEaseADModel != null) {
				item = ListItemInfo.generate(netEaseADModel, false);
			} else {
				item = ListItemInfo.generate(AdvertUnion.getInstance().getAcad());
			}

		} else if (item.getIndex().equalsIgnoreCase("ads")
				|| item.getIndex().equalsIgnoreCase("adsbak")
				|| item.getIndex().equalsIgnoreCase("bds")
				|| item.getIndex().equalsIgnoreCase("cds")
				|| item.getIndex().equalsIgnoreCase("hangye")
				|| item.getIndex().equalsIgnoreCase("merchandise")) {

			// Forcing ELRARO makes ItemIntentImpl open these in HotScrollowDetailActivity.
			item.newsType = ListItemInfo.NewsType.ELRARO;

		}

		return item;
	}

}
