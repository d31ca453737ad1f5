/*
 * Sees every touch before the RecyclerView handles it and feeds each one to a GestureDetector
 * whose only override accepts single taps.
 */
package com.midevex.photoshapeeffects.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a single tap on an item into callback.onClick(itemView, its adapter position); scrolls
 * pass through untouched.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
	GestureDetector gestureDetector;
	ItemClickCallback callback;

	public interface ItemClickCallback {
		void onClick(View v, int position);
	}

	public RecyclerItemClickListener(Context context, RecyclerView recyclerView, ItemClickCallback callback) {
		this.callback = callback;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes the detector return true on the lift that completes a tap,
				// and that is when the callback fires.
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		// Touches over empty space are never passed to the detector.
		if (child != null && gestureDetector.onTouchEvent(e)) {
			callback.onClick(child, recyclerView.getChildAdapterPosition(child));
		}
		// Always returns false, so the recycler still scrolls and its children still receive the
		// touches.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
