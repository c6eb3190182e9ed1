package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

// Stand-in for the SmartAdServer SDK's banner view; the placeholder lives in SASAdView.
public class SASBannerView extends SASAdView {
    public SASBannerView(Context context) {
        super(context);
    }
}
