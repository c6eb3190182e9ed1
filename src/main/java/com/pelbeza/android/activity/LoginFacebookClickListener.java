/*
 * Dialog button handler that shows the dialog with id 512. It then starts Facebook authorization
 * on the login activity's Facebook object with the app's permission list, and the result is
 * reported to a LoginFacebookCallback.
 */
package com.pelbeza.android.activity;

import android.content.DialogInterface;

import com.pelbeza.android.util.FacebookPermissions;
import com.pelbeza.android.util.facebook.FacebookAuthorizer;

class LoginFacebookClickListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;
    
    LoginFacebookClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDialog(512);
        new FacebookAuthorizer(activity.facebook).authorize(activity,
                FacebookPermissions.PERMISSIONS, new LoginFacebookCallback(this));
    }
}
