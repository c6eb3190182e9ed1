package com.pelbeza.android.billing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends the app's requests to the store and hands the store's answers to the observer registered
 * with PurchaseObserverRegistry. Each method returns whether the request was sent.
 */
public class BillingService extends Service {

    public void setContext(Context context) {
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean checkBillingSupported() {
        PurchaseObserver observer = PurchaseObserverRegistry.observer;
        if (observer != null) {
            observer.postBillingSupported(MarketBillingService.checkBillingSupported());
        }
        return true;
    }

    /**
     * The store reports every product ever bought; each is recorded again.
     */
    public boolean restoreTransactions() {
        PurchaseObserver observer = PurchaseObserverRegistry.observer;
        if (observer != null) {
            for (String productId : MarketBillingService.restoreTransactions()) {
                observer.postPurchaseStateChange(productId, true, true);
            }
            observer.postRestoreTransactions(true);
        }
        return true;
    }

    /**
     * False when the store refuses the request; otherwise the checkout's outcome reaches the
     * observer.
     */
    public boolean requestPurchase(String productId, String developerPayload) {
        if (!MarketBillingService.checkBillingSupported()) {
            return false;
        }
        boolean paid = MarketBillingService.requestPurchase(productId, developerPayload);
        PurchaseObserver observer = PurchaseObserverRegistry.observer;
        if (observer != null) {
            observer.postPurchaseStateChange(productId, paid, false);
        }
        return true;
    }

    /**
     * The store is called in this process, so nothing is bound.
     */
    public void unbind() {
    }
}
