/*
 * Finishes the given activity once its dialog is dismissed. A null activity, or one that is
 * already finishing, is skipped.
 */
package com.pelbeza.android.activity;

import android.app.Activity;
import android.content.DialogInterface;

class ExerciseTypeWritingDismissListener implements DialogInterface.OnDismissListener {

    final ExerciseTypeWritingActivity exerciseActivity;
    final Activity activity;

    ExerciseTypeWritingDismissListener(ExerciseTypeWritingActivity exerciseActivity,Activity activity) {
        this.exerciseActivity = exerciseActivity;
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
