// Stand-in for the ad service (com.google.android.gms.ads): initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context) {
	}
}
