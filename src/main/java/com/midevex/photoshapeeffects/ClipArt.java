/*
 * A movable image view: a touch selects it and draws a yellow frame, a drag shifts it by the
 * finger's movement, and disableAll lets other code clear the frame.
 */
package com.midevex.photoshapeeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker on the canvas: shows its bitmap, is selected (framed) by a touch and follows a drag.
 */
public class ClipArt extends ImageView {
	final Paint framePaint = new Paint();
	boolean selected;
	/**
	 * Last raw screen position of the finger, stored after every event so that each move adds only
	 * the step since the previous event.
	 */
	float lastX, lastY;

	public ClipArt(Context context, Bitmap bitmap) {
		super(context);
		framePaint.setColor(Color.YELLOW);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		setImageBitmap(bitmap);
	}

	public void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	/**
	 * Clears the selection frame.
	 */
	public void disableAll() {
		selected = false;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				selected = true;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw coordinates are used because the view itself moves. For example, a down at
				// (10,10) followed by a move to (40,30) shifts the view by (30,20).
				setX(getX() + event.getRawX() - lastX);
				setY(getY() + event.getRawY() - lastY);
				break;
		}
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selected) {
			// Inset by 1 so that the 2-pixel stroke, which is centred on the rectangle's edge,
			// stays inside the view.
			canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
		}
	}
}
