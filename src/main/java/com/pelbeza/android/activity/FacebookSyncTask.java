/*
 * Signs in with a Facebook account by syncing progress under the Facebook email. A worker thread
 * fetches the "me" profile through restfb with the access token. When an email is present it saves
 * and archives the current progress and renames it to that email. It then stores the Facebook id,
 * token and expiry and sends the serialized progress to the web service with a
 * FacebookSyncListener. Results go through notifySyncResult to the UI thread, where dialog 64 is
 * dismissed.
 */
package com.pelbeza.android.activity;

import android.os.AsyncTask;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.net.WebserviceClient;
import com.facebook.android.Facebook;
import com.restfb.DefaultFacebookClient;
import com.restfb.FacebookClient;
import com.restfb.types.User;

class FacebookSyncTask extends AsyncTask<Facebook, Void, Boolean>
{
  final LoginActivity                   activity;

  FacebookSyncTask(LoginActivity activity)
  {
    this.activity = activity;
  }

  protected Boolean fetchFacebookProfile(Facebook... params)
  {
    Facebook fb = params[0];
    FacebookClient facebookClient = new DefaultFacebookClient(fb.getAccessToken());
    try
    {
      User user = facebookClient.fetchObject("me", User.class);

      // A profile without an email reports code 1; an exception reports code 0.
      if (user != null && user.getEmail() != null)
      {
        ProgressManager session = ProgressManager.getInstance();
        // Saving and archiving come before the rename and before the new identity fields are set.
        session.saveProgress();
        session.archiveActiveUserProgress();

        session.renameActiveUserProgress(user.getEmail());

        session.setEmail(user.getEmail());
        session.setFbUserId(user.getId());
        session.setFbToken(fb.getAccessToken());
        session.setFbExpire(fb.getAccessExpires());

        String serializedData = session.serializeProgressRequest(user.getEmail());
        new WebserviceClient().syncProgress(serializedData, new FacebookSyncListener(this));
      }
      else
      {
        notifySyncResult(1, false, null);
      }
    }
    catch (Exception e)
    {
      notifySyncResult(0, false, null);
      return false;
    }

    return true;
  }

  @Override
  protected void onPreExecute()
  {
    activity.showDialog(64);
  }

  @Override
  protected Boolean doInBackground(Facebook... params)
  {
    return fetchFacebookProfile(params);
  }

  /**
   * Posts a SyncResultRunnable to the UI thread, so it can be called from the worker thread or
   * from web service callbacks.
   */
  void notifySyncResult(int errorCode, boolean success, String emailID)
  {
    activity.runOnUiThread(new SyncResultRunnable(this, success, errorCode));
  }
}
