package com.elraro.entity;

import java.io.Serializable;

/**
 * A news channel tag. Category 1 fixed (推荐, 本地), 2 forced by the editors, 3 chosen by the user.
 * The user's tags are written to a file, so it is Serializable.
 */
public class TagEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int category;
	private String name;
	private int orderNo;

	public TagEntity(int category, String name) {
		this.category = category;
		this.name = name;
	}

	public TagEntity(int category, String name, int orderNo) {
		this(category, name);
		this.orderNo = orderNo;
	}

	public int getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
}
