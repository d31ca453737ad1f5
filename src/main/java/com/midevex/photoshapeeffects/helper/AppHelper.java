/*
 * Holds no state; its constructor receives a context and does not keep it.
 */
package com.midevex.photoshapeeffects.helper;

import android.content.Context;

public class AppHelper {
	public AppHelper(Context context) {
	}
}
