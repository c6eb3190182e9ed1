/*
 * Checks on a worker thread whether the stored Facebook token is still valid and asks the main
 * activity to show a reauthorization dialog if it is not.
 */
package com.pelbeza.android.activity;

import android.os.AsyncTask;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.util.facebook.SharingUtil;

class SessionCheckTask extends AsyncTask<Boolean, Void, Boolean>
{

  final MainActivity activity;

  SessionCheckTask(MainActivity act)
  {
    activity = act;
  }

  protected Boolean checkSession(Boolean... params)
  {
    ProgressManager session = ProgressManager.getInstance();

    if (session.hasFbUser())
    {
      return Boolean.valueOf(SharingUtil.isTokenValid(session.getFbToken()));
    }
    else
    {
      // Sessions without a Facebook user count as valid and never trigger the dialog.
      return true;
    }
  }

  protected void onSessionChecked(Boolean result)
  {
    // The identity test matches only Boolean.FALSE, which valueOf returns for an invalid token.
    if (result == Boolean.FALSE)
    {
      activity.showReauthDialog();
    }
  }

  @Override
  protected Boolean doInBackground(Boolean... params)
  {
    return checkSession(params);
  }

  @Override
  protected void onPostExecute(Boolean result)
  {
    onSessionChecked(result);
  }
}
