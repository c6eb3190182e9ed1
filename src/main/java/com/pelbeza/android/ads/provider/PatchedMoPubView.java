/*
 * MoPub view subclass that filters window visibility callbacks through its owning MoPubAdView, so
 * MoPub only sees a visibility change after a show or hide actually changed the owner's active
 * state.
 */
package com.pelbeza.android.ads.provider;

import android.content.Context;
import android.view.View;

import com.mopub.mobileads.MoPubView;

import static com.pelbeza.android.util.GeneralUtils.logWithTag;

// patched MoPub view
class PatchedMoPubView extends MoPubView {

    final MoPubAdView owner;

    PatchedMoPubView(MoPubAdView owner, Context ctx) {
            super(ctx);
            this.owner = owner;
    }

    // forwards the view's own visibility only when the owner flagged a change
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        logWithTag("MoPub", "MoPubAdView::onWindowVisibilityChanged, visible: " + (visibility == View.VISIBLE) + ", need to update: " + owner.visibilityDirty);

        if (owner.visibilityDirty) {
            super.onWindowVisibilityChanged(getVisibility());
            // One-shot: later window callbacks are ignored until the next show or hide flips
            // active.
            owner.visibilityDirty = false;
        }
    }
}
