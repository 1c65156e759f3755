/*
 * Stand-in for the ad service's InterstitialAd (com.google.android.gms.ads), which is not served
 * here. No ad ever loads, so isLoaded is always false and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
