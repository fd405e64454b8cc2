// Stand-in for the Baidu mobads SDK's RequestParameters: options of a native-ad request.
package com.baidu.mobad.feeds;

public class RequestParameters {

	final int downloadAppConfirmPolicy;

	private RequestParameters(Builder builder) {
		this.downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
	}

	public static class Builder {
		private int downloadAppConfirmPolicy;

		/** When to ask before downloading an app that an ad links to. */
		public Builder downloadAppConfirmPolicy(int policy) {
			this.downloadAppConfirmPolicy = policy;
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters(this);
		}
	}
}
