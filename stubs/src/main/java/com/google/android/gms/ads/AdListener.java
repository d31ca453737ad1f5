/*
 * Stand-in for the ad service's AdListener (the real ad library is not served here).
 * Its callbacks do nothing until overridden.
 */
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
