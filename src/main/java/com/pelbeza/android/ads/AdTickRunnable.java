/*
 * Runs on the UI thread on each timer tick: views marked failed are reset, which marks them loaded
 * again, and the chain is reloaded, so a provider that failed earlier, such as the first banner,
 * is tried again before later ones.
 */
package com.pelbeza.android.ads;

import static com.pelbeza.android.util.GeneralUtils.logWithTag;

class AdTickRunnable implements Runnable {

    final AdUpdateTimerTask task;

    AdTickRunnable(AdUpdateTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // Reset the ads that failed to load
            for (AdView ad : this.task.adManager.ads) {
                if (!ad.isAdLoaded()) {
                    ad.reset();
                }
            }
            // Start the cycle for ads again
            this.task.adManager.loadAds(true);
        } catch (Exception e) {
            logWithTag("AdManager", "AdManager::updateTimer Failed to execute updateTimer, tick in ui thread: " + e.getMessage());
        }
    }
}
