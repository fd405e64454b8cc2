/*
 * Serializable bean for a subscribable account whose equals and hashCode read only id. Editing
 * title, summary, image or isSub therefore never moves an entity within a HashSet or HashMap.
 */
package com.elraro.entity;

import java.io.Serializable;

/**
 * A headline account (we-media) the user can subscribe to. Two entities are the same account when
 * their ids match.
 */
public class RecommendSubEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String summary;
	private String imageUrl;
	private boolean isSub;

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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean getIsSub() {
		return isSub;
	}

	public void setIsSub(boolean isSub) {
		this.isSub = isSub;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RecommendSubEntity)) {
			return false;
		}
		String otherId = ((RecommendSubEntity) o).id;
		// Two null ids count as equal. Because the test uses instanceof, a subclass instance can
		// equal this one.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Returning 0 for a null id keeps hashCode consistent with equals.
		return id == null ? 0 : id.hashCode();
	}
}
