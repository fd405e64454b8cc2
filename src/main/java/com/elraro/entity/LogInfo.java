/*
 * Mutable bean for one page-view record. It holds the device and network details, the page and its
 * referring url, and when viewing started and ended. Every field is a private String or Long
 * behind a getter and setter pair, and nothing here checks or formats the values.
 */
package com.elraro.entity;

/**
 * One page-view record posted to the log server (fastjson).
 */
public class LogInfo {

	private String deviceid;
	private String appname;
	private String ua;
	private String tel;
	private String model;
	private String operator;
	private String net;
	private String pos;
	private String channel;
	private String area;
	private String refurl;
	private String title;
	private String url;
	/**
	 * This is text, not an Android Context.
	 */
	private String context;
	/**
	 * starttime and endtime are boxed Longs, so a record whose times were never set holds null
	 * rather than 0.
	 */
	private Long starttime;
	private Long endtime;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getRefurl() {
		return refurl;
	}

	public void setRefurl(String refurl) {
		this.refurl = refurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public Long getStarttime() {
		return starttime;
	}

	public void setStarttime(Long starttime) {
		this.starttime = starttime;
	}

	public Long getEndtime() {
		return endtime;
	}

	public void setEndtime(Long endtime) {
		this.endtime = endtime;
	}
}
