/*
 * Plain holder of a local activity ad's title, picture url and link url; each field starts null
 * and changes only through its setter.
 */
package com.elraro.entity;

/**
 * A local activity ad: picture and link.
 */
public class LocalCityAD {

	private String title;
	private String imageUrl;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
