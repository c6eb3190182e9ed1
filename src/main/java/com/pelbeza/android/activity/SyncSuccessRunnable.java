/*
 * Updates the login screen on the UI thread after a successful progress sync. It shows the user
 * name and last sync time, dismisses dialog 64, and marks the user logged in. It refreshes the
 * tree image and premium label and prunes invalid mistakes. It finishes the activity with
 * RESULT_OK when the listener asks for that.
 */
package com.pelbeza.android.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.pelbeza.android.data.sync.Progress;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class SyncSuccessRunnable implements Runnable
{
  final Object syncData;
  final LoginSyncListener parent;

  SyncSuccessRunnable(LoginSyncListener listener, Object data)
  {
    this.parent = listener;
    syncData = data;
  }

  @Override
  public void run()
  {
    // The sync result must be a Progress; any other type throws ClassCastException here.
    Progress progress = (Progress) syncData;
    Date syncDate = new Date(progress.getSyncTimestamp());
    // Without a pattern, SimpleDateFormat uses the default locale's short date and time style, so
    // the shown format varies by device locale.
    SimpleDateFormat syncFormat = new SimpleDateFormat();
    parent.activity.nicknameText.setText(parent.activity.getString(R.string.loggedin, progress.getUserName()));
    parent.activity.introText.setText(parent.activity.getString(R.string.lastsync, progress.getUserName(), syncFormat.format(syncDate)));
    parent.activity.dismissDialog(64);

    parent.activity.loggedIn = true;

    ImageView tree = (ImageView) parent.activity.findViewById(R.id.login_img_tree);
    tree.setImageDrawable(GeneralUtils.getTreeDrawable(parent.activity));

    parent.activity.premiumText.setVisibility((parent.session.isPremium()) ? View.VISIBLE : View.INVISIBLE);

    parent.session.removeInvalidMistakes(parent.activity);

    // Only listeners created with finishOnSuccess close the screen; otherwise the user stays on
    // the updated login view.
    if (parent.finishOnSuccess)
    {
      parent.activity.setResult(Activity.RESULT_OK);
      parent.activity.finish();
    }
  }
}
