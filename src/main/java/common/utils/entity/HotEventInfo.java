/*
 * Serializable holder for one hot event: an image URL, an integer state and a detail text. The
 * JSONField annotations tie each getter and setter to the JSON keys imgurl, state and detail for
 * fastjson.
 */
package common.utils.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HotEventInfo implements Serializable {

	private static final long serialVersionUID = -8450107206580906276L;
	private String imgurl;
	private int state;
	private String detail;


	@JSONField(name = "imgurl")
	public String getImgurl() {
		return imgurl;
	}

	@JSONField(name = "imgurl")
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	@JSONField(name = "detail")
	public String getDetail() {
		return detail;
	}

	@JSONField(name = "detail")
	public void setDetail(String detail) {
		this.detail = detail;
	}

	@JSONField(name = "state")
	public int getState() {
		return state;
	}

	@JSONField(name = "state")
	public void setState(int state) {
		this.state = state;
	}

	

}
