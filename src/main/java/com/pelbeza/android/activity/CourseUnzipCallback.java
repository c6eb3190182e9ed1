package com.pelbeza.android.activity;

import com.pelbeza.android.net.DownloadCallback;

/**
 * Reports the unzip started by CourseUnzipHandler. Both outcomes are posted to the UI thread,
 * and progress calls are ignored.
 */
class CourseUnzipCallback implements DownloadCallback {
    final CourseUnzipHandler handler;
    final String courseId;

    CourseUnzipCallback(CourseUnzipHandler unzipHandler, String courseId) {
        handler = unzipHandler;
        this.courseId = courseId;
    }

    @Override
    public void onSuccess(int code, Object result) {
        handler.activity.runOnUiThread(new UnzipFinishedRunnable(this));
    }

    @Override
    public void onError(int webCallId, Exception responseException,
                              String errorMessage) {
        handler.activity.runOnUiThread(new DismissAndRetryRunnable(this));
    }

    @Override
    public void onProgress(int percent) {
        // There is no progress hooked up here
    }

    @Override
    public void onBytes(long transferredBytes) {
        // There is no progress hooked up here
    }
}
