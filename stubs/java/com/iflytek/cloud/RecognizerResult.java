// Stand-in for the iFlytek speech SDK's RecognizerResult: one piece of recognised text as JSON.
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	/** JSON: {"ws":[{"cw":[{"w":"word"}, ...]}, ...]}. */
	public String getResultString() {
		return resultString;
	}
}
