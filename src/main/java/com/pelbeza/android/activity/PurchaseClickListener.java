/*
 * Purchase button handler: it closes its dialog, then asks the billing service to buy the selected
 * course by its androidId.
 */
package com.pelbeza.android.activity;

import android.app.Dialog;
import android.view.View;

import com.pelbeza.android.util.GeneralUtils;

class PurchaseClickListener implements View.OnClickListener {
    final CourseActivationActivity activity;
    final Dialog dialog;

    PurchaseClickListener(CourseActivationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            // A false return shows dialog 2, and true sets purchaseFlag, which
            // CourseActivationHandler checks when the purchase completes so it can open the
            // catalog. Exceptions are only logged, and no dialog is shown for them.
            if (!activity.billingService.requestPurchase(activity.course.androidId,
                    null)) {
                activity.showDialog(2);
            } else {
                activity.purchaseFlag = true;
            }
        } catch (Exception e) {
            GeneralUtils.logWithTag("CourseActivationActivity",
                    "CourseCatalogActivity::onButtonPurchase, failed to request purchase" + e.getMessage());
        }
    }
}
