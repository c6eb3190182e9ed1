/*
 * Click handler that leaves the exercise screen for the previous one through
 * GeneralUtils.startPreviousActivity, whatever view was clicked.
 */
package com.pelbeza.android.activity;

import android.view.View;

import com.pelbeza.android.util.GeneralUtils;

class ExerciseType3ButtonClickListener implements View.OnClickListener {

    final ExerciseType3Activity activity;
    
    ExerciseType3ButtonClickListener(ExerciseType3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GeneralUtils.startPreviousActivity(activity);
    }
}
