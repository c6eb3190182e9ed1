/*
 * Network listener for the voucher request. Both outcomes are handed to the UI thread through
 * runOnUiThread: on success the response is cast to a String, logged and passed to
 * LoginVoucherResponseRunnable, and on error LoginVoucherErrorRunnable runs.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.net.RequestListener;
import com.pelbeza.android.util.GeneralUtils;

class LoginVoucherCallback implements RequestListener {

    final LoginActivity activity;
    
    LoginVoucherCallback(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(final int id, final Object response) {
        final String xml = (String)response;
        GeneralUtils.logDebug("Voucher Response Xml: " + xml);
        activity.runOnUiThread(new LoginVoucherResponseRunnable(this, xml));
    }

    @Override
    public void onError(final int id, final Exception exception, final String response) {
        activity.runOnUiThread(new LoginVoucherErrorRunnable(this));
    }
}
