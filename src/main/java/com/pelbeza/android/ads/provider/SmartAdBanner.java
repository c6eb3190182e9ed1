/*
 * Wraps a Smart Ad Server banner as the first ad in the manager's chain; refresh makes it visible
 * and starts a request whose result SmartAdResponseHandler writes back into loaded and loading and
 * reports to the listener.
 */
package com.pelbeza.android.ads.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pelbeza.android.ads.AdListener;
import com.pelbeza.android.ads.AdView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.concurrent.atomic.AtomicBoolean;

// AdView wrapper for Smart Ad Server banners.
public class SmartAdBanner implements AdView {

    private SASBannerView banner;
    /**
     * Starts true, and reset sets it true again, so the banner is a candidate until a request
     * fails.
     */
    boolean loaded = true;
    private SASAdView.AdResponseHandler responseHandler;
    /**
     * True while a request is pending; only the response handler clears it.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    AdListener listener;

    public SmartAdBanner() {}

    public void init(final Activity ctx, final Context pelbezaContext) {

        this.banner = new SASBannerView(ctx);
        this.banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.banner.setVisibility(View.VISIBLE);
        responseHandler = new SmartAdResponseHandler(this);
    }

    public void setListener(final AdListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this.banner;
    }

    @Override
    public boolean isAdLoaded() {
        return this.loaded;
    }

    @Override
    public void show() {
        this.banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        this.banner.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // init must have run first, since it creates banner and responseHandler.
        show();
        if (!this.loading.get()) {
            this.loading.set(true);
            this.banner.loadAd(0, "YOUR_PAGE_ID", 0, true, "", this.responseHandler);
        }
    }

    @Override
    public void reset() {
        // loading is left unchanged, so a request that is still pending keeps blocking refresh.
        this.loaded = true;
        this.banner.reset();
    }

    @Override
    public void destroy() {
        this.banner.onDestroy();
    }
}
