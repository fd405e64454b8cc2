/*
 * Serializable group for an expandable list: a group name plus the ListviewItemInfo entries shown
 * beneath it, exposed through getters and setters.
 */
package com.elraro.model;

import java.io.Serializable;
import java.util.List;

public class ExpandListViewItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private String groupName;
	private List<ListviewItemInfo> tagDetail;
	
	public List<ListviewItemInfo> getTagDetail() {
		return tagDetail;
	}
	public void setTagDetail(List<ListviewItemInfo> tagDetail) {
		this.tagDetail = tagDetail;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
