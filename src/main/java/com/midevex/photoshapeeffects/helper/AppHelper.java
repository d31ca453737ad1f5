package com.midevex.photoshapeeffects.helper;

import android.content.Context;

public class AppHelper {
	Context context;

	public AppHelper(Context context) {
		this.context = context;
	}
}
