package com.elraro.entity;

/**
 * A keyword picked by the editors (hot word, channel name).
 */
public class EditKeyword {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
