package com.pelbeza.android.ads;

import android.view.View;

// One partner's ad view as AdManager drives it.
public interface AdView {
    View getView();

    boolean isAdLoaded();

    void show();

    void hide();

    void reset();

    void refresh();

    void destroy();
}
