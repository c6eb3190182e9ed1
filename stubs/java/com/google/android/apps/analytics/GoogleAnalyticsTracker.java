/*
 * Each call only logs under the GoogleAnalytics tag; unlike the real tracker, no hits are stored
 * or sent anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics (v1) tracker (a tracking service): it logs each call and keeps
 * nothing.
 */
public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalytics";
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        Log.i(TAG, "startNewSession " + accountId + " " + dispatchPeriod);
    }

    public void trackPageView(String page) {
        Log.i(TAG, "trackPageView " + page);
    }

    public void stopSession() {
        Log.i(TAG, "stopSession");
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
    }

    public void setCustomVar(int index, String name, String value, int scope) {
        Log.i(TAG, "setCustomVar " + index + " " + name + "=" + value + " " + scope);
    }
}
