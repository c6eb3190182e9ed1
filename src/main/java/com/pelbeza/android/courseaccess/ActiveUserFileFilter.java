/*
 * Accepts only file names that start with OK_, the prefix marking a logged-in user's progress
 * file.
 */
package com.pelbeza.android.courseaccess;

import java.io.File;
import java.io.FilenameFilter;

class ActiveUserFileFilter implements FilenameFilter {
    final ProgressManager manager;

    ActiveUserFileFilter(ProgressManager progressManager) {
        this.manager = progressManager;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("OK_");
    }
}
