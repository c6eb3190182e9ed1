/*
 * Posted by LogoutRunnable when logout throws; reports onLoginError, so authorization ends without
 * the dialog.
 */
package com.pelbeza.android.util.facebook;

class LogoutErrorRunnable implements Runnable {

    final LogoutRunnable logoutRunnable;

    LogoutErrorRunnable(LogoutRunnable logoutRunnable) {
        this.logoutRunnable = logoutRunnable;
    }

    public void run() {
        this.logoutRunnable.callback.onLoginError(this.logoutRunnable.authorizer.facebook);
    }
}
