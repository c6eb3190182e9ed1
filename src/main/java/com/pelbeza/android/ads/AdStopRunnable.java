/*
 * Hides every ad view on the UI thread when ads are disabled; one try wraps the whole loop, so an
 * exception from one hide skips the views after it.
 */
package com.pelbeza.android.ads;

import static com.pelbeza.android.util.GeneralUtils.logWithTag;

class AdStopRunnable implements Runnable {

    final AdManager adManager;

    AdStopRunnable(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        try {
            for (AdView ad : this.adManager.ads) {
                ad.hide();
            }
        } catch (Exception e) {
            logWithTag("AdManager", "AdManager::stopAllAds failed: " + e.getMessage());
        }
    }
}
