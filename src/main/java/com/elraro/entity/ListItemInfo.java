/*
 * Builds one uniform list row from four sources. generate(NewsInfo) copies the news fields and
 * works out the share text, the video url and a big picture size; the NetEase, Baidu and union ad
 * overloads set newsType, a fixed index and only the fields that ad offers. The source object
 * stays in object, so adapters can reach data the row does not copy. AdvertUnion.getResourceType
 * reads newsType first and then index, so the two must agree.
 */
package com.elraro.entity;

import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;

import java.io.Serializable;

/**
 * One row of a news list: a news item or an ad, with the fields the lists and detail pages read.
 * Passed in Intents and written to the favourite and list caches, so it is Serializable.
 */
public class ListItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Where the row came from. */
	public enum NewsType {
		/**
		 * The names double as the source strings AdvertUnion reports through toString, so renaming
		 * one changes the logged value.
		 */
		NEWS, BAIDU, ELRARO, NetEase
	}

	private String id;
	/**
	 * Names the row kind, such as "ads", "baiduads", "neteaseads" or "simage"; it decides the ad
	 * source whenever newsType is null or NEWS.
	 */
	public String index;
	private String title;
	private int state;
	public boolean imgGroup;
	private boolean read;
	private boolean fav;
	/** Marked for removal in the favourites list. */
	private boolean favDelete;
	public String[] imgSids;
	/** "bigimage" for a big picture row, "NOIMAGE" for an ad shown without image. */
	private String imgType;
	/** A big ad image. */
	private boolean big;
	/** Size of the big picture (px of the source image, dp for ads). */
	private int width;
	private int height;
	private String site;
	private String time;
	private String category;
	private String newsRelation;
	private String url;
	public String readCount;
	private String summary;
	private String summaryText;
	private String detailPath;
	/** Text to share. */
	public String fenXiang;
	private String weMedia;
	private String weMediaId;
	private String weMediaSummary;
	private String headImg;
	private int userState;
	private int is2bupload;
	private String videoDecodUrl;
	private String videoAD;
	private String totalTime;
	private int up;
	private int down;
	private String cmtNum;
	/**
	 * Null on rows built without a generate method; such rows are classed by index alone.
	 */
	public NewsType newsType;
	/** The news or ad object the row was made from. */
	private Object object;
	/**
	 * Set only by generate(NewsInfo); ad rows keep it null, whereas object is set from the
	 * argument by each generate method.
	 */
	private NewsInfo newsInfo;

	public static ListItemInfo generate(NewsInfo info) {
		ListItemInfo item = new ListItemInfo();
		item.newsType = NewsType.NEWS;
		item.object = info;
		item.newsInfo = info;
		item.id = info.getId();
		item.index = info.getIndex();
		item.title = info.getTitle();
		item.state = info.getState();
		item.imgGroup = info.isImgGroup();
		item.read = info.isRead();
		item.fav = info.isFav();
		item.imgSids = info.getImgSids();
		item.site = info.getSite();
		item.time = info.getTime();
		item.category = info.getCategory();
		item.url = info.getUrl();
		item.readCount = info.getReadCount();
		item.summary = info.getSummary();
		item.summaryText = info.getSummaryText();
		item.detailPath = info.getDetailPath();
		// Share text falls back to the title when the summary text is null or empty.
		item.fenXiang = TextUtils.isEmpty(info.getSummaryText()) ? info.getTitle() : info.getSummaryText();
		item.weMedia = info.getWeMedia();
		item.weMediaId = info.getWeMediaId();
		item.weMediaSummary = info.getWeMediaSummary();
		item.headImg = info.getHeadImg();
		item.userState = info.getUserState();
		item.is2bupload = info.getIs2bupload();
		// The plain video url wins; only when it is null or empty is the m3u8 url taken, as is.
		item.videoDecodUrl = TextUtils.isEmpty(info.getVideo()) ? info.getVideoM3u8() : info.getVideo();
		item.videoAD = info.getVideoAD();
		item.totalTime = info.getTotalTime();
		item.up = info.getUp();
		item.down = info.getDown();
		item.cmtNum = info.getCmtNum();
		// simage items with a known first image size show as one big picture
		if ("simage".equalsIgnoreCase(info.getIndex()) && info.getImgSizes() != null
				&& info.getImgSizes().length > 0) {
			// Only the first size counts: "640*480" makes a bigimage row of 640 by 480, while
			// "640x480" or "0*480" leaves imgType unset and the row keeps its normal layout.
			int[] size = parseSize(info.getImgSizes()[0]);
			if (size != null) {
				item.imgType = "bigimage";
				item.width = size[0];
				item.height = size[1];
			}
		}
		return item;
	}

	public static ListItemInfo generate(NetEaseADModel ad, boolean big) {
		ListItemInfo item = new ListItemInfo();
		item.newsType = NewsType.NetEase;
		item.object = ad;
		// The fixed index matches the one getResourceType maps to NetEase; url holds the ad's clk
		// value.
		item.index = "neteaseads";
		item.title = ad.getTitle();
		item.url = ad.getClk();
		item.big = big;
		// imgSids stays null when the ad has no main image.
		if (!TextUtils.isEmpty(ad.getMainimage())) {
			item.imgSids = new String[] { ad.getMainimage() };
		}
		return item;
	}

	public static ListItemInfo generate(NativeResponse ad) {
		ListItemInfo item = new ListItemInfo();
		// Only type, object and index are set; title, url and images have to be read from the
		// NativeResponse kept in object.
		item.newsType = NewsType.BAIDU;
		item.object = ad;
		item.index = "baiduads";
		return item;
	}

	public static ListItemInfo generate(CompanyAdCollection.Ad ad) {
		ListItemInfo item = new ListItemInfo();
		item.newsType = NewsType.ELRARO;
		item.object = ad;
		item.index = "ads";
		// A null ad still gives a typed union row, but with no id, so recordPostLog skips it.
		if (ad == null) {
			return item;
		}
		item.id = ad.getId();
		item.title = ad.getTitle();
		item.url = ad.getLinkUrl();
		if (!TextUtils.isEmpty(ad.getImageUrl())) {
			item.imgSids = new String[] { ad.getImageUrl() };
		}
		return item;
	}

	/** "width*height" to {width, height}; null unless both are positive numbers. */
	private static int[] parseSize(String size) {
		if (size == null) {
			return null;
		}
		// split takes a regex, so the star is escaped; "640*480*2" splits into three parts and
		// gives null.
		String[] wh = size.split("\\*");
		if (wh.length != 2) {
			return null;
		}
		try {
			// Parsing as double accepts "640.5*480", which truncates to 640 by 480; text that is
			// not a number is caught below and gives null.
			int w = (int) Double.parseDouble(wh[0].trim());
			int h = (int) Double.parseDouble(wh[1].trim());
			return w > 0 && h > 0 ? new int[] { w, h } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public int getState() {
		return state;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public boolean isFavDelete() {
		return favDelete;
	}

	public void setFavDelete(boolean favDelete) {
		this.favDelete = favDelete;
	}

	public String[] getImgSids() {
		return imgSids;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public boolean isBig() {
		return big;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getSite() {
		return site;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getNewsRelation() {
		return newsRelation;
	}

	public void setNewsRelation(String newsRelation) {
		this.newsRelation = newsRelation;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSummary() {
		return summary;
	}

	public String getSummaryText() {
		return summaryText;
	}

	public String getDetailPath() {
		return detailPath;
	}

	public String getWeMedia() {
		return weMedia;
	}

	public String getWeMediaId() {
		return weMediaId;
	}

	public String getWeMediaSummary() {
		return weMediaSummary;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getUserState() {
		return userState;
	}

	public int getIs2bupload() {
		return is2bupload;
	}

	public String getVideoDecodUrl() {
		return videoDecodUrl;
	}

	public String getVideoAD() {
		return videoAD;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public int getUp() {
		return up;
	}

	public int getDown() {
		return down;
	}

	public String getCmtNum() {
		return cmtNum;
	}

	public NewsType getNewsType() {
		return newsType;
	}

	public void setNewsType(NewsType newsType) {
		this.newsType = newsType;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public NewsInfo getNewsInfo() {
		return newsInfo;
	}

	/** The joke this row was made from, or null. */
	public JokeInfo getJokeInfo() {
		return object instanceof JokeInfo ? (JokeInfo) object : null;
	}
}
