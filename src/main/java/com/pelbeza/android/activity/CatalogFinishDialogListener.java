/*
 * Dialog button handler for the course catalog: it finishes the catalog only when the course has
 * no free units; otherwise the user stays on the catalog.
 */
package com.pelbeza.android.activity;

import android.content.DialogInterface;

class CatalogFinishDialogListener implements DialogInterface.OnClickListener {
    final CourseCatalogActivity activity;

    CatalogFinishDialogListener(CourseCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!activity.courseInfo.hasFreeUnits(activity)) {
            activity.finish();
        }
    }
}
