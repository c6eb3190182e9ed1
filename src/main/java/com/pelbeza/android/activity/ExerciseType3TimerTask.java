/*
 * When its Timer fires, this task advances from the third exercise type screen through
 * GeneralUtils.startNextActivity. It runs on the Timer's thread rather than the UI thread.
 */
package com.pelbeza.android.activity;

import java.util.TimerTask;

import com.pelbeza.android.util.GeneralUtils;

class ExerciseType3TimerTask extends TimerTask {

    final ExerciseType3Activity activity;
    
    ExerciseType3TimerTask(ExerciseType3Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        GeneralUtils.startNextActivity(activity);
    }

}
