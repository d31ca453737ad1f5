/*
 * Runs when the app starts. It prepares the shared preferences and, only when a network is
 * connected, loads an interstitial ad that it also stores in ImageEdit.staticAd. It then
 * immediately asks the system for any image. A decoded image goes into AppRegistry.selectedBitmap
 * before the editor starts, because the editor reads it from there rather than from the intent.
 */
package com.midevex.photoshapeeffects;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevex.photoshapeeffects.data.AppRegistry;

import java.io.InputStream;

/**
 * The launcher: loads the interstitial ad when online, lets the user pick a photo and opens the
 * editor with it.
 */
public class SplashScreen extends AppCompatActivity {
	static final int PICK_IMAGE = 1;
	public static SharedPreferences preferences;
	/**
	 * A single editor, created once per launch and shared through this static field.
	 */
	public static SharedPreferences.Editor editor;
	public static InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		if (new ConnectivityHelper(this).isConnectingToInternet()) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_save));
			interstitialAd.loadAd(new AdRequest.Builder().build());
			// When offline, ImageEdit.staticAd is left unchanged.
			ImageEdit.staticAd = interstitialAd;
		}
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	/**
	 * A decoded photo opens the editor; a cancelled pick or an unreadable photo only closes
	 * this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code must match PICK_IMAGE, and the result must carry a URI; otherwise
		// nothing is decoded.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap bitmap = null;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A stream that cannot be opened, or data that does not decode as an image, leaves
			// bitmap null, and no editor is opened.
			if (bitmap != null) {
				AppRegistry.selectedBitmap = bitmap;
				startActivity(new Intent(this, ImageEdit.class));
			}
		}
		// This runs on every path, so this screen never stays behind the editor.
		finish();
	}
}
