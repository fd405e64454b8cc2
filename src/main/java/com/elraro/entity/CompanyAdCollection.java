package com.elraro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The union ads of one ad place (fastjson).
 */
public class CompanyAdCollection {

	private List<Ad> items;

	public List<Ad> getItems() {
		return items;
	}

	public void setItems(List<Ad> items) {
		this.items = items;
	}

	/**
	 * One union ad; shown in the list through ListItemInfo, so it is Serializable.
	 */
	public static class Ad implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String title;
		private String linkUrl;
		private String imageUrl;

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

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
