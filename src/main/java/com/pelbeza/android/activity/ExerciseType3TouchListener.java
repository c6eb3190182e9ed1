/*
 * Forwards every touch on the view to the activity's gesture detector. The detector's return value
 * tells Android whether the event was consumed.
 */
package com.pelbeza.android.activity;

import android.view.MotionEvent;
import android.view.View;

class ExerciseType3TouchListener implements View.OnTouchListener {

    final ExerciseType3Activity activity;
    
    ExerciseType3TouchListener(ExerciseType3Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
