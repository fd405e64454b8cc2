package com.elraro.entity;

import java.io.Serializable;

/**
 * One ad of the youdao feed (read with Gson, field names are the JSON keys).
 */
public class NetEaseADModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	/** Landing page. */
	private String clk;
	private String mainimage;
	/** Urls to call when the ad is clicked. */
	private String[] clktrackers;
	/** Urls to call when the ad is shown. */
	private String[] imptracker;
	/** 1: the click starts a download, ask the user first. */
	private int ydAdType;

	public String getTitle() {
		return title;
	}

	public String getClk() {
		return clk;
	}

	public String getMainimage() {
		return mainimage;
	}

	public String[] getClktrackers() {
		return clktrackers;
	}

	public String[] getImptracker() {
		return imptracker;
	}

	public int getYdAdType() {
		return ydAdType;
	}
}
