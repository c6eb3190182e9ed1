package com.pelbeza.android.util.facebook;

import android.app.Activity;
import android.os.Handler;

import com.facebook.android.Facebook;

/**
 * Drives one Facebook login: log out on a worker thread, then open the authorize dialog, then
 * report the result through the handlers below.
 */
public class FacebookAuthorizer {

    String[] permissions;
    FacebookCallback callback;
    Handler authorizeHandler;

    Facebook facebook;
    /**
     * Bound to the Looper of the thread that constructs this object, so every callback result is
     * delivered on that thread.
     */
    Handler handler = new Handler();

    public FacebookAuthorizer(Facebook facebook) {
        this.facebook = facebook;
    }

    // Logs out on a background thread first; the authorize dialog is opened once that is done.
    public void authorize(Activity activity, String[] permissions, FacebookCallback facebookCallback) {
        this.permissions = permissions;
        callback = facebookCallback;
        // Must be assigned before the logout thread starts, because LogoutRunnable reads
        // authorizeHandler as soon as logout finishes.
        authorizeHandler = new AuthorizeHandler(this, activity, facebookCallback, permissions);
        new Thread(new LogoutRunnable(this, activity, facebookCallback)).start();
    }
}
