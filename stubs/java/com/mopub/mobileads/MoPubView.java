package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the MoPub SDK's banner view (an ad service that can't be had here). loadAd shows a
 * solid placeholder banner with the word "Ad" and reports it loaded, posted to the main thread as
 * the SDK would.
 */
public class MoPubView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAdLoadedListener onAdLoadedListener;

    public MoPubView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        onAdLoadedListener = listener;
    }

    // the placeholder never fails, so this listener is not kept
    public void setOnAdFailedListener(OnAdFailedListener listener) {
    }

    public void loadAd() {
        setBackgroundColor(Color.rgb(0, 102, 153));
        setText("Ad");
        handler.post(new Runnable() {
            public void run() {
                if (onAdLoadedListener != null) {
                    onAdLoadedListener.OnAdLoaded(MoPubView.this);
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        onAdLoadedListener = null;
        setText(null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public interface OnAdLoadedListener {
        void OnAdLoaded(MoPubView view);
    }

    public interface OnAdFailedListener {
        void OnAdFailed(MoPubView view);
    }
}
