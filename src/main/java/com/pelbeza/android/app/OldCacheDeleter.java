/*
 * Runs on the thread started by PelbezaApplication.deleteOldCacheAsync, deleting the moved-aside
 * course directory and then storing the new version code.
 */
package com.pelbeza.android.app;

import com.pelbeza.android.courseaccess.AppPreferences;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;

import java.io.File;

class OldCacheDeleter implements Runnable {

    final PelbezaApplication application;
    final File directory;
    final int versionCode;

    OldCacheDeleter(PelbezaApplication application, File directory, int versionCode) {
        this.application = application;
        this.directory = directory;
        this.versionCode = versionCode;
    }

    public void run() {
        try {
            FileUtil.deleteRecursively(this.directory, true);
            // Reached only if deletion did not throw; otherwise the version stays unrecorded and
            // the next onCreate repeats the cleanup.
            AppPreferences.setInstalledVersion(PelbezaApplication.getInstance(), this.versionCode);
        } catch (Exception e) {
            GeneralUtils.logDebug("Deletion Failed: " + e.getMessage());
        }
    }
}
