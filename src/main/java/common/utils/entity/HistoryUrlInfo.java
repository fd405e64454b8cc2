/*
 * Holds the list of suggestion entries for one input.
 */
package common.utils.entity;

import java.util.ArrayList;

/**
 * 联想词服务返回的一组结果：所输入的词的联想词
 */
public class HistoryUrlInfo {

	private ArrayList<KeyEntity> options;

	public ArrayList<KeyEntity> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<KeyEntity> options) {
		this.options = options;
	}
}
