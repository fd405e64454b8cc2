/*
 * Plain value pair of a drawable resource id and a display name, with a no-argument constructor
 * plus getters and setters for both.
 */
package com.elraro.util.share;

public class ShareKind {
	private int sharePicId;
	private String shareName;
	
	public ShareKind(){}
	
	public ShareKind(int sharePicId, String shareName){
		this.sharePicId = sharePicId;
		this.shareName = shareName;
	}
	
	public int getSharePicId() {
		return sharePicId;
	}
	public void setSharePicId(int sharePicId) {
		this.sharePicId = sharePicId;
	}
	public String getShareName() {
		return shareName;
	}
	public void setShareName(String shareName) {
		this.shareName = shareName;
	}
	
	
	
	
}
