package com.elraro.entity;

/**
 * A link of the editors' link list (title and url).
 */
public class HotScrollowNews {

	private String title;
	private String linkUrl;

	public HotScrollowNews() {
	}

	public HotScrollowNews(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
