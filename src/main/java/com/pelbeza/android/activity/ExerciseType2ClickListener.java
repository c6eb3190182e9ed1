/*
 * Click handler for an exercise view that only writes a debug log entry; it changes no view and no
 * activity state.
 */
package com.pelbeza.android.activity;

import android.view.View;

import com.pelbeza.android.util.GeneralUtils;

class ExerciseType2ClickListener implements View.OnClickListener {

	final ExerciseType2Activity activity;

	ExerciseType2ClickListener(final ExerciseType2Activity inActivity) {
		activity = inActivity;
	}

	@Override
	public void onClick(final View v) {
		GeneralUtils.logDebug("ExerciseType2Activity onClick");
	}
}
