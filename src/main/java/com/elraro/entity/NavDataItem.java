/*
 * Holds one navigation entry that fastjson reads from and writes to JSON, each accessor pinned by
 * JSONField to the key of the same name. It is Serializable with a fixed serialVersionUID, and its
 * fields are also public.
 */
package com.elraro.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NavDataItem implements Serializable {
	/**
	 * Fixed so serialized instances stay readable after the class changes, as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 293258346L;
	
	public String linkUrl;

	public String imgUrl;

	public String title;
	
	public String brife;
	
	public String key;
	
	@JSONField(name = "key")
	public String getKey() {
		return key;
	}
	@JSONField(name = "key")
	public void setKey(String key) {
		this.key = key;
	}
	@JSONField(name = "linkUrl")
	public String getLinkUrl() {
		return linkUrl;
	}
	@JSONField(name = "linkUrl")
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	@JSONField(name = "imgUrl")
	public String getImgUrl() {
		return imgUrl;
	}
	@JSONField(name = "imgUrl")
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	@JSONField(name = "title")
	public String getTitle() {
		return title;
	}
	@JSONField(name = "title")
	public void setTitle(String title) {
		this.title = title;
	}
	@JSONField(name = "brife")
	public String getBrife() {
		return brife;
	}
	@JSONField(name = "brife")
	public void setBrife(String brife) {
		this.brife = brife;
	}
	/**
	 * Lists all five fields; unset ones print as null.
	 */
	@Override
	public String toString() {
		return "NavDataItem [linkUrl=" + linkUrl + ", imgUrl=" + imgUrl
				+ ", title=" + title + ", brife=" + brife + ", key=" + key
				+ "]";
	}

}
