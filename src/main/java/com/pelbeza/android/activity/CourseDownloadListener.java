/*
 * Receives download callbacks for one course and routes them to the catalog activity. Success
 * marks the course DOWNLOADED and hands the zip path to CourseInstallRunnable. Failure runs
 * DownloadFailedRunnable, and byte counts go through DownloadProgressRunnable, each on the UI
 * thread. Percent updates are set on the progress dialog directly.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.billing.DownloadState;
import com.pelbeza.android.net.DownloadCallback;

class CourseDownloadListener implements DownloadCallback {
    final CourseDownloadHandler handler;
    final String courseId;

    CourseDownloadListener(CourseDownloadHandler downloadHandler, String courseId) {
        handler = downloadHandler;
        this.courseId = courseId;
    }

    @Override
    public void onSuccess(int webCallId, Object localData) {
        // localData must be the zip path String. It is passed on together with courseId.
        String zipFilename = (String) localData;
        CourseAccessManager.getInstance().setDownloadState(
                handler.activity.courseInfo, DownloadState.DOWNLOADED);
        handler.activity.runOnUiThread(new CourseInstallRunnable(this, zipFilename));
    }

    @Override
    public void onError(int webCallId, Exception responseException,
                                 String errorMessage) {
        handler.activity.runOnUiThread(new DownloadFailedRunnable(this));
    }

    @Override
    public void onProgress(int percent) {

        handler.activity.progressDialog.setProgress(percent);
    }

    @Override
    public void onBytes(long transferredBytes) {
        // A new runnable per byte report keeps the count it was created with, so each message
        // queued on the UI thread shows its own total.
        handler.activity.runOnUiThread(new DownloadProgressRunnable(this, transferredBytes));

    }
}
