package com.pelbeza.android.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps the purchased product ids and each product's download state in preferences, so both
 * survive a restart. init(Context) must run before any other call.
 */
public class BillingManager {
    private static BillingManager instance;

    private SharedPreferences prefs;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("billing", Context.MODE_PRIVATE);
    }

    public Vector<String> getPurchasedProducts() {
        return new Vector<String>(prefs.getStringSet("purchased", new HashSet<String>()));
    }

    void addPurchasedProduct(String productId) {
        Set<String> products = new HashSet<String>(getPurchasedProducts());
        products.add(productId);
        prefs.edit().putStringSet("purchased", products).commit();
    }

    /**
     * Null when no state was ever set for the product.
     */
    public CourseDownloadInfo getCourseDownloadInfo(String productId) {
        String state = prefs.getString("download_" + productId, null);
        return state == null ? null : new CourseDownloadInfo(DownloadState.valueOf(state));
    }

    public void setDownloadState(String productId, DownloadState downloadState) {
        prefs.edit().putString("download_" + productId, downloadState.name()).commit();
    }
}
