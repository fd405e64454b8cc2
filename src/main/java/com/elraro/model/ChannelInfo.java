/*
 * Extends NavDataItem with an int id that reads 0 until setId is called.
 */
package com.elraro.model;

import com.elraro.entity.NavDataItem;

/**
 * 网址导航的频道：标题与链接同 NavDataItem，另有频道 id
 */
public class ChannelInfo extends NavDataItem {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
