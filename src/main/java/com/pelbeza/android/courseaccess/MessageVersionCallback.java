/*
 * Finishes a message version download: it compares versions, makes the downloaded version file the
 * local one whether or not it is newer, and notifies the listener. Failures and progress pass
 * straight through.
 */
package com.pelbeza.android.courseaccess;

import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.util.FileUtil;

class MessageVersionCallback implements DownloadCallback {
	final MessageManager messageManager;
	final DownloadCallback listener;
	final String remotePath;

	MessageVersionCallback(MessageManager messageManager, String remotePath, DownloadCallback listener) {
		this.messageManager = messageManager;
		this.remotePath = remotePath;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int code, Object result) {
		// The comparison must run before the rename, which overwrites the local version file it
		// reads.
		this.messageManager.checkUpdateAvailable();
		FileUtil.renameFile(this.remotePath, this.messageManager.getLocalVersionFilePath());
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
