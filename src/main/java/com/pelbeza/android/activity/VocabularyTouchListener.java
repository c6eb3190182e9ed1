/*
 * Passes every touch on the view to the vocabulary activity's gesture detector and returns its
 * answer, which tells the view whether the event was consumed.
 */
package com.pelbeza.android.activity;

import android.view.MotionEvent;
import android.view.View;

class VocabularyTouchListener implements View.OnTouchListener {
    final VocabularyActivity activity;

    VocabularyTouchListener(VocabularyActivity vocabularyActivity) {
        activity = vocabularyActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.gestureDetector.onTouchEvent(motionEvent);
    }
}
