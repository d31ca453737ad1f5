/*
 * Stand-in for the ad service's InterstitialAd (the real ad library is not served here).
 * It uses no network: an ad is filled as soon as it is loaded and closed as soon as it is shown,
 * each reported to the listener on the main thread's next turn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	String adUnitId;
	AdListener adListener;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Unlike the real ad, which throws when no ad unit ID is set, this loads regardless of the ID
	 * and request.
	 */
	public void loadAd(AdRequest adRequest) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Does nothing unless the ad is loaded.
	 */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}
		});
	}
}
