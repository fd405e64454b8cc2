package com.elraro.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One comment wrapped as {"items": ...} so that fastjson can bind it.
 */
public class CommentsInfoItem {

	private NewsCommentsInfo item;

	public NewsCommentsInfo getItem() {
		return item;
	}

	@JSONField(name = "items")
	public void setItem(NewsCommentsInfo item) {
		this.item = item;
	}
}
