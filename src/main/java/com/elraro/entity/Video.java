/*
 * Bean for the video player. The title, cover image and video path can be read back. The id,
 * detail path, video ad and total time have setters only, so nothing here can read them back.
 */
package com.elraro.entity;

/**
 * What the video player shows: the video, its cover and its detail page.
 */
public class Video {

	private String id;
	private String title;
	private String imagePath;
	/**
	 * The player reads the stream location through getVideoPath.
	 */
	private String videoPath;
	private String detailPath;
	private String videoAD;
	private String totalTime;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public void setDetailPath(String detailPath) {
		this.detailPath = detailPath;
	}

	public void setVideoAD(String videoAD) {
		this.videoAD = videoAD;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
}
