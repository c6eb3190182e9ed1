/*
 * Handles the answer to the course update check started by
 * PelbezaApplication.updateCoursesAndProgress. Without a pending update, and also on error, it
 * sends message 0, loads courses, runs onCoursesLoaded and starts syncProgress, which reports to
 * the ResponseCallback. Progress and byte events are ignored.
 */
package com.pelbeza.android.app;

import android.os.Handler;

import com.pelbeza.android.courseaccess.CourseListManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.net.ResponseCallback;
import com.pelbeza.android.util.GeneralUtils;

class CourseUpdateCallback implements DownloadCallback {

    /**
     * Package-private so CourseListUpdateCallback can read the application, handler and callback
     * directly.
     */
    final PelbezaApplication application;
    final Handler handler;
    final ResponseCallback callback;

    CourseUpdateCallback(PelbezaApplication application, Handler handler, ResponseCallback callback) {
        this.application = application;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, Object result) {
        GeneralUtils.logDebug("PelbezaApplication.updateCourseAndProgress: onSuccess " + code);
        // When an update exists, the course list is downloaded first, and CourseListUpdateCallback
        // performs the same finishing steps.
        if (CourseListManager.getInstance().isUpdateAvailable()) {
            CourseListManager.getInstance().downloadCourseList(new CourseListUpdateCallback(this));
            return;
        }
        this.handler.sendEmptyMessage(0);
        DataCenter.loadCourses(this.application);
        this.application.onCoursesLoaded();
        this.application.syncProgress(this.callback);
    }

    @Override
    public void onError(int code, Exception exception, String message) {
        // A failed check does not stop start-up; the courses are still loaded and progress synced.
        GeneralUtils.logDebug("PelbezaApplication.updateCourseAndProgress: onError " + message);
        this.handler.sendEmptyMessage(0);
        DataCenter.loadCourses(this.application);
        this.application.onCoursesLoaded();
        this.application.syncProgress(this.callback);
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onBytes(long bytes) {
    }
}
