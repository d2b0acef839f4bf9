// Stand-in for the ad service (com.google.android.gms.ads): callbacks for a banner's load result.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
