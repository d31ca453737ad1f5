/*
 * Reports whether the device currently has a connected network.
 */
package com.midevex.photoshapeeffects;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {
	Context context;

	public ConnectivityHelper(Context context) {
		this.context = context;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// When there is no active network, or the active network is not yet connected, the result
		// is false.
		return info != null && info.isConnected();
	}
}
