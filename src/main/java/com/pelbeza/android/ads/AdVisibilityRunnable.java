/*
 * Runs on the UI thread after an ad loads and leaves at most one view visible: the first whose
 * isAdLoaded is true is shown, and all others are hidden.
 */
package com.pelbeza.android.ads;

import static com.pelbeza.android.util.GeneralUtils.logWithTag;

class AdVisibilityRunnable implements Runnable {

    final AdManager adManager;

    AdVisibilityRunnable(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        logWithTag("AdManager", "AdManager::updateAdVisibility");
        boolean firstAvailable = false;
        for (AdView ad : this.adManager.ads) {
            // The try is per view, so one failing show or hide does not stop the rest. Example: if
            // Smart is marked failed and MoPub is loaded, Smart is hidden and MoPub shown.
            try {
                if (ad.isAdLoaded() && !firstAvailable) {
                    logWithTag("AdManager", "AdManager::updateAdVisibility Showing first available ad " + ad.toString());
                    firstAvailable = true;
                    ad.show();
                } else {
                    logWithTag("AdManager", "AdManager::updateAdVisibility Hiding ad " + ad.toString());
                    ad.hide();
                }
            } catch (Exception e) {
                logWithTag("AdManager", "AdManager::updateAdVisibility failed: " + e.getMessage());
            }
        }
    }
}
