/*
 * Carries one delivery address as a plain bean whose getters and setters store values without
 * checks; ExChangeSure holds one as the user's default address on the exchange confirm page.
 */
package com.elraro.entity;

import java.io.Serializable;

/**
 * A delivery address of the user; state 1 marks the default one.
 */
public class Address implements Serializable {

	/**
	 * A fixed id keeps stored addresses readable as long as the fields keep their names and types.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String username;
	private String userAddr;
	private String telNum;
	private String zipCode;
	private String qq;
	/**
	 * An int, so an address whose source leaves state out reads 0, which is not the default mark.
	 */
	private int state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserAddr() {
		return userAddr;
	}

	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
