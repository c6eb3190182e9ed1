/*
 * Posted by AuthDialogListener.onComplete; reports onLoginSuccess on the authorizer's handler
 * thread, without the dialog's result bundle.
 */
package com.pelbeza.android.util.facebook;

class OnLoginSuccessRunnable implements Runnable {

    final AuthDialogListener listener;

    OnLoginSuccessRunnable(AuthDialogListener authDialogListener) {
        this.listener = authDialogListener;
    }

    public void run() {
        this.listener.authorizeHandler.callback.onLoginSuccess(this.listener.authorizeHandler.authorizer.facebook);
    }
}
