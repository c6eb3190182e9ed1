/*
 * Posted by AuthDialogListener.onFacebookError; reports onLoginError with the authorizer's
 * Facebook object on the authorizer's handler thread.
 */
package com.pelbeza.android.util.facebook;

class OnLoginErrorRunnable implements Runnable {

    final AuthDialogListener listener;

    OnLoginErrorRunnable(AuthDialogListener authDialogListener) {
        this.listener = authDialogListener;
    }

    public void run() {
        this.listener.authorizeHandler.callback.onLoginError(this.listener.authorizeHandler.authorizer.facebook);
    }
}
