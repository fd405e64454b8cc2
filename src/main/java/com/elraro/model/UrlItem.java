/*
 * Public fields without accessors; every String starts null and id starts at 0.
 */
package com.elraro.model;

/**
 * 窗口浏览记录(window_navigator 表)中的一条网址
 */
public class UrlItem {
	public int id;
	public String url;
	public String nextUrl;
	public String title;
	public String note;
	public String time;
}
