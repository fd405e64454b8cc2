/*
 * Navigation entry built on BaseItem that adds an index image, a level string, an untyped child
 * and a category name. The constructors set name, image, level and url, and optionally child.
 */
package com.elraro.model;

import android.text.TextUtils;

public class NavItem extends BaseItem {
	
	public String indeximg = "";
	/**
	 * Level is kept as text and defaults to "0".
	 */
	public String level = "0";
	public Object child = null;
	public String categoryName = "";

	public NavItem() {

	}

	public NavItem(String name, String indeximg, String level, String url) {
		this.name = name;
		this.indeximg = indeximg;
		this.level = level;
		this.url = url;
	}

	public NavItem(String name, String indeximg, String level, String url, Object child) {
		this.name = name;
		this.indeximg = indeximg;
		this.level = level;
		this.url = url;
		this.child = child;
	}
	
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("name = " + name +
				" \tlevel = " + level);

		// indeximg is printed only when it is non-empty, so entries without an image log just
		// name, level and url.
		if (!TextUtils.isEmpty(indeximg)) {
			stringBuffer.append(" \tindeximg = " + indeximg);
		}
		stringBuffer.append(" \turl = " + url);
		return stringBuffer.toString();
	}
}
