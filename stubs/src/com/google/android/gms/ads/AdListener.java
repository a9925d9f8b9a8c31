/* Stand-in for Google Mobile Ads' AdListener: since no ad is served, onAdLoaded is never called. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
