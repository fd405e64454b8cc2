package com.elraro.entity;

/**
 * A user's feedback entry: the advice and when it was sent.
 */
public class FeedbackEntity {

	private String advice;
	private String date;

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
