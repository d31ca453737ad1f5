/*
 * Test helpers that drive the real activities under Robolectric. pick runs SplashScreen against a
 * fake picker answer and a registered content stream, open follows the resulting intent into
 * ImageEdit, and the touch, tap and canvas helpers act on the editor's views and read them back.
 * pick first clears the statics that outlive each activity, which are the picked bitmap and both
 * ad references, so one test cannot see an earlier test's state. The network state is faked
 * through the shadow ConnectivityManager, so online also decides whether the splash screen creates
 * its ad.
 */
package com.midevex.photoshapeeffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.midevex.photoshapeeffects.data.AppRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Drives the app as a user does: the splash screen, the picker's answer, then taps and touches.
 */
class Editor {
	/** The picked photo's one colour. */
	static final int PHOTO = Color.rgb(220, 30, 30);
	/**
	 * This only needs to match the URI registered with the shadow content resolver.
	 */
	static final Uri PHOTO_URI = Uri.parse("content://photos/1");

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectivityHelper report offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Starts the splash screen and answers its picker; returns the splash screen. */
	static SplashScreen pick(boolean online, int resultCode, byte[] photo) {
		AppRegistry.selectedBitmap = null;
		SplashScreen.interstitialAd = null;
		ImageEdit.staticAd = null;
		setOnline(online);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Registering after setup is enough, because the splash screen opens the stream only in
		// onActivityResult, which receiveResult triggers.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(PHOTO_URI, new ByteArrayInputStream(photo));
		Intent picker = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// The data intent is attached even for a cancelled pick, so callers control the outcome
		// through resultCode alone.
		shadowOf(splash).receiveResult(picker, resultCode, new Intent().setData(PHOTO_URI));
		return splash;
	}

	static byte[] photo() {
		// A 40 by 30 bitmap of a single colour, saved as PNG so that decoding returns exactly
		// PHOTO.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PHOTO);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The editor as the splash screen opens it with a picked photo. */
	static ImageEdit open(boolean online) {
		// The picker intent was already taken off the queue inside pick, so the next started
		// activity is the editor.
		Intent intent = shadowOf(pick(online, Activity.RESULT_OK, photo())).getNextStartedActivity();
		ImageEdit editor = Robolectric.buildActivity(ImageEdit.class, intent).setup().get();
		// Runs whatever the editor posted to the main looper during setup.
		idle();
		return editor;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The coordinates are local to the target view, and the event carries no meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(RecyclerView recycler, int position) {
		// This is null for an item that has not been laid out, so callers idle the looper before
		// tapping.
		View item = recycler.findViewHolderForAdapterPosition(position).itemView;
		// The item's centre, in the recycler's own coordinates.
		float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
		// A down and an up at the same point, with no move between them, is what the
		// GestureDetector reads as a single tap.
		touch(recycler, MotionEvent.ACTION_DOWN, x, y);
		touch(recycler, MotionEvent.ACTION_UP, x, y);
	}

	/** The canvas as the screen shows it, drawn twice since the shape view updates the photo view as it draws. */
	static Bitmap canvas(ImageEdit editor) {
		View canvas = editor.canvasLayout;
		Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(bitmap));
		canvas.draw(new Canvas(bitmap));
		return bitmap;
	}

	static boolean isGray(int pixel) {
		// Each pair of channels may differ by less than 8. PHOTO, rgb(220,30,30), fails because
		// red and green differ by 190.
		return Math.abs(Color.red(pixel) - Color.green(pixel)) < 8 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 8;
	}

	static void save(ImageEdit editor) {
		editor.findViewById(R.id.saveLayout).performClick();
	}

	static Class<?> nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started.
		return next == null ? null : classOf(next);
	}

	static Class<?> classOf(Intent intent) {
		try {
			// Works only for explicit intents, which carry a component.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
