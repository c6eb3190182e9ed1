/*
 * Finishes a course update once the course list download ends. Success and error take the same
 * path: message 0 to the handler, courses loaded through DataCenter, the application's post-load
 * step, then progress sync with the original ResponseCallback. All state comes from the
 * CourseUpdateCallback that created it.
 */
package com.pelbeza.android.app;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.net.DownloadCallback;

class CourseListUpdateCallback implements DownloadCallback {

    final CourseUpdateCallback courseUpdateCallback;

    CourseListUpdateCallback(CourseUpdateCallback courseUpdateCallback) {
        this.courseUpdateCallback = courseUpdateCallback;
    }

    @Override
    public void onSuccess(int code, Object result) {
        finishLoading();
    }

    @Override
    public void onError(int code, Exception exception, String message) {
        finishLoading();
    }

    @Override
    public void onProgress(int percent) {
    }

    /**
     * Mirrors the finishing steps of CourseUpdateCallback in the same order, so a change to one
     * belongs in the other too.
     */
    private void finishLoading() {
        courseUpdateCallback.handler.sendEmptyMessage(0);
        DataCenter.loadCourses(this.courseUpdateCallback.application);
        this.courseUpdateCallback.application.onCoursesLoaded();
        this.courseUpdateCallback.application.syncProgress(this.courseUpdateCallback.callback);
    }

    @Override
    public void onBytes(long bytes) {
        // Message 2 is sent as the bytes of the course list arrive. The count itself is not passed on.
        courseUpdateCallback.handler.sendEmptyMessage(2);
    }
}
