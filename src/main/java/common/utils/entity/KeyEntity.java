/*
 * Holds one suggestion's text.
 */
package common.utils.entity;

/**
 * 一个联想词
 */
public class KeyEntity {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
