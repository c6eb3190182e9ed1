/*
 * Handles a dialog button press by showing dialog 5000 and starting Facebook authorization. It
 * uses the activity's Facebook instance, the shared permission list and a FacebookLoginListener
 * built on this listener. The pressed button is not checked.
 */
package com.pelbeza.android.activity;

import android.content.DialogInterface;

import com.pelbeza.android.util.FacebookPermissions;
import com.pelbeza.android.util.facebook.FacebookAuthorizer;

class FacebookDialogClickListener implements DialogInterface.OnClickListener
{
  final PelbezaFacebookActivity activity;

  FacebookDialogClickListener(PelbezaFacebookActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.showDialog(5000);
    new FacebookAuthorizer(activity.facebook).authorize(activity, FacebookPermissions.PERMISSIONS, new FacebookLoginListener(this));
  }
}
