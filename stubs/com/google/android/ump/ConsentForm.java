// Stand-in for the consent service (com.google.android.ump): holds the form-dismissed callback.
package com.google.android.ump;

public class ConsentForm {
	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError error);
	}
}
