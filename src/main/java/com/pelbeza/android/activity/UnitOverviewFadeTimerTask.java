/*
 * Timer task for the unit overview tree animation; it runs on the Timer's thread, so it posts
 * UnitOverviewFadeRunnable to the UI thread.
 */
package com.pelbeza.android.activity;

import java.util.TimerTask;

class UnitOverviewFadeTimerTask extends TimerTask {
    final UnitOverviewActivity activity;
    final int index;

    UnitOverviewFadeTimerTask(UnitOverviewActivity unitOverviewActivity, int index) {
        activity = unitOverviewActivity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new UnitOverviewFadeRunnable(this));
    }
}
