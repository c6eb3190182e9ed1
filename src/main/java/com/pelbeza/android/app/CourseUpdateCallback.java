package com.pelbeza.android.app;

import android.os.Handler;

import com.pelbeza.android.courseaccess.CourseListManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.net.ResponseCallback;
import com.pelbeza.android.util.GeneralUtils;

/**
 * Result of the course-update check. Both outcomes end with local courses loaded and progress
 * synced, in that order.
 */
class CourseUpdateCallback implements DownloadCallback {

    final PelbezaApplication application;
    final Handler handler;
    final ResponseCallback callback;

    CourseUpdateCallback(PelbezaApplication pelbezaApplication, Handler handler, ResponseCallback iObject) {
        this.application = pelbezaApplication;
        this.handler = handler;
        this.callback = iObject;
    }

    @Override
    public void onSuccess(int i, Object obj) {
        GeneralUtils.logDebug("PelbezaApplication.updateCourseAndProgress: onSuccess " + i);
        // When an update exists, the course list is downloaded first, and ProgressCallback
        // performs the same finishing steps.
        if (CourseListManager.getInstance().isUpdateAvailable()) {
            CourseListManager.getInstance().downloadCourseList(new ProgressCallback(this));
            return;
        }
        // Message 0 signals the end of the update before courses are loaded.
        this.handler.sendEmptyMessage(0);
        DataCenter.loadCourses(this.application);
        this.application.onCoursesLoaded();
        // Progress is synced only after courses are loaded and purchases restored.
        this.application.syncProgress(this.callback);
    }

    @Override
    public void onError(int i, Exception exception, String str) {
        GeneralUtils.logDebug("PelbezaApplication.updateCourseAndProgress: onError " + str);
        this.handler.sendEmptyMessage(0);
        DataCenter.loadCourses(this.application);
        this.application.onCoursesLoaded();
        this.application.syncProgress(this.callback);
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onBytes(long j) {
    }
}
