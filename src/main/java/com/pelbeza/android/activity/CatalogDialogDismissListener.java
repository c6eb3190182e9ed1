/*
 * Button click handler that closes a dialog shown over the course catalog, but only while the
 * dialog is visible and the catalog activity is not finishing, so a closing screen is left alone.
 */
package com.pelbeza.android.activity;

import android.app.Dialog;
import android.view.View;

class CatalogDialogDismissListener implements View.OnClickListener {
    final CourseCatalogActivity activity;
    final Dialog dialog;

    CatalogDialogDismissListener(CourseCatalogActivity courseCatalogActivity, Dialog dialog) {
        activity = courseCatalogActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing()
                && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
