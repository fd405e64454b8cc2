/*
 * Maps the JSON key items to a single NavDataItem object, not to a list.
 */
package com.elraro.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NavDataItemInfo implements Serializable{

	private static final long serialVersionUID = 7208968248488970097L;
	
	private NavDataItem item;
	
	@JSONField(name = "items")
	public NavDataItem getItem() {
		return item;
	}

	@JSONField(name = "items")
	public void setItem(NavDataItem item) {
		this.item = item;
	}

}
