package com.pelbeza.android.billing;

/**
 * Holds the one observer that BillingService hands the store's answers to. Answers that come
 * while none is registered are dropped.
 */
public class PurchaseObserverRegistry {
    static PurchaseObserver observer;

    public static synchronized void register(PurchaseObserver purchaseObserver) {
        observer = purchaseObserver;
    }

    public static synchronized void unregister(PurchaseObserver purchaseObserver) {
        if (observer == purchaseObserver) {
            observer = null;
        }
    }
}
