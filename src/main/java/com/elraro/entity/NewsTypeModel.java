package com.elraro.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of rows under a detail page (相关资讯, 热门视频, comments...). The rows are
 * ListItemInfo or NewsCommentsInfo objects.
 */
public class NewsTypeModel {

	private String title;
	private List<Object> items = new ArrayList<Object>();

	public NewsTypeModel(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public List<Object> getItems() {
		return items;
	}

	public void addItem(Object item) {
		items.add(item);
	}
}
