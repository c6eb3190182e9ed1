/*
 * When its Timer fires, this task advances from the given exercise screen through
 * GeneralUtils.startNextActivity. run executes on the Timer's own thread, not the UI thread.
 */
package com.pelbeza.android.activity;

import java.util.TimerTask;

import com.pelbeza.android.util.GeneralUtils;

class ExerciseType2TimerTask extends TimerTask {

    final ExerciseType2Activity activity;
    
    ExerciseType2TimerTask(ExerciseType2Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        GeneralUtils.startNextActivity(activity);
    }
}
