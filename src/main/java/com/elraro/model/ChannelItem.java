/*
 * Serializable wrapper that fastjson fills from a JSON object whose "items" key holds one
 * ChannelInfo.
 */
package com.elraro.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 7208968248488970097L;
	private ChannelInfo item;

    /**
     * Both accessors bind to the key items, so the JSON name differs from the property name item.
     */
    @JSONField(name = "items")
	public ChannelInfo getItem() {
		return item;
	}

    @JSONField(name = "items")
	public void setItem(ChannelInfo item) {
		this.item = item;
	}
}
