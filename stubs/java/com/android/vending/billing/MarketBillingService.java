package com.android.vending.billing;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app store's in-app billing service (Google Play), which can't be had here.
 * Billing is supported, nothing was ever bought and every checkout ends unpaid. Only a test's own
 * call to markPurchased records a product as bought; restoreTransactions then reports it.
 */
public final class MarketBillingService {
    private static final Set<String> purchased = new LinkedHashSet<String>();

    public static boolean checkBillingSupported() {
        return true;
    }

    /**
     * Returns whether the checkout was paid: never here.
     */
    public static boolean requestPurchase(String productId, String developerPayload) {
        return false;
    }

    public static synchronized List<String> restoreTransactions() {
        return new ArrayList<String>(purchased);
    }

    /**
     * For tests only: nothing in the app calls it.
     */
    public static synchronized void markPurchased(String productId) {
        purchased.add(productId);
    }
}
