/*
 * Shows the downloaded amount on the catalog's progress dialog and runs on the UI thread.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.app.R;

class DownloadProgressRunnable implements Runnable {
    final CourseDownloadListener listener;
    final long bytes;

    DownloadProgressRunnable(CourseDownloadListener courseDownloadListener, long transferredBytes) {

        this.listener = courseDownloadListener;
        bytes = transferredBytes;
    }

    @Override
    public void run() {
        // Integer division rounds down to whole mebibytes, so 5,500,000 bytes shows 5 and anything
        // under 1,048,576 bytes shows 0.
        listener.handler.activity.progressDialog.setMessage(listener.handler.activity.getString(
                R.string.Downloadinfo, Long.valueOf(bytes / (1024 * 1024))));
    }
}
