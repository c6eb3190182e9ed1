/*
 * Resets the login screen on the UI thread after a failed progress sync: it dismisses dialog 64,
 * archives progress, clears the credentials, marks the user logged out and reopens progress before
 * choosing an error dialog.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.courseaccess.ProgressManager;

class SyncFailureRunnable implements Runnable
{
  final int errorCode;
  final LoginSyncListener parent;

  SyncFailureRunnable(LoginSyncListener listener, int errorCode)
  {
    this.parent = listener;
    this.errorCode = errorCode;
  }

  @Override
  public void run()
  {
    parent.activity.dismissDialog(64);
    ProgressManager session = ProgressManager.getInstance();
    // Must be computed before the password is cleared below.
    boolean facebookOnly = !session.hasPassword() && session.hasFbUser();
    session.archiveActiveUserProgress();

    session.setUserName(null);
    session.setPassword(null);
    session.setEmail(null);
    parent.activity.animateVoucherPanel(false);

    parent.activity.loggedIn = false;
    session.openActiveUserProgress();

    // The session is reset even when the activity is finishing; only the error dialog is skipped.
    if (parent.activity.isFinishing()) {
      return;
    }
    // Code 1 shows dialog 2048 for Facebook-only accounts and 1024 otherwise, code 0 shows 256,
    // and any other code shows nothing.
    switch (errorCode)
    {
      case 1 :
        if (facebookOnly)
        {
          parent.activity.showDialog(2048);
        }
        else
        {
          parent.activity.showDialog(1024);
        }
        break;

      case 0 :
        parent.activity.showDialog(256);
        break;
    }
  }
}
