/*
 * Receives the banner's load result, records it in the owner's loaded flag, tells the listener,
 * then clears loading so the next refresh may request again; the owner's listener must be set
 * before any request.
 */
package com.pelbeza.android.ads.provider;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

class SmartAdResponseHandler implements SASAdView.AdResponseHandler {

    final SmartAdBanner owner;

    SmartAdResponseHandler(SmartAdBanner owner) {
        this.owner = owner;
    }

    @Override
    public void adLoadingFailed(Exception e) {
        this.owner.loaded = false;
        this.owner.listener.onAdLoaded(this.owner.loaded);
        this.owner.loading.set(false);
    }

    @Override
    public void adLoadingCompleted(SASAdElement adElement) {
        this.owner.loaded = true;
        this.owner.listener.onAdLoaded(this.owner.loaded);
        this.owner.loading.set(false);
    }
}
