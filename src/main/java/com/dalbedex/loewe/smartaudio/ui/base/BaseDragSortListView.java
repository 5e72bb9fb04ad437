/*
 * Drag-sort list that also records the last touch coordinates and whether the latest gesture was a
 * left or a right fling, for callers to query after touch handling. Every touch event goes to a
 * gesture detector before the list's own handling.
 */
package com.dalbedex.loewe.smartaudio.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mobeta.android.dslv.DragSortListView;

public class BaseDragSortListView extends DragSortListView {

	private boolean detectedFlingLeft = false;
	private boolean detectedFlingRight = false;

	private float touchX = 0;
	private float touchY = 0;

	private GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new press clears both flags, so they describe only the current gesture.
			detectedFlingLeft = false;
			detectedFlingRight = false;
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The direction comes from the x values of the first and last events; equal x sets
			// neither flag.
			if (e2.getX() < e1.getX()) {
				detectedFlingLeft = true;
			} else if (e2.getX() > e1.getX()) {
				detectedFlingRight = true;
			}

			// Returning false leaves the events unconsumed by the detector.
			return false;
		}
	};
	GestureDetector detector;

	public BaseDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, flingListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();

		detector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public boolean hasDetectedFlingLeft() {
		return detectedFlingLeft;
	}

	public boolean hasDetectedFlingRight() {
		return detectedFlingRight;
	}
	
	/**
	 * Returns a new array on each call, holding the x and then the y of the last event.
	 */
	public float[] getTouchPosition() {
		return new float[] { touchX, touchY };
	}

}
