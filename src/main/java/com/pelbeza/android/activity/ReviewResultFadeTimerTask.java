/*
 * Timer task that fires on the Timer's own thread and posts ReviewResultFadeRunnable to the UI
 * thread, where the image change is made.
 */
package com.pelbeza.android.activity;

import java.util.TimerTask;

class ReviewResultFadeTimerTask extends TimerTask {
    final UnitReviewResultActivity activity;
    final int index;

    ReviewResultFadeTimerTask(UnitReviewResultActivity unitReviewResultActivity, int index) {
        activity = unitReviewResultActivity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ReviewResultFadeRunnable(this));
    }
}
