/*
 * Picks a colour by touch. ColorField paints a horizontal hue gradient with a vertical overlay
 * that fades from transparent to black, and colorAt recomputes the same colour from the touch
 * position through HSV. Every touch updates the preview and calls the two-argument callback with
 * fromUser set to true. OK calls the one-argument callback with the latest colour and then
 * dismisses the dialog.
 */
package com.midevex.photoshapeeffects.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.midevex.photoshapeeffects.R;

/**
 * A colour field, hues across and brightness falling downwards, with an OK button. Touching the
 * field reports the colour under the finger; OK reports the chosen colour and closes.
 */
public class ColorPickerDialog extends Dialog {
	ColorSelectListener listener;
	/**
	 * Shared by the touch listener and OK. It starts as the initial colour, so pressing OK without
	 * touching the field reports that colour.
	 */
	int color;

	public interface ColorSelectListener {
		void onColorSelected(int color);

		void onColorSelected(int color, Boolean fromUser);
	}

	public ColorPickerDialog(Context context, int initialColor, ColorSelectListener listener) {
		super(context);
		this.color = initialColor;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.color_picker);
		final View preview = findViewById(R.id.colorPreview);
		preview.setBackgroundColor(color);
		ColorField field = (ColorField) findViewById(R.id.colorField);
		field.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Coordinates are local to the field, and every action, including moves and lifts,
				// samples a new colour.
				color = ((ColorField) v).colorAt(event.getX(), event.getY());
				preview.setBackgroundColor(color);
				listener.onColorSelected(color, true);
				return true;
			}
		});
		Button ok = (Button) findViewById(R.id.colorOk);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onColorSelected(color);
				dismiss();
			}
		});
	}

	public static class ColorField extends View {
		final Paint huePaint = new Paint();
		final Paint shadePaint = new Paint();
		/**
		 * Red appears at both ends so the hue wraps around. With null positions the seven stops
		 * are evenly spaced, so each sixth of the width covers 60 degrees of hue, matching
		 * colorAt's fx * 360.
		 */
		final int[] hues = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

		public ColorField(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The shaders depend on the field's size, so they are built here. Until the first
			// layout, the paints have no shader.
			huePaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
			// The top is transparent so the pure hue shows there, and the bottom is solid black.
			shadePaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
			canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
		}

		/**
		 * Hue 0 to 360 from left to right, brightness 1 at the top down to 0 at the bottom.
		 */
		int colorAt(float x, float y) {
			// Clamping keeps touches outside the field at the edge colours. For example, x = -5
			// gives hue 0 (red), and y equal to the height gives brightness 0 (black).
			float fx = Math.max(0, Math.min(1, x / getWidth()));
			float fy = Math.max(0, Math.min(1, y / getHeight()));
			// Saturation is always 1, so only full-saturation hues and their darker shades can be
			// chosen. At a quarter of the width and a quarter of the height this gives HSV(90, 1,
			// 0.75), which is about rgb(96, 191, 0).
			return Color.HSVToColor(new float[]{fx * 360f, 1f, 1f - fy});
		}
	}
}
