/*
 * Main-thread handler that turns billing events, keyed by message code, into updates of the course
 * activation screen. A purchase refreshes the course list and may open the catalog, and restore
 * results hide the progress bar. The billing-support check decides whether a one-time restore is
 * started. The db_initialized preference links the support case to the restore-success case. Other
 * codes are ignored.
 */
package com.pelbeza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelbeza.android.util.GeneralUtils;

class CourseActivationHandler extends Handler {
    final CourseActivationActivity activity;

    CourseActivationHandler(CourseActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // These are activity-private preferences; db_initialized is written only after a
        // successful restore and is read when billing is reported as supported.
        final SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        switch (msg.what) {
            case 2: // purchase complete
                GeneralUtils.logWithTag("CourseActivationActivity", "User purchased item");
                activity.adapter.notifyDataSetChanged();
                // purchaseFlag is set by PurchaseClickListener once a purchase request is
                // accepted; msg.obj must then be the course id String, which is handed to the
                // catalog.
                if (activity.purchaseFlag) {
                    Intent i = new Intent(activity, CourseCatalogActivity.class);
                    i.putExtra("cid", (String) msg.obj);
                    activity.startActivity(i);
                    activity.finish();
                }

                break;
            case 16: // restoring purchases failed
                GeneralUtils.logWithTag("CourseActivationActivity", "Restore failed");
                activity.progressBar.setVisibility(View.GONE);
                activity.showDialog(4);
                break;
            case 8: // restoring purchases successful
                GeneralUtils.logWithTag("CourseActivationActivity", "Purchases restored");
                prefs.edit().putBoolean("db_initialized", true).commit();
                activity.progressBar.setVisibility(View.GONE);
                break;
            case 32: // in-app billing supported
                GeneralUtils.logWithTag("CourseActivationActivity", "Billing supported, restoring transactions if needed");

                // A restore runs only until one succeeds. With the flag already set or no billing
                // service, no restore result will arrive, so the progress bar is hidden here
                // instead.
                if (!prefs.getBoolean("db_initialized", false) && activity.billingService != null) {
                    activity.billingService.restoreTransactions();
                } else {
                    activity.progressBar.setVisibility(View.GONE);
                }
                break;
            case 61:
                GeneralUtils.logWithTag("CourseActivationActivity", "Billing not supported");
                activity.progressBar.setVisibility(View.GONE);
                activity.showDialog(2);
                break;
        }
    }
}
