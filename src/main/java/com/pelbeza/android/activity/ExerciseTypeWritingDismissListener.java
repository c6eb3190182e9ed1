package com.pelbeza.android.activity;

import android.app.Activity;
import android.content.DialogInterface;

class ExerciseTypeWritingDismissListener implements DialogInterface.OnDismissListener {

    final ExerciseTypeWritingActivity exerciseActivity;
    final Activity activity;

    ExerciseTypeWritingDismissListener(ExerciseTypeWritingActivity e,Activity a) {
        exerciseActivity = e;
        activity = a;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
