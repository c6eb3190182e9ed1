/*
 * Turns horizontal flings into navigation through GeneralUtils: a leftward swipe starts the next
 * activity and a rightward swipe starts the previous one.
 */
package com.pelbeza.android.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	private Activity activity;
	
	public SwipeGestureListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	try {
			// A fling that moves more than 250 px vertically is ignored. A swipe needs over 120 px
			// of horizontal travel and over 200 px/s of horizontal speed. For example, x going
			// from 400 to 250 with dy 30 leads to the next activity.
			if (Math.abs(e1.getY() - e2.getY()) > 250) {
				return false;
			} else if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				GeneralUtils.startNextActivity(activity);
			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				GeneralUtils.startPreviousActivity(activity);
			}
		} catch (Exception e) {}
    	
    	// Returns false even after navigating, so the fling is reported as not consumed.
    	return false;
    }
}
