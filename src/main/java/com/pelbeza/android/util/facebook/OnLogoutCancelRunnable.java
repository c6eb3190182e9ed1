/*
 * Posted by AuthDialogListener.onCancel; the cancel reaches the callback as onLogout on the
 * authorizer's handler thread.
 */
package com.pelbeza.android.util.facebook;

class OnLogoutCancelRunnable implements Runnable {

    final AuthDialogListener listener;

    OnLogoutCancelRunnable(AuthDialogListener authDialogListener) {
        this.listener = authDialogListener;
    }

    public void run() {
        this.listener.authorizeHandler.callback.onLogout(this.listener.authorizeHandler.authorizer.facebook);
    }
}
