package com.smartadserver.android.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.smartadserver.android.library.model.SASAdElement;

/**
 * Stand-in for the SmartAdServer SDK's ad view (an ad service that can't be had here). loadAd
 * shows a solid placeholder banner with the word "Ad" and reports it loaded to the handler,
 * posted to the main thread as the SDK would.
 */
public class SASAdView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SASAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, final AdResponseHandler responseHandler) {
        setBackgroundColor(Color.rgb(153, 51, 0));
        setText("Ad");
        handler.post(new Runnable() {
            public void run() {
                responseHandler.adLoadingCompleted(new SASAdElement());
            }
        });
    }

    // clears the shown ad
    public void reset() {
        setText(null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        reset();
    }

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }
}
