/*
 * Click handler that flips the global debug flag in DataCenter and then asks the exercise screen
 * to redraw its phrases. The redraw therefore runs after the flag has changed.
 */
package com.pelbeza.android.activity;

import android.view.View;

import com.pelbeza.android.courseaccess.DataCenter;

class ExerciseType3ClickListener implements View.OnClickListener {
    
    final ExerciseType3Activity activity;

    ExerciseType3ClickListener(ExerciseType3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DataCenter.toggleDebug();
        activity.updatePhrases();
    }
}
