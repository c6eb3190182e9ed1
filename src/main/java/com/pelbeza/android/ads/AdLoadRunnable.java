/*
 * Runs on the UI thread for the manager and asks the first ad view whose isAdLoaded is still true
 * for a new ad, so a provider marked failed is passed over for the next one in list order.
 */
package com.pelbeza.android.ads;

import static com.pelbeza.android.util.GeneralUtils.logWithTag;

class AdLoadRunnable implements Runnable {

    final AdManager adManager;
    final boolean refresh;

    AdLoadRunnable(AdManager adManager, boolean refresh) {
        this.adManager = adManager;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        logWithTag("AdManager", "AdManager::loadFirstAvailableAd");
        boolean foundFirst = false;
        for (AdView ad : this.adManager.ads) {
            if (ad.isAdLoaded()) {
                // Later loaded views are skipped, so one run issues at most one refresh.
                if (!foundFirst) {
                    logWithTag("AdManager", "AdManager::loadFirstAvailableAd, calling refresh " + ad.toString());
                    foundFirst = true;
                    if (this.refresh) {
                        ad.refresh();
                    }
                }
            }
        }
        // onResume reads this and hides the container when no candidate was found.
        this.adManager.firstAdAvailable = foundFirst;
    }
}
