/*
 * Holds a byte range, completed count and total for one download, set only by the constructors. It
 * also has two public flags, isPause and isFinish, that code changes directly.
 */
package com.elraro.model;

/**
 * 一个下载任务的断点信息(download_info 表)及其运行状态
 */
public class DownloadInfo {
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private int totalSize;
	private String url;
	private String appname;
	public boolean isPause;
	public boolean isFinish;

	public DownloadInfo(int startPos, int endPos, int compeleteSize, int totalSize, String url, String appname) {
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.totalSize = totalSize;
		this.url = url;
		this.appname = appname;
	}

	public DownloadInfo(String url, String appname, int totalSize) {
		// A fresh download spans the whole file with an inclusive end. A totalSize of 1000 gives
		// startPos 0, endPos 999 and 0 completed.
		this(0, totalSize - 1, 0, totalSize, url, appname);
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public String getUrl() {
		return url;
	}

	public String getAppname() {
		return appname;
	}
}
