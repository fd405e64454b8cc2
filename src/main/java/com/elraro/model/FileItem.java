/*
 * File entry for display: icon, name, size text, type, creation time and the File itself.
 */
package com.elraro.model;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.text.SimpleDateFormat;

public class FileItem {

	public Drawable fileIcon;
	public String name;
	public String fileSize;
	public String fileType;
	public long createTime;
	public File file;

	/**
	 * Treats createTime as epoch milliseconds and keeps only hours, minutes and seconds, so the
	 * date is dropped.
	 */
	public String getTimeToString() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		return df.format(createTime);
	}
}
