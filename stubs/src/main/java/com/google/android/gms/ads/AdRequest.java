/*
 * Stand-in for the ad service's AdRequest (the real ad library is not served here).
 * A request carries nothing; the Builder only builds one.
 */
package com.google.android.gms.ads;

public class AdRequest {
	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
