/*
 * Facebook login outcome handler that dismisses the dialog with id 512 in every case. On success
 * it also starts FacebookSyncTask with the Facebook object the callback received.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.util.facebook.FacebookCallback;
import com.facebook.android.Facebook;

class LoginFacebookTaskCallback implements FacebookCallback {
    
    final LoginActivity activity;
    
    LoginFacebookTaskCallback(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onLoginSuccess(Facebook facebook) {
    	activity.dismissDialog(512);
    	new FacebookSyncTask(activity).execute(facebook);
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
