/*
 * Tests what saving does in the editor: the JPEG it writes, the failure path, the interstitial ad
 * shown before the share screen, the rate dialog offered every third save, and the exit dialog.
 * Tests that involve ads open the editor online. The ad comes either from SplashScreen through
 * ImageEdit.staticAd or is created by the editor itself. While an ad is shown, the share screen
 * starts only after the looper has run.
 */
package com.midevex.photoshapeeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevex.photoshapeeffects.data.AppRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
	@Test
	public void saveWritesJpegAndShareScreenSharesIt() {
		ImageEdit editor = Editor.open(false);
		Editor.save(editor);
		File saved = new File(AppRegistry.savedImagePath);
		// The file is placed in a PhotoShapeEffects folder under external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoShapeEffects"), saved.getParentFile());
		// The name is Image- followed by eight digits and then three two-digit groups, all joined
		// by underscores, with a .jpg extension.
		assertTrue(saved.getName().matches("Image-\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.jpg"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is decoded, which is enough to read the type and the size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		// The saved image has exactly the canvas layout's size.
		assertEquals(editor.canvasLayout.getWidth(), options.outWidth);
		assertEquals(editor.canvasLayout.getHeight(), options.outHeight);
		assertEquals("Image saved sucessfully.", ShadowToast.getTextOfLatestToast());

		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareActivity.class, Editor.classOf(next));
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.sharedImage)).getDrawable()).getBitmap();
		assertEquals(options.outWidth, shown.getWidth());
		share.findViewById(R.id.btnShare).performClick();
		// The chooser carries the real send intent under EXTRA_INTENT.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveThatCannotWriteSaysSoAndOpensNoShareScreen() throws Exception {
		// A plain file placed where the folder should go makes the save fail.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "PhotoShapeEffects").createNewFile());
		ImageEdit editor = Editor.open(false);
		Editor.save(editor);
		assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
		assertNull(Editor.nextStarted(editor));
	}

	@Test
	public void splashAdShownOnSaveAndItsCloseOpensShareScreen() {
		ImageEdit editor = Editor.open(true);
		assertTrue(ImageEdit.staticAd.isLoaded());
		// Online at startup, the editor uses the splash screen's ad and creates none of its own.
		assertNull(editor.interstitialAd);
		Editor.save(editor);
		// Saving shows the ad, and the ad then no longer reports itself as loaded.
		assertFalse(ImageEdit.staticAd.isLoaded());
		assertNull(Editor.nextStarted(editor));
		Editor.idle();
		// The share screen opens only once the looper has run after the ad was shown.
		assertEquals(ShareActivity.class, Editor.nextStarted(editor));
		Editor.save(editor);
		// Once the ad has been used, saving goes straight to the share screen.
		assertEquals(ShareActivity.class, Editor.nextStarted(editor));
	}

	@Test
	public void editorMakesItsOwnAdWithoutSplashAd() {
		// The photo is picked offline so the splash screen creates no ad, and the network is
		// turned on before the editor starts so the editor loads its own.
		Intent intent = shadowOf(Editor.pick(false, Activity.RESULT_OK, Editor.photo())).getNextStartedActivity();
		Editor.setOnline(true);
		ImageEdit editor = Robolectric.buildActivity(ImageEdit.class, intent).setup().get();
		Editor.idle();
		assertTrue(editor.interstitialAd.isLoaded());
		Editor.save(editor);
		assertNull(Editor.nextStarted(editor));
		Editor.idle();
		assertEquals(ShareActivity.class, Editor.nextStarted(editor));
		// The editor drops its ad after using it.
		assertNull(editor.interstitialAd);
	}

	@Test
	public void everyThirdSaveOffersRatingUntilNeverShow() {
		ImageEdit editor = Editor.open(true);
		Editor.save(editor);
		Editor.idle();
		assertEquals(ShareActivity.class, Editor.nextStarted(editor));
		Editor.save(editor);
		assertEquals(ShareActivity.class, Editor.nextStarted(editor));
		Dialog rate = saveShowingRateDialog(editor);
		rate.findViewById(R.id.tvWillDoLater).performClick();
		assertFalse(rate.isShowing());
		assertNull(Editor.nextStarted(editor));

		for (int i = 0; i < 2; i++) {
			Editor.save(editor);
			assertEquals(ShareActivity.class, Editor.nextStarted(editor));
		}
		saveShowingRateDialog(editor).findViewById(R.id.tvNeverShow).performClick();
		// The flag is stored in preferences named after the package, not in the default
		// preferences.
		assertTrue(editor.getSharedPreferences(editor.getPackageName(), Context.MODE_PRIVATE).getBoolean("never_show", false));
		assertEquals(ShareActivity.class, Editor.nextStarted(editor));
		for (int i = 0; i < 3; i++) {
			Editor.save(editor);
			assertEquals(ShareActivity.class, Editor.nextStarted(editor));
		}
	}

	@Test
	public void rateDialogCloseAndRateOpenShareScreen() {
		ImageEdit editor = Editor.open(false);
		editor.showRateUsDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
		assertEquals(ShareActivity.class, Editor.nextStarted(editor));
		editor.showRateUsDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivRateUs).performClick();
		// Rating opens the store's details URI for this package first, and then the share screen.
		assertEquals("market://details?id=" + editor.getPackageName(), shadowOf(editor).getNextStartedActivity().getDataString());
		assertEquals(ShareActivity.class, Editor.nextStarted(editor));
	}

	static Dialog saveShowingRateDialog(ImageEdit editor) {
		Editor.save(editor);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertNotNull(rate.findViewById(R.id.ivRateUs));
		assertTrue(rate.isShowing());
		// While the rate dialog is open, nothing else has started.
		assertNull(Editor.nextStarted(editor));
		return rate;
	}

	@Test
	public void backAsksBeforeExitAndUpArrowCloses() {
		ImageEdit editor = Editor.open(false);
		editor.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		// Back opens an exit dialog instead of closing the editor.
		assertEquals("Do you want to exit?", ((TextView) exit.findViewById(R.id.txt_title)).getText().toString());
		exit.findViewById(R.id.btn_cancel).performClick();
		assertFalse(exit.isShowing());
		// Cancel closes the dialog and leaves the editor running.
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		assertTrue(editor.isFinishing());

		ImageEdit other = Editor.open(false);
		Toolbar toolbar = (Toolbar) other.findViewById(R.id.toolbar_EditImage);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			// The toolbar's image button is its navigation arrow, and clicking it finishes the
			// editor.
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(other.isFinishing());
	}
}
