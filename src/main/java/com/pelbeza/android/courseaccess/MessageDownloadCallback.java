/*
 * Completes a message download started by MessageManager.downloadMessages. It parses the
 * downloaded file into the manager's messageList. Only for a non-empty list does it move the file
 * onto the local message path before reporting success. The other callbacks pass straight through
 * to the listener.
 */
package com.pelbeza.android.courseaccess;

import com.pelbeza.android.data.xml.parser.MessageParser;
import com.pelbeza.android.net.DownloadCallback;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;

class MessageDownloadCallback implements DownloadCallback {
	final MessageManager messageManager;
	final DownloadCallback listener;
	final String remotePath;

	MessageDownloadCallback(MessageManager messageManager, String remotePath, DownloadCallback listener) {
		this.messageManager = messageManager;
		this.remotePath = remotePath;
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(int code, Object result) {
		GeneralUtils.logDebug("Messages downloaded");
		try {
			// The parse result is stored even when null or empty, so getMessageList parses the
			// local file again only after a null result.
			this.messageManager.messageList = MessageParser.instance().parse(this.remotePath);
			if ((this.messageManager.messageList != null)
					&& (this.messageManager.messageList.messages.size() > 0)) {

				FileUtil.renameFile(this.remotePath, this.messageManager.getLocalMessageFilePath());
				this.listener.onSuccess(code, result);
			} else {
				this.listener.onError(code, null, "List not parseable or empty");
			}
		} catch (Exception e) {
			// Parse exceptions are reported with the same status as an empty list, but with the
			// exception attached.
			GeneralUtils.logDebug("MessageManager.downloadMessageFile: Failed to parse MessageList: "
					+ e.getMessage());
			this.listener.onError(code, e, "List not parseable or empty");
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
