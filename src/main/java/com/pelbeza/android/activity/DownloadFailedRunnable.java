/*
 * Runs on the UI thread when a course download fails: it logs the failure, closes the catalog's
 * progress dialog and shows the catalog's dialog 4.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.util.GeneralUtils;

class DownloadFailedRunnable implements Runnable {
    final CourseDownloadListener listener;

    DownloadFailedRunnable(CourseDownloadListener listener) {

        this.listener = listener;


    }

    @Override
    public void run() {
        GeneralUtils.logDebug("Download course failed.");
        listener.handler.activity.progressDialog.dismiss();
        listener.handler.activity.showDialog(4);
    }
}
