/*
 * Handler that starts a course download when it gets a message, and msg.obj must be the course id
 * String. The download itself uses the activity's courseInfo; the id only travels on to the
 * listener for installing.
 */
package com.pelbeza.android.activity;

import android.os.Handler;
import android.os.Message;

import com.pelbeza.android.net.WebserviceClient;

class CourseDownloadHandler extends Handler {
    final CourseCatalogActivity activity;

    CourseDownloadHandler(CourseCatalogActivity courseCatalogActivity) {
        activity = courseCatalogActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        String courseId = (String) msg.obj;
        new WebserviceClient().downloadCourse(activity,
                activity.courseInfo, new CourseDownloadListener(this,
                courseId));
    }
}
