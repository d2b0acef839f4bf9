// Stand-in for the consent service (com.google.android.ump): the update succeeds at once and
// ads may then be requested.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
	private boolean updated;

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError error);
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener successListener,
			OnConsentInfoUpdateFailureListener failureListener) {
		updated = true;
		successListener.onConsentInfoUpdateSuccess();
	}

	public boolean canRequestAds() {
		return updated;
	}
}
