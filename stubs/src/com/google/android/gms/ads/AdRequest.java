/* Stand-in for Google Mobile Ads' AdRequest: an ad service is not rebuilt, and no ad is served. */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
