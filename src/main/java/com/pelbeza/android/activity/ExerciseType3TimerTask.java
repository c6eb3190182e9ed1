package com.pelbeza.android.activity;

import java.util.TimerTask;

import com.pelbeza.android.util.GeneralUtils;

class ExerciseType3TimerTask extends TimerTask {

    final ExerciseType3Activity activity;
    
    ExerciseType3TimerTask(ExerciseType3Activity a) {
        activity = a;
    }
    
    @Override
    public void run() {
        GeneralUtils.startNextActivity(activity);
    }

}
