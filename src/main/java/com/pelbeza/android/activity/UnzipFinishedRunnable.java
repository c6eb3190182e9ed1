/*
 * Finishes a course install once its archive has been unpacked. It deletes the folder under the
 * course root that is named after the archive without its extension, closes the progress dialog,
 * and records the course as unzipped with the access manager. It then refreshes the course view.
 * When the activity has asked for the welcome dialog, the refresh waits until the user presses OK,
 * and the flag is cleared so the dialog appears once.
 */
package com.pelbeza.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelbeza.android.billing.DownloadState;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import java.io.File;

class UnzipFinishedRunnable implements Runnable {

	final CourseUnzipCallback callback;

	UnzipFinishedRunnable(final CourseUnzipCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		GeneralUtils.logDebug("Unzipped successfully...");
		final String zipFilename = GeneralUtils.getCourseFileName(callback.handler.activity.courseInfo);
		final String outputFolder = CoursePaths.getCourseRootPath();
		// For example, an archive file name "A1.zip" gives the folder name "A1", so the file
		// removed is the course root plus a separator plus "A1".
		final String folderName = FileUtil.removeExtension(zipFilename);
		final File removeFile = new File(outputFolder + File.separator + folderName);
		GeneralUtils.logDebug("Removing " + removeFile);
		FileUtil.deleteRecursively(removeFile, false);
		callback.handler.activity.progressDialog.dismiss();

		/*
		 * mark course as unzipped
		 */
		CourseAccessManager.getInstance().setDownloadState(callback.handler.activity.courseInfo, DownloadState.UNZIPPED);

		if (callback.handler.activity.showEnjoyDialog) {
			// Cleared before the dialog is built, so a later run of this task goes straight to
			// refreshCourse.
			callback.handler.activity.showEnjoyDialog = false;
			final AlertDialog.Builder builder = new AlertDialog.Builder(callback.handler.activity);
			// Not cancelable, so refreshCourse is only reached through the OK button.
			builder.setTitle(R.string.EnjoyCourse).setMessage(R.string.thanks).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							callback.handler.activity.refreshCourse();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			callback.handler.activity.refreshCourse();
		}
	}
}
