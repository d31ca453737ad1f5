/*
 * Tests the editor's tool panels, stickers and touch handling. Each test gets a fresh editor
 * opened offline, so no ad exists. Most tests click a tool's layout, idle the looper so recyclers
 * and dialogs are laid out before taps, and then assert on the editor's fields and on the statics
 * ImageEdit exposes, such as textInput, shapeView, selectedShape and switchMode.
 */
package com.midevex.photoshapeeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.midevex.photoshapeeffects.color.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
	/**
	 * JUnit builds a new instance for every test method, so each test opens its own editor.
	 */
	final ImageEdit editor = Editor.open(false);

	@Test
	public void shapeButtonTogglesPanelAndThumbnailChangesCutout() {
		editor.findViewById(R.id.shapLayout).performClick();
		assertEquals(View.VISIBLE, editor.shapeOptionsLayout.getVisibility());
		// The selected tool's label takes the selection colour.
		assertEquals(editor.getResources().getColor(R.color.txtSelectColor), editor.shapeLabel.getCurrentTextColor());
		assertEquals(8, editor.shapeRecycler.getAdapter().getItemCount());
		// Idling lets the recycler lay out its items, so the tap can find a view holder.
		Editor.idle();
		Editor.tap(editor.shapeRecycler, 2);
		assertEquals(2, ImageEdit.selectedShape);
		assertEquals(3f, ImageEdit.shapeView.getShapeSize(), 0f);
		editor.findViewById(R.id.shapLayout).performClick();
		// A second click hides the panel as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, editor.shapeOptionsLayout.getVisibility());
	}

	@Test
	public void swatchSetsTextColourAndFirstSwatchOpensPicker() {
		editor.findViewById(R.id.effectLayout).performClick();
		Editor.idle();
		Editor.tap(editor.colorRecycler, 3);
		// An ordinary swatch recolours the text field directly with the parsed hex and opens no
		// dialog.
		assertEquals(Color.parseColor(editor.colorHexes[3]), ImageEdit.textInput.getCurrentTextColor());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ColorPickerDialog);
		Editor.tap(editor.colorRecycler, 0);
		// Entry 0 is the picker entry and opens the colour dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ColorPickerDialog);
	}

	Dialog openPicker() {
		editor.findViewById(R.id.effectLayout).performClick();
		Editor.idle();
		Editor.tap(editor.colorRecycler, 0);
		// Idling again lets the dialog lay out, so the colour field has a real size when tests
		// read it.
		Editor.idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void pickerSetsTextColourUnderTheTouch() {
		Dialog picker = openPicker();
		View field = picker.findViewById(R.id.colorField);
		Bitmap drawn = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
		// The field is drawn into a bitmap so that the colour the user sees can be compared with
		// the colour that is reported.
		field.draw(new android.graphics.Canvas(drawn));
		// A quarter of the way across and down gives HSV(90, 1, 0.75), about rgb(96, 191, 0), both
		// when drawn and when computed.
		int x = field.getWidth() / 4, y = field.getHeight() / 4;
		int before = ImageEdit.textInput.getCurrentTextColor();
		Editor.touch(field, MotionEvent.ACTION_DOWN, x, y);
		picker.findViewById(R.id.colorOk).performClick();
		int chosen = ImageEdit.textInput.getCurrentTextColor();
		assertNotEquals(before, chosen);
		int under = drawn.getPixel(x, y);
		// The tolerance of 4 per channel absorbs rounding differences between the drawn gradients
		// and the HSV computation.
		assertEquals(Color.red(under), Color.red(chosen), 4);
		assertEquals(Color.green(under), Color.green(chosen), 4);
		assertEquals(Color.blue(under), Color.blue(chosen), 4);
		// OK both applies the colour and dismisses the dialog.
		assertFalse(picker.isShowing());
	}

	@Test
	public void pickerMapsTopLeftToRedAndBottomRightToBlack() {
		Dialog picker = openPicker();
		View field = picker.findViewById(R.id.colorField);
		Editor.touch(field, MotionEvent.ACTION_DOWN, 0, 0);
		// The corner (0,0) gives hue 0 at full brightness, which is exactly red. The text is
		// recoloured on touch, without pressing OK.
		assertEquals(Color.RED, ImageEdit.textInput.getCurrentTextColor());
		// At (width, height) clamping gives hue 360 with brightness 0, which is pure black.
		Editor.touch(field, MotionEvent.ACTION_MOVE, field.getWidth(), field.getHeight());
		assertEquals(Color.BLACK, ImageEdit.textInput.getCurrentTextColor());
	}

	@Test
	public void doneMakesOneStickerEmptyTextIsRefusedCancelHides() {
		editor.findViewById(R.id.effectLayout).performClick();
		ImageEdit.textInput.setText("");
		editor.doneIcon.performClick();
		// Empty text produces a toast and no sticker.
		assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
		assertEquals(null, editor.clipArt);

		ImageEdit.textInput.setText("Hello");
		editor.doneIcon.performClick();
		assertEquals(View.INVISIBLE, editor.effectOptionsLayout.getVisibility());
		assertSticker("Hello");
		ImageEdit.textInput.setText("Hello shapes");
		// A second Done must replace the existing sticker, not add one; assertSticker checks that
		// exactly one remains.
		editor.doneIcon.performClick();
		assertSticker("Hello shapes");

		editor.findViewById(R.id.effectLayout).performClick();
		editor.cancelIcon.performClick();
		assertEquals(View.INVISIBLE, editor.effectOptionsLayout.getVisibility());
	}

	void assertSticker(String text) {
		int stickers = 0;
		for (int i = 0; i < editor.canvasLayout.getChildCount(); i++) {
			stickers += editor.canvasLayout.getChildAt(i) instanceof ClipArt ? 1 : 0;
		}
		assertEquals(1, stickers);
		// Only the dimensions are compared, against a bitmap built the same way at size 40 with
		// the field's colour and typeface.
		Bitmap expected = ImageEdit.textAsBitmap(text, 40, ImageEdit.textInput.getCurrentTextColor(), ImageEdit.textInput.getTypeface());
		Bitmap shown = ((BitmapDrawable) editor.clipArt.getDrawable()).getBitmap();
		assertEquals(expected.getWidth(), shown.getWidth());
		assertEquals(expected.getHeight(), shown.getHeight());
	}

	@Test
	public void fontAndStyleSpinnersStyleTheTextField() {
		// The font spinner offers 16 entries.
		assertEquals(16, editor.fontSpinner.getAdapter().getCount());
		editor.fontSpinner.setSelection(5);
		editor.boldItalicSpinner.setSelection(3);
		// Spinner selection callbacks arrive through the main looper, so the looper must run
		// before the assertions.
		Editor.idle();
		assertEquals(5, editor.fontIndex);
		// Style entry 3 is expected to map to bold italic.
		assertEquals(Typeface.BOLD_ITALIC, ImageEdit.textInput.getTypeface().getStyle());
	}

	@Test
	public void stickerFollowsDragAndPhotoTouchDeselectsIt() {
		ImageEdit.textInput.setText("Hello");
		editor.doneIcon.performClick();
		ClipArt sticker = editor.clipArt;
		float x = sticker.getX(), y = sticker.getY();
		Editor.touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
		Editor.touch(sticker, MotionEvent.ACTION_MOVE, 40, 30);
		// A down at (10,10) followed by a move to (40,30) moves the sticker by (30,20).
		assertEquals(x + 30, sticker.getX(), 0.01f);
		assertEquals(y + 20, sticker.getY(), 0.01f);
		assertTrue(sticker.selected);
		// A touch on the shape view must clear the sticker's selection.
		Editor.touch(ImageEdit.shapeView, MotionEvent.ACTION_DOWN, 100, 100);
		assertFalse(sticker.selected);
	}

	@Test
	public void touchMovesCutoutAndPinchScalesIt() {
		ImageEdit.ShapeCanvasView shape = ImageEdit.shapeView;
		Editor.touch(shape, MotionEvent.ACTION_DOWN, 70, 90);
		// A single touch moves the cutout's centre to the touch point.
		assertEquals(70f, shape.centerX, 0f);
		assertEquals(90f, shape.centerY, 0f);
		pinch(shape, 200, 400);
		// Doubling the finger spread from 200 to 400 should give a scale above 1.5 and no more
		// than 2.
		assertTrue(editor.scaleFactor > 1.5f && editor.scaleFactor <= 2f);
	}

	@Test
	public void pinchScaleStaysBetweenOneAndTen() {
		pinch(ImageEdit.shapeView, 400, 200);
		// Pinching inward would halve the scale, but it stays clamped at 1.
		assertEquals(1f, editor.scaleFactor, 0f);
		for (int i = 0; i < 5; i++) {
			// Five pinches that each spread the fingers fourfold would give 1024, but the scale
			// stops at the upper bound of 10.
			pinch(ImageEdit.shapeView, 200, 800);
		}
		assertEquals(10f, editor.scaleFactor, 0f);
	}

	/** Two fingers on a horizontal line, from one distance apart to another. */
	static void pinch(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Both fingers are centred on x = 160, and event fixes them at y = 200.
		float c = 160;
		view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, c - from / 2));
		// The second finger has pointer index 1, which is shifted into the action.
		view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - from / 2, c + from / 2));
		for (int i = 1; i <= 4; i++) {
			// There are four steps 20 ms apart. For example, going from 200 to 400 the spreads are
			// 250, 300, 350 and 400.
			float d = from + (to - from) * i / 4;
			view.dispatchTouchEvent(event(t + i * 20, MotionEvent.ACTION_MOVE, c - d / 2, c + d / 2));
		}
		view.dispatchTouchEvent(event(t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - to / 2, c + to / 2));
		// Pointer 1 lifts first, and then the last finger lifts, which ends the gesture.
		view.dispatchTouchEvent(event(t + 100, MotionEvent.ACTION_UP, c - to / 2));
	}

	/**
	 * Takes one x value per pointer. Pointer ids run from 0 upward, and every y is 200.
	 */
	static MotionEvent event(long time, int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
		}
		return MotionEvent.obtain(time, time, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void strokeBarSetsOutlineWidthAndStoresIt() {
		editor.findViewById(R.id.strokeLayout).performClick();
		assertEquals(View.VISIBLE, editor.strokeOptionsLayout.getVisibility());
		// The outline bar starts at 20.
		assertEquals(20, editor.radiusBar.getProgress());
		editor.radiusBar.setProgress(55);
		assertEquals(55f, ImageEdit.shapeView.strokePaint.getStrokeWidth(), 0f);
		assertEquals("55", editor.radiusValueText.getText().toString());
		// The progress becomes the stroke width in pixels, is shown as text, and is stored in the
		// default preferences under the key progreeess.
		assertEquals(55, PreferenceManager.getDefaultSharedPreferences(editor).getInt("progreeess", 0));
	}

	@Test
	public void switchSwapsColourAndGrayInsideTheCutout() {
		View button = editor.findViewById(R.id.switchLayout);
		// The screen centre lies inside the cutout, while (3,3) lies outside it.
		int x = ImageEdit.screenWidth / 2, y = ImageEdit.screenHeight / 2;
		button.performClick();
		// The first click sets switch mode 5, and the second sets 6.
		assertEquals(5, ImageEdit.switchMode);
		assertEquals("Switch On", ShadowToast.getTextOfLatestToast());
		assertEquals(editor.getResources().getColor(R.color.txtSelectColor), editor.switchLabel.getCurrentTextColor());
		// With the switch on, the inside of the cutout turns grey and the outside keeps the
		// photo's colour.
		assertTrue(Editor.isGray(Editor.canvas(editor).getPixel(x, y)));
		assertEquals(Editor.PHOTO, Editor.canvas(editor).getPixel(3, 3));
		button.performClick();
		assertEquals(6, ImageEdit.switchMode);
		assertEquals("Switch Off", ShadowToast.getTextOfLatestToast());
		assertEquals(editor.getResources().getColor(R.color.txtColor), editor.switchLabel.getCurrentTextColor());
		// With the switch off, the inside shows the photo's colour again.
		assertEquals(Editor.PHOTO, Editor.canvas(editor).getPixel(x, y));
	}
}
