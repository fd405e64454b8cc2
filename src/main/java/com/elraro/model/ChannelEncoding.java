/*
 * Plain record of a channel's name, order number and description, with a bracketed toString for
 * logging.
 */
package com.elraro.model;

public class ChannelEncoding {
	public String name;
	public String orderNo;
	public String description;
	public ChannelEncoding() {
	}
	public ChannelEncoding(String name, String orderNo, String description) {
		this.name = name;
		this.orderNo = orderNo;
		this.description = description;
	}
	@Override
	public String toString() {
		return "ChannelEncoding [name=" + name + ", orderNo=" + orderNo + ", description=" + description + "]";
	}
}
