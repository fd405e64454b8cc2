package com.elraro.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One news item wrapped as {"items": ...} so that fastjson can bind it.
 */
public class NewsInfoItem {

	private NewsInfo item;

	public NewsInfo getItem() {
		return item;
	}

	@JSONField(name = "items")
	public void setItem(NewsInfo item) {
		this.item = item;
	}
}
