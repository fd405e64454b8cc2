/*
 * Describes one ad show as the log server gets it: AdvertUnion.recordPostLog fills it from the
 * list row, the saved location and the device. It then turns the bean into JSON and posts that,
 * and the bean itself goes into advertLogInfosSet.
 */
package com.elraro.entity;

/**
 * One show of a union ad, posted to the ad log server (fastjson). Equal by ad id, so a set
 * holds each ad once.
 */
public class AdvertLogInfo {

	private String id;
	private String title;
	private String linkUrl;
	private String lat;
	private String lng;
	private String loc;
	private String guid;
	private String net;
	private String call;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AdvertLogInfo)) {
			return false;
		}
		String otherId = ((AdvertLogInfo) o).id;
		// Two null ids count as equal, and hashCode agrees by giving 0; recordPostLog skips rows
		// without id, so that case does not arise there.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// The hash follows id, so id must not change while the bean sits in a hash set or the set
		// can no longer find it.
		return id == null ? 0 : id.hashCode();
	}
}
