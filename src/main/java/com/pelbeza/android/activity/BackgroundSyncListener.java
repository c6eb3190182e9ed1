/*
 * Receives the outcome of a background sync request and only writes a log line under the
 * PelbezaActivity tag, one message for success and one for failure. The request id, response and
 * exception are not inspected.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.net.RequestListener;
import com.pelbeza.android.util.GeneralUtils;

class BackgroundSyncListener implements RequestListener {

    final PelbezaActivity activity;

    BackgroundSyncListener(PelbezaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final int id, final Object response) {
        GeneralUtils.logWithTag("PelbezaActivity", "Background sync ok!");
    }

    @Override
    public void onError(final int id, final Exception exception, final String response) {
        GeneralUtils.logWithTag("PelbezaActivity", "Background sync failed");
    }
}
