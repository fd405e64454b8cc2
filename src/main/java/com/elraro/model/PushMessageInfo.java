/*
 * Bean for a push message's extras. type is a plain int, so a value outside 1 to 3 reaches callers
 * unchanged.
 */
package com.elraro.model;

/**
 * 推送消息的附加数据：type 1 打开 url，2 下载更新，3 弹出框(topic 为频道ID)
 */
public class PushMessageInfo {
	private int type;
	private String url;
	private String topic;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
}
