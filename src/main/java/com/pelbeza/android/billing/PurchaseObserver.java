package com.pelbeza.android.billing;

import android.app.Activity;
import android.os.Handler;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.tracking.Tracker;
import com.pelbeza.android.util.GeneralUtils;

/**
 * Turns the store's answers into messages for purchaseHandler: 2 purchase complete (obj is the
 * course id), 8 restore done, 16 restore failed, 32 billing supported, 61 billing not supported.
 * Purchase state changes run on billingHandler.
 */
public class PurchaseObserver {
    final Activity activity;
    final Handler billingHandler;
    final Handler purchaseHandler;

    public PurchaseObserver(Activity activity, Handler billingHandler, Handler purchaseHandler) {
        this.activity = activity;
        this.billingHandler = billingHandler;
        this.purchaseHandler = purchaseHandler;
    }

    void postBillingSupported(boolean supported) {
        purchaseHandler.sendEmptyMessage(supported ? 32 : 61);
    }

    void postRestoreTransactions(boolean restored) {
        purchaseHandler.sendEmptyMessage(restored ? 8 : 16);
    }

    /**
     * A restored purchase is recorded and activated like a new one but not tracked again.
     */
    void postPurchaseStateChange(final String productId, final boolean purchased, final boolean restored) {
        billingHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!purchased) {
                    GeneralUtils.logWithTag("PurchaseObserver", "Purchase not completed: " + productId);
                    return;
                }
                BillingManager.getInstance().addPurchasedProduct(productId);
                CourseAccessManager.getInstance().activateCourseFromProduct(productId);
                if (!restored) {
                    Tracker.getInstance(activity).trackProductPurchase(productId);
                }
                purchaseHandler.sendMessage(purchaseHandler.obtainMessage(2,
                        CourseAccessManager.getCourseIdFromProductId(productId)));
            }
        });
    }
}
