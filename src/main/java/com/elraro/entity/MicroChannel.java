package com.elraro.entity;

/**
 * A recommended subscription channel: its name.
 */
public class MicroChannel {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
