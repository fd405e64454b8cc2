package com.elraro.entity;

/**
 * The link of an image in a news body (read with Gson). link "2" opens href as an ad page.
 */
public class NewsHerf {

	private String link;
	private String href;

	public String getLink() {
		return link;
	}

	public String getHref() {
		return href;
	}
}
