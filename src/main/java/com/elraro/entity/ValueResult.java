package com.elraro.entity;

/**
 * Reply of the server's write calls: result "0" failed, "1" done, "2" limit reached, "3" other;
 * value carries the new value.
 */
public class ValueResult {

	private String result;
	private String errMsg;
	private String value;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
