/*
 * Passes every touch event on the attached view to the held activity's gesture detector and
 * returns whether that detector consumed it.
 */
package com.pelbeza.android.activity;

import android.view.MotionEvent;
import android.view.View;

class ExerciseType1TouchListener implements View.OnTouchListener {

	final ExerciseType1Activity activity;

	ExerciseType1TouchListener(final ExerciseType1Activity inActivity) {
		activity = inActivity;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
