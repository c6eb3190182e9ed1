package com.pelbeza.android.courseaccess;

import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;

/**
 * Compares the downloaded version with the local one and notifies the listener. A newer download
 * becomes the local version file only once the course list is downloaded (CourseListDownloadCallback).
 */
class CourseVersionCallback implements DownloadCallback {
	final CourseListManager courseListManager;
	final DownloadCallback listener;
	final String remotePath;

	CourseVersionCallback(CourseListManager courseListManager, String remotePath, DownloadCallback listener) {
		this.courseListManager = courseListManager;
		this.remotePath = remotePath;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int code, Object result) {
		// This must run before the rename. Afterwards the remote file is gone and would read as
		// version 0.
		this.courseListManager.checkUpdateAvailable();
		GeneralUtils.logDebug("New course list available: " + this.courseListManager.isUpdateAvailable());
		if (!this.courseListManager.isUpdateAvailable())
			FileUtil.renameFile(this.remotePath, this.courseListManager.getLocalVersionFilePath());
		this.listener.onSuccess(code, result);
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
