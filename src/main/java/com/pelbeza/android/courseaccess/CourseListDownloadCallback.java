/*
 * Completes a course list download started by CourseListManager.downloadCourseList. The downloaded
 * file is parsed directly into the manager's courseList. On success, the downloaded list and the
 * pending downloaded version file are moved over their local counterparts before the caller's
 * listener is told. Progress, byte counts and transport errors pass through unchanged.
 */
package com.pelbeza.android.courseaccess;

import com.pelbeza.android.data.xml.parser.CourseListParser;
import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.util.FileUtil;

/**
 * Replaces the local course list and version only when the download parses, and clears
 * updateAvailable in that case.
 */
class CourseListDownloadCallback implements DownloadCallback {
	final CourseListManager courseListManager;
	final DownloadCallback listener;
	final String remotePath;

	CourseListDownloadCallback(CourseListManager courseListManager, String remotePath, DownloadCallback listener) {
		this.courseListManager = courseListManager;
		this.remotePath = remotePath;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int code, Object result) {
		// The parse result is stored even when null, so a failed parse drops the cached list
		// instead of keeping the previous one.
		this.courseListManager.courseList = CourseListParser.instance().parse(this.remotePath);

		if (this.courseListManager.courseList != null) {
			// The list is moved first, so the local version file only changes once a matching list
			// is in place.
			FileUtil.renameFile(this.remotePath, this.courseListManager.getCourseListPath());
			FileUtil.renameFile(this.courseListManager.getRemoteVersionFilePath(), this.courseListManager.getLocalVersionFilePath());
			this.courseListManager.updateAvailable = false;
			this.listener.onSuccess(code, result);
		} else {
			this.listener.onError(code, null, null);
		}
	}

	@Override
	public void onError(int code, Exception exception, String status) {
		this.listener.onError(code, exception, status);
	}

	@Override
	public void onProgress(int progress) {
		this.listener.onProgress(progress);
	}

	@Override
	public void onBytes(long bytes) {
		this.listener.onBytes(bytes);
	}

}
