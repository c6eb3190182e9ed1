/*
 * Login callback for the click listener's activity, and every outcome takes dialog 5000 off the
 * screen. On success the session's expiry and access token are stored in ProgressManager and saved
 * before the activity reloads its content.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.util.facebook.FacebookCallback;
import com.facebook.android.Facebook;

/**
 * The click listener's activity owns dialog 5000.
 */
class FacebookLoginListener implements FacebookCallback {
    final FacebookDialogClickListener clickListener;

    FacebookLoginListener(FacebookDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onLoginSuccess(Facebook facebook) {
        clickListener.activity.dismissDialog(5000);
        final ProgressManager progressManager = ProgressManager.getInstance();
        progressManager.setFbExpire(Long.valueOf(facebook.getAccessExpires()));
        progressManager.setFbToken(facebook.getAccessToken());
        progressManager.saveProgress();
        clickListener.activity.reloadContent();
    }

    @Override
    public void onLoginError(Facebook facebook) {
        clickListener.activity.dismissDialog(5000);
    }

    @Override
    public void onLogout(Facebook facebook) {
        // removeDialog, unlike dismissDialog, discards the managed dialog, so the next
        // showDialog(5000) builds it anew.
        clickListener.activity.removeDialog(5000);
    }
}
