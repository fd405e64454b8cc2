/*
 * Plain bean holding one account's id, account name, nickname, phone number, photo, sex and
 * integral, all kept as Strings; nothing here parses or checks them.
 */
package com.elraro.entity;

/**
 * The account's info from the passport (reg/userInfoAllJson.htm): what the sign-in stores in the
 * mi_* preferences.
 */
public class UserMore {

	private String id;
	private String account;
	private String nickName;
	private String telNum;
	private String photo;
	private String sex;
	/**
	 * integral is text, so arithmetic on it needs the caller to parse it and handle null or
	 * non-numeric values.
	 */
	private String integral;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
