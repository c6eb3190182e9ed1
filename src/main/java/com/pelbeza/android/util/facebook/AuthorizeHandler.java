/*
 * Opens the authorize dialog when LogoutRunnable sends message 0 after logging out; other messages
 * are ignored. It is built in FacebookAuthorizer.authorize, so it runs on that caller's looper.
 */
package com.pelbeza.android.util.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class AuthorizeHandler extends Handler {

    final FacebookAuthorizer authorizer;
    final Activity activity;
    final FacebookCallback callback;
    final String[] permissions;

    AuthorizeHandler(FacebookAuthorizer authorizer, Activity activity, FacebookCallback facebookCallback, String[] permissions) {
        this.authorizer = authorizer;
        this.activity = activity;
        callback = facebookCallback;
        this.permissions = permissions;
    }

    public void handleMessage(Message message) {
        if (message.what == 0) {
            // A finishing activity gets no dialog; the callback, if any, gets onLogout instead.
            if (activity.isFinishing()) {
                if (callback != null) {
                    callback.onLogout(authorizer.facebook);
                    return;
                }
                return;
            }
            authorizer.facebook.authorize(activity, permissions, new AuthDialogListener(this));
        }
    }
}
