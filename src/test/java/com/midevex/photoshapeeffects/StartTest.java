/*
 * Robolectric tests of the photo-picking flow. A picked photo must open the editor with its title,
 * show the photo, start on shape 0, and draw a canvas that keeps the photo's colour at the centre
 * and is gray near the corners. A cancelled or undecodable pick must end the splash screen without
 * starting anything or storing a bitmap. An offline start must leave every interstitial reference
 * null. NATIVE graphics mode renders real pixels, so getPixel checks are meaningful.
 */
package com.midevex.photoshapeeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.midevex.photoshapeeffects.data.AppRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void pickedPhotoOpensEditorWithColourInsideCircleAndGrayOutside() {
		ImageEdit editor = Editor.open(true);
		Toolbar toolbar = (Toolbar) editor.findViewById(R.id.toolbar_EditImage);
		assertEquals(editor.getString(R.string.titleEditScreen), toolbar.getTitle().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		// The pixel must equal Editor.PHOTO exactly, so the picked colour reaches the view
		// unchanged.
		assertEquals(Editor.PHOTO, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertEquals(0, ImageEdit.selectedShape);

		Bitmap canvas = Editor.canvas(editor);
		// The centre is sampled at half of ImageEdit's screen size, while the gray checks sit 3
		// pixels in from two opposite corners.
		int centre = canvas.getPixel(ImageEdit.screenWidth / 2, ImageEdit.screenHeight / 2);
		assertEquals(Editor.PHOTO, centre);
		assertTrue(Editor.isGray(canvas.getPixel(3, 3)));
		assertTrue(Editor.isGray(canvas.getPixel(canvas.getWidth() - 3, canvas.getHeight() - 3)));
	}

	@Test
	public void cancelledOrUnreadablePickOpensNoEditor() {
		SplashScreen cancelled = Editor.pick(true, Activity.RESULT_CANCELED, Editor.photo());
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getNextStartedActivity());

		// RESULT_OK with three bytes that form no image makes decoding, not the result code, the
		// cause of failure.
		SplashScreen unreadable = Editor.pick(true, Activity.RESULT_OK, new byte[]{1, 2, 3});
		assertTrue(unreadable.isFinishing());
		assertNull(shadowOf(unreadable).getNextStartedActivity());
		assertNull(AppRegistry.selectedBitmap);
	}

	@Test
	public void startedOfflineMakesNoAd() {
		// Passing false is the offline start here; two static ad fields and the editor's own must
		// stay null.
		ImageEdit editor = Editor.open(false);
		assertNull(SplashScreen.interstitialAd);
		assertNull(ImageEdit.staticAd);
		assertNull(editor.interstitialAd);
		assertFalse(editor.isFinishing());
	}
}
