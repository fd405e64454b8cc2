/*
 * Holds one joke and its poster as a Serializable bean whose getters and setters store values
 * without checks or conversion. ListItemInfo.getJokeInfo hands one back when a list row was built
 * from a joke.
 */
package com.elraro.entity;

import java.io.Serializable;

/**
 * One joke; up is the like count as text, pic a full or server-relative image url.
 */
public class JokeInfo implements Serializable {

	/**
	 * A fixed id keeps stored jokes readable as long as the fields keep their names and types.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String pic;
	private String photo;
	private String userName;
	private String userId;
	private String userTitle;
	/**
	 * The int fields read 0 when the source leaves them out, while the text fields stay null.
	 */
	private int userLevel;
	private int integral;
	/**
	 * coin is kept as text, while integral is a number; nothing here links the two.
	 */
	private String coin;
	private String date;
	/**
	 * A separate text from date; nothing in the bean derives one from the other.
	 */
	private String displayDate;
	/**
	 * Being text, the count must be parsed before any arithmetic, and a missing value is null, not
	 * 0.
	 */
	private String up;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}
}
