/*
 * Wraps a MoPub banner view as one of the manager's ads. Requests happen only through refresh,
 * guarded by refreshing so one is pending at a time; the load callbacks update adLoaded, clear the
 * guard and report to the listener. show and hide track an active flag whose changes raise
 * visibilityDirty, which PatchedMoPubView reads to decide whether to pass window visibility on to
 * MoPub.
 */
package com.pelbeza.android.ads.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelbeza.android.ads.AdListener;
import com.pelbeza.android.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.OnAdFailedListener;
import com.mopub.mobileads.MoPubView.OnAdLoadedListener;

import static com.pelbeza.android.util.GeneralUtils.logWithTag;

// AdView wrapper for MoPub banners
public class MoPubAdView implements AdView,
                                    OnAdFailedListener,
                                    OnAdLoadedListener {

    private AdListener listener;
    private MoPubView mopubView;
    /**
     * Starts true, and reset returns it to true, so the view counts as a candidate until a request
     * actually fails.
     */
    private boolean adLoaded = true;
    private String adUnitId;
    private boolean active = false;
    /**
     * Set when loadAd is called and cleared by its result or by reset. While it is set, refresh
     * makes no further request.
     */
    private boolean refreshing = false;
    /**
     * Package-visible so PatchedMoPubView can read it and clear it after forwarding one visibility
     * change.
     */
    boolean visibilityDirty = false;

    public MoPubAdView(String adUnit) {
        this.adUnitId = adUnit;
    }

    public void init(Activity ctx, Context pelbezaContext) {
        this.mopubView = new PatchedMoPubView(this, ctx);
        this.mopubView.setVisibility(View.GONE);
        // With autorefresh off, new ads come only from refresh, driven by the manager's chain and
        // timer.
        this.mopubView.setAutorefreshEnabled(false);
        this.mopubView.setAdUnitId(this.adUnitId);
        this.mopubView.setOnAdLoadedListener(this);
        this.mopubView.setOnAdFailedListener(this);

        // active is already false here, so this leaves visibilityDirty false.
        hide();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this.mopubView;
    }

    @Override
    public void OnAdFailed(MoPubView view) {
        logWithTag("MoPub", "MoPubAdView::OnAdFailed");
        this.adLoaded = false;
        // Cleared before notifying so the manager's follow-up can request again; adLoaded is now
        // false, so that follow-up skips this view.
        this.refreshing = false;
        if (this.listener != null) {
            this.listener.onAdLoaded(this.adLoaded);
        }
    }

    @Override
    public void OnAdLoaded(MoPubView view) {
        logWithTag("MoPub", "MoPubAdView::OnAdLoaded");
        this.adLoaded = true;
        this.refreshing = false;
        if (this.listener != null) {
            listener.onAdLoaded(this.adLoaded);
        }
    }

    @Override
    public boolean isAdLoaded() {
        return this.adLoaded;
    }

    @Override
    public void show() {
        logWithTag("MoPub", "MoPubAdView::show");
        setActive(true);
        if (this.mopubView != null) {
            this.mopubView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        logWithTag("MoPub", "MoPubAdView::hide");
        setActive(false);
        if (this.mopubView != null) {
            this.mopubView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        logWithTag("MoPub", "MoPubAdView::reset");
        hide();
        this.adLoaded = true;
        this.active = false;
        // Lets the next refresh request again even if an earlier request never answered.
        this.refreshing = false;

    }

    private void setActive(boolean newActive) {
        logWithTag("MoPub", "MoPubAdView::activate:" + newActive);
        // we only need an update if the state changed
        if (this.active == newActive) {
            this.visibilityDirty = false;
        } else {
            this.active = newActive;
            this.visibilityDirty = true;
        }
    }

    @Override
    public void refresh() {
        logWithTag("MoPub", "MoPubAdView::refresh");
        // A call while a request is pending, such as a timer tick during a failure fallback, makes
        // no request. The view stays GONE until show is called after a successful load.
        if ((this.mopubView != null) && (!this.refreshing)) {
            this.refreshing = true;
            this.mopubView.loadAd();
        }
    }

    @Override
    public void destroy() {
        logWithTag("MoPub", "MoPubAdView::destroy");
        // Does nothing if init was never called.
        if (this.mopubView != null) {
            this.mopubView.destroy();
        }
    }
}
