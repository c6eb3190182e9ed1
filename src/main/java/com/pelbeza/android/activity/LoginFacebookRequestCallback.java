/*
 * Facebook login outcome handler for the login screen. Every outcome dismisses the dialog with id
 * 512, and a successful login then runs FacebookConnectTask with the activity's Facebook object.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.util.facebook.FacebookCallback;
import com.facebook.android.Facebook;

class LoginFacebookRequestCallback implements FacebookCallback {

    final LoginActivity activity;

    LoginFacebookRequestCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(Facebook facebook) {
        activity.dismissDialog(512);
        // Any exception thrown while creating or starting the task is caught and only its message
        // is logged.
        try {
            new FacebookConnectTask(activity).execute(activity.facebook);
        } catch (Exception e) {
            GeneralUtils.logWithTag("LoginActivity","MeRequest failed: "+e.getMessage());
        }
    }

    @Override
    public void onLoginError(Facebook facebook) {
        activity.dismissDialog(512);
    }

    @Override
    public void onLogout(Facebook facebook) {
        activity.dismissDialog(512);
    }
}
