/*
 * Mutable bean for one site in the navigator, plus one fallback icon resource shared by every
 * instance.
 */
package com.elraro.model;

import com.elraro.R;

/**
 * 网址导航(navigator 表)中的一个网址
 */
public class NavigatorItemInfo {
	private int itemId;
	private String itemName;
	private String url;
	/**
	 * The accessors are isDefault and setDefault, so bean tools see this property as default.
	 */
	private boolean isDefault;
	private int seqenceFromWeb;
	/**
	 * There are two image sources, a local file name and a remote url; nothing here picks one when
	 * both are set.
	 */
	private String imageLocalName;
	private String imgUrl;
	private int pageIndex;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getSeqenceFromWeb() {
		return seqenceFromWeb;
	}

	public void setSeqenceFromWeb(int seqenceFromWeb) {
		this.seqenceFromWeb = seqenceFromWeb;
	}

	public String getImageLocalName() {
		return imageLocalName;
	}

	public void setImageLocalName(String imageLocalName) {
		this.imageLocalName = imageLocalName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/** 没有网站图标时显示的默认图标 */
	public int getDefaultIconId() {
		// Returns the same resource for every item, whatever its fields hold.
		return R.drawable.logo;
	}
}
