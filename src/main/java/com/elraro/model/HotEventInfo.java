/*
 * Bean for one home-page banner: the image url, the page to open, and start and end times kept as
 * text. Nothing here parses the times or checks that the start precedes the end.
 */
package com.elraro.model;

/**
 * 首页焦点图信息，时间格式为 "yyyy-MM-dd HH:mm"
 */
public class HotEventInfo {
	private String imgUrl;
	private String detailUrl;
	private String startTime;
	private String endTime;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
