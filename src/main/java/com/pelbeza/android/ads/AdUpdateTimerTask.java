/*
 * Timer task fired on the Timer's background thread every minute; while the manager is unpaused
 * and has a live activity, it posts an AdTickRunnable to the UI thread, and otherwise the tick
 * does nothing.
 */
package com.pelbeza.android.ads;

import java.util.TimerTask;

import static com.pelbeza.android.util.GeneralUtils.logWithTag;

class AdUpdateTimerTask extends TimerTask {

    final AdManager adManager;

    AdUpdateTimerTask(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        logWithTag("AdManager", "AdManager::updateTimer, tick");
        if (!this.adManager.paused) {
            if ((this.adManager.activity != null) && (!this.adManager.activity.isFinishing())) {
                this.adManager.activity.runOnUiThread(new AdTickRunnable(this));
            }
        } else {
            logWithTag("AdManager", "AdManager::updateTimer, skipping");
        }
    }
}
