/*
 * Mutable bean for one news item, reached through getter and setter pairs. A few fields are also
 * public: index, state, imgSids, imgIds, imgSummarys and tags. Arrays and the recommend list are
 * stored and returned as the same objects, not copies. newsRecommend nests items of this same
 * type, so a serialized item carries its whole recommend tree with it. Every field must stay
 * serializable for the item to be written out.
 */
package com.elraro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One news item as the news server sends it (fastjson: the JSON keys are the property names).
 * Kept in the detail cache and inside ListItemInfo, so it is Serializable.
 */
public class NewsInfo implements Serializable {

	/**
	 * The id is fixed, so serialized copies stay readable after compatible field changes. Changing
	 * the number makes previously written objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/** Source index: nnews, nnews-city, wemedia, zhuanti, simage, or an ad slot (ads, baiduads...). */
	public String index;
	private String title;
	/** 1 top, 2 recommended, 3 hot, 4 hidden, 10 seminar. */
	public int state;
	/**
	 * The boolean accessors are isImgGroup, isRead and isFav, so bean tools name these properties
	 * imgGroup, read and fav.
	 */
	private boolean imgGroup;
	private boolean read;
	private boolean fav;
	/** Thumbnail urls shown in the list. */
	public String[] imgSids;
	/** Image urls of the body (or of the picture group). */
	public String[] imgIds;
	/**
	 * This field is public like imgSids and imgIds but has no getter or setter, so code reaches it
	 * only as a field. Nothing ties its length to imgIds.
	 */
	public String[] imgSummarys;
	/** Sizes of imgIds, each "width*height". */
	private String[] imgSizes;
	private String site;
	private String time;
	/**
	 * readCount and cmtNum are text, so callers must parse them to compare counts, while up and
	 * down are ints.
	 */
	private String readCount;
	private String summary;
	private String summaryText;
	private String detailPath;
	private String url;
	private String category;
	private String weMedia;
	private String weMediaId;
	private String weMediaSummary;
	private String headImg;
	/**
	 * Primitive ints such as userState, is2bupload, up and down read 0 when never set, so a
	 * missing value looks like an explicit 0.
	 */
	private int userState;
	private int is2bupload;
	/** The tags as JSON array text, e.g. ["a","b"]. */
	public String tags;
	/**
	 * This is already an array, unlike tags, which holds unparsed JSON text.
	 */
	private String[] jianTags;
	private String video;
	private String videoM3u8;
	private String videoAD;
	private String totalTime;
	private int up;
	private int down;
	private String cmtNum;
	/** AppConfig.PRE_LOAD_TYPE when the detail was fetched ahead of the click. */
	private String loadType;
	/**
	 * The runtime list must itself be serializable, for example an ArrayList, or writing the item
	 * fails.
	 */
	private List<NewsInfo> newsRecommend;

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

	public void setTitle(String title) {
		this.title = title;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isImgGroup() {
		return imgGroup;
	}

	public void setImgGroup(boolean imgGroup) {
		this.imgGroup = imgGroup;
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

	public String[] getImgSids() {
		return imgSids;
	}

	public void setImgSids(String[] imgSids) {
		this.imgSids = imgSids;
	}

	public String[] getImgIds() {
		return imgIds;
	}

	public void setImgIds(String[] imgIds) {
		this.imgIds = imgIds;
	}

	public String[] getImgSizes() {
		return imgSizes;
	}

	public void setImgSizes(String[] imgSizes) {
		this.imgSizes = imgSizes;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummaryText() {
		return summaryText;
	}

	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}

	public String getDetailPath() {
		return detailPath;
	}

	public void setDetailPath(String detailPath) {
		this.detailPath = detailPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getWeMedia() {
		return weMedia;
	}

	public void setWeMedia(String weMedia) {
		this.weMedia = weMedia;
	}

	public String getWeMediaId() {
		return weMediaId;
	}

	public void setWeMediaId(String weMediaId) {
		this.weMediaId = weMediaId;
	}

	public String getWeMediaSummary() {
		return weMediaSummary;
	}

	public void setWeMediaSummary(String weMediaSummary) {
		this.weMediaSummary = weMediaSummary;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getUserState() {
		return userState;
	}

	public void setUserState(int userState) {
		this.userState = userState;
	}

	public int getIs2bupload() {
		return is2bupload;
	}

	public void setIs2bupload(int is2bupload) {
		this.is2bupload = is2bupload;
	}

	public String[] getJianTags() {
		return jianTags;
	}

	public void setJianTags(String[] jianTags) {
		this.jianTags = jianTags;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideoM3u8() {
		return videoM3u8;
	}

	public void setVideoM3u8(String videoM3u8) {
		this.videoM3u8 = videoM3u8;
	}

	public String getVideoAD() {
		return videoAD;
	}

	public void setVideoAD(String videoAD) {
		this.videoAD = videoAD;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public int getUp() {
		return up;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public int getDown() {
		return down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public String getCmtNum() {
		return cmtNum;
	}

	public void setCmtNum(String cmtNum) {
		this.cmtNum = cmtNum;
	}

	public String getLoadType() {
		return loadType;
	}

	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	/**
	 * Returns the stored list itself, which is null when never set; the caller's changes show in
	 * this item.
	 */
	public List<NewsInfo> getNewsRecommend() {
		return newsRecommend;
	}

	public void setNewsRecommend(List<NewsInfo> newsRecommend) {
		this.newsRecommend = newsRecommend;
	}
}
