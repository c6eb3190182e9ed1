/*
 * Handles the result of the Facebook authorization started by LoginFacebookClickListener. Each
 * outcome closes the dialog with id 512 that the listener opened. A successful login also stores
 * the access token and its expiry in ProgressManager and saves the progress.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.util.facebook.FacebookCallback;
import com.facebook.android.Facebook;

class LoginFacebookCallback implements FacebookCallback {
    
    final LoginFacebookClickListener parent;

    LoginFacebookCallback(LoginFacebookClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onLoginSuccess(Facebook facebook) {
        parent.activity.dismissDialog(512);
        ProgressManager manager = ProgressManager.getInstance();
        manager.setFbExpire(Long.valueOf(facebook.getAccessExpires()));
        manager.setFbToken(facebook.getAccessToken());
        manager.saveProgress();
    }

    @Override
    public void onLoginError(Facebook facebook) {
        parent.activity.dismissDialog(512);
    }

    @Override
    public void onLogout(Facebook facebook) {
        parent.activity.removeDialog(512);
    }
}
