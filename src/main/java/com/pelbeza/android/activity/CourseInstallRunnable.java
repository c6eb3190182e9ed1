package com.pelbeza.android.activity;

class CourseInstallRunnable implements Runnable {
    final CourseDownloadListener listener;
    final String courseId;

    CourseInstallRunnable(CourseDownloadListener courseDownloadListener, String courseCode) {
        listener = courseDownloadListener;
        courseId = courseCode;
    }

    @Override
    public void run() {
        // The field named courseId here holds the course code. The listener's course id is passed
        // first.
        listener.handler.activity.cacheCourse(listener.courseId,
                courseId);
    }
}
