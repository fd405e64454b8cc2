/*
 * Holds the content of one share: callers fill it through setters and ShareUtils reads it, taking
 * the picture from picView first and then from shareImageUrl.
 */
package com.elraro.util.share;

import android.view.View;

/**
 * 一次分享的内容，由分享框的 OnShareListener 提供，交给 ShareUtils 分享
 */
public class ShareEntity {

	/**
	 * May be null; ShareUtils then uses an empty string, and uses the title as the summary when
	 * shareText is empty.
	 */
	private String shareTitle;

	/**
	 * May contain HTML tags and entities; ShareUtils strips them and cuts the result to 100
	 * characters.
	 */
	private String shareText;

	/** 分享链接，分享框的“复制链接”直接读取 */
	public String shareUrl;

	/**
	 * Used only when no picView snapshot could be saved.
	 */
	private String shareImageUrl;

	/** 新闻来源（站点名） */
	private String shareAuthor;

	/** 来源页面："from_news" 新闻，"from_joke" 段子 */
	private String fromType;

	/** "video" 视频，"girl_pic" 美女图片 */
	private String newsType;

	/** 不为 null 时把这个 View 截图作为分享图片 */
	private View picView;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public String getShareAuthor() {
		return shareAuthor;
	}

	public void setShareAuthor(String shareAuthor) {
		this.shareAuthor = shareAuthor;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public View getPicView() {
		return picView;
	}

	public void setPicView(View picView) {
		this.picView = picView;
	}
}
