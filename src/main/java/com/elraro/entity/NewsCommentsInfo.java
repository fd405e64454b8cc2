package com.elraro.entity;

/**
 * One comment of a news item or joke; date is "yyyy-MM-dd HH:mm:ss".
 */
public class NewsCommentsInfo {

	private String nickName;
	private String date;
	private String content;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
