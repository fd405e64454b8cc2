// Stand-in for the banner library's AdPageInfo: one banner page (title, picture, link, place).
package com.ryane.banner_lib;

public class AdPageInfo {

	private final String title;
	private final String picUrl;
	private final String clickUlr;
	private final int order;

	/** order: the page's place in the banner, pages being shown by ascending order. */
	public AdPageInfo(String title, String picUrl, String clickUlr, int order) {
		this.title = title;
		this.picUrl = picUrl;
		this.clickUlr = clickUlr;
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	String getPicUrl() {
		return picUrl;
	}

	public String getClickUlr() {
		return clickUlr;
	}

	int getOrder() {
		return order;
	}
}
