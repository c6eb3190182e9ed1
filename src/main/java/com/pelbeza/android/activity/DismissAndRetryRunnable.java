/*
 * Closes the progress dialog of the activity reached through the callback's handler, then starts
 * the download of the callback's course again.
 */
package com.pelbeza.android.activity;

class DismissAndRetryRunnable implements Runnable {

	final CourseUnzipCallback callback;

	DismissAndRetryRunnable(final CourseUnzipCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.handler.activity.progressDialog.dismiss();
		callback.handler.activity.downloadCourse(callback.courseId);
	}
}
