/*
 * When the timer fires, asks GeneralUtils to move the held exercise activity on to its next
 * activity, called from the Timer's background thread.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.util.GeneralUtils;

import java.util.TimerTask;

class ExerciseType1TimerTask extends TimerTask {

	final ExerciseType1Activity activity;

	ExerciseType1TimerTask(final ExerciseType1Activity inActivity) {
		activity = inActivity;
	}

	@Override
	public void run() {
		GeneralUtils.startNextActivity(activity);
	}
}
