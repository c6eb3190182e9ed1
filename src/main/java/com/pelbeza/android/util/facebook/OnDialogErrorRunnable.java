/*
 * Posted by AuthDialogListener.onError; reports onLoginError on the authorizer's handler thread,
 * as an SDK error does.
 */
package com.pelbeza.android.util.facebook;

class OnDialogErrorRunnable implements Runnable {

    final AuthDialogListener listener;

    OnDialogErrorRunnable(AuthDialogListener authDialogListener) {
        this.listener = authDialogListener;
    }

    public void run() {
        this.listener.authorizeHandler.callback.onLoginError(this.listener.authorizeHandler.authorizer.facebook);
    }
}
