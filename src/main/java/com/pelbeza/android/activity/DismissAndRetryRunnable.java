package com.pelbeza.android.activity;

/**
 * Closes the download progress dialog, then starts the download again for the same course id.
 */
class DismissAndRetryRunnable implements Runnable {

	final CourseDownloadCallback outer;

	DismissAndRetryRunnable(final CourseDownloadCallback outerTmp) {
		outer = outerTmp;
	}

	@Override
	public void run() {
		outer.handler.activity.progressDialog.dismiss();
		outer.handler.activity.downloadCourse(outer.courseId);
	}
}
