// Stand-in for the consent service (com.google.android.ump): the parameters of a consent request.
package com.google.android.ump;

public class ConsentRequestParameters {
	boolean tagForUnderAgeOfConsent;

	public static class Builder {
		private boolean tagForUnderAgeOfConsent;

		public Builder setTagForUnderAgeOfConsent(boolean tag) {
			tagForUnderAgeOfConsent = tag;
			return this;
		}

		public ConsentRequestParameters build() {
			ConsentRequestParameters params = new ConsentRequestParameters();
			params.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
			return params;
		}
	}
}
