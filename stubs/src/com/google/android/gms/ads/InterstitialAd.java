/* Stand-in for Google Mobile Ads' InterstitialAd: no ad is ever loaded, so isLoaded stays false. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	/**
	 * This stub checks nothing, unlike the library, whose loadAd throws when no ad unit id was
	 * set.
	 */
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
