package com.pelbeza.android.ads;

// Callback through which the ad partners' views report the result of loading an ad.
public interface AdListener {
    /**
     * Called after each load attempt. False means the attempt failed.
     */
    void onAdLoaded(boolean success);
}
