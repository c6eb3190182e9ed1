/*
 * Runs on a background thread started by FacebookAuthorizer.authorize: logs the session out, then
 * sends message 0 to the AuthorizeHandler, which opens the dialog. If either step throws, the
 * error is logged and onLoginError is posted to the authorizer's handler instead.
 */
package com.pelbeza.android.util.facebook;

import android.app.Activity;

import com.pelbeza.android.util.GeneralUtils;

class LogoutRunnable implements Runnable {

    final FacebookAuthorizer authorizer;
    final Activity activity;
    final FacebookCallback callback;

    LogoutRunnable(FacebookAuthorizer authorizer, Activity activity, FacebookCallback facebookCallback) {
        this.authorizer = authorizer;
        this.activity = activity;
        callback = facebookCallback;
    }

    public void run() {
        try {
            authorizer.facebook.logout(activity);
            authorizer.authorizeHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            GeneralUtils.logWithTag("FacebookAuthUtil", "Failed to logout. " + e.getMessage());
            authorizer.handler.post(new LogoutErrorRunnable(this));
        }
    }
}
