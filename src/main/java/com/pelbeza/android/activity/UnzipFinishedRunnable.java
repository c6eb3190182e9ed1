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

/**
 * Runs after a course archive has been unzipped. It removes the leftover folder, records the new
 * download state and then finishes the download flow.
 */
class UnzipFinishedRunnable implements Runnable {

	final CourseUnzipCallback outer;

	UnzipFinishedRunnable(final CourseUnzipCallback outerTmp) {
		outer = outerTmp;
	}

	@Override
	public void run() {
		GeneralUtils.logDebug("Unzipped successfully...");
		final String zipFilename = GeneralUtils.getCourseFileName(outer.handler.activity.courseInfo);
		final String outputFolder = CoursePaths.getCourseRootPath();
		// The folder is named after the course file without its extension, e.g. "course.zip" gives
		// "<course root>/course".
		final String zipFileName = FileUtil.removeExtension(zipFilename);
		final File removeFile = new File(outputFolder + File.separator + zipFileName);
		GeneralUtils.logDebug("Removing " + removeFile);
		FileUtil.deleteRecursively(removeFile, false);
		// The progress dialog is closed before any follow-up dialog is shown.
		outer.handler.activity.progressDialog.dismiss();

		/*
		 * mark course as unzipped
		 */
		CourseAccessManager.getInstance().setDownloadState(outer.handler.activity.courseInfo, DownloadState.UNZIPPED);

		if (outer.handler.activity.showEnjoyDialog) {
			// The flag is cleared first, so the thank-you dialog appears at most once.
			outer.handler.activity.showEnjoyDialog = false;
			final AlertDialog.Builder builder = new AlertDialog.Builder(outer.handler.activity);
			// Not cancelable, so refreshCourse is only reached through the OK button.
			builder.setTitle(R.string.EnjoyCourse).setMessage(R.string.thanks).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							outer.handler.activity.refreshCourse();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			outer.handler.activity.refreshCourse();
		}
	}
}
