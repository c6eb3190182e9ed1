/*
 * Handler that starts unpacking a downloaded course. msg.obj must be a String array of at least
 * three entries: the course id, then two values passed to ZipExtractor.unzipFile unchanged. The
 * key comes from the course id, and CourseUnzipCallback reports the outcome.
 */
package com.pelbeza.android.activity;

import android.os.Handler;
import android.os.Message;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.util.ZipExtractor;

class CourseUnzipHandler extends Handler {
    final CourseCatalogActivity activity;

    CourseUnzipHandler(CourseCatalogActivity courseCatalogActivity) {
        activity = courseCatalogActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        String[] data = (String[]) msg.obj;
        String courseId = data[0];
        ZipExtractor.unzipFile(
                data[1], data[2], null,
                CourseAccessManager.getHashedKey(courseId),
                new CourseUnzipCallback(this, courseId),
                true);
    }
}
