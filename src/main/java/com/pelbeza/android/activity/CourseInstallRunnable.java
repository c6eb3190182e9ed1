/*
 * Runs on the UI thread after a download succeeds and passes the listener's course id and the
 * downloaded zip path to the catalog activity's cacheCourse.
 */
package com.pelbeza.android.activity;

class CourseInstallRunnable implements Runnable {
    final CourseDownloadListener listener;
    final String zipFilename;

    CourseInstallRunnable(CourseDownloadListener courseDownloadListener, String zipFilename) {
        listener = courseDownloadListener;
        this.zipFilename = zipFilename;
    }

    @Override
    public void run() {
        listener.handler.activity.cacheCourse(listener.courseId,
                zipFilename);
    }
}
