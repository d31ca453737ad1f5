/*
 * Plain static fields: each write replaces the previous value, and nothing here clears them.
 */
package com.midevex.photoshapeeffects.data;

import android.graphics.Bitmap;

/**
 * State handed between screens: the photo picked on the splash screen and the last saved file.
 */
public class AppRegistry {
	public static Bitmap selectedBitmap;
	public static String savedImagePath;
}
