/*
 * Reads the signed-in Facebook user's profile on a worker thread and copies it into the
 * registration form. The worker step stores id, email and name in this task's fields, which
 * onPostExecute then reads on the UI thread. Dialog 1 is shown before and dismissed after,
 * whatever the result.
 */
package com.pelbeza.android.activity;

import android.os.AsyncTask;
import android.view.View;

import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.util.facebook.SharingUtil;
import com.facebook.android.Facebook;
import com.restfb.types.User;

class FacebookProfileTask extends AsyncTask<Facebook, Void, Boolean>
{
  /**
   * Set only when loadFacebookUser returns true; AsyncTask runs doInBackground before
   * onPostExecute, so the UI step sees these writes.
   */
  private String email;
  private String name;
  private String facebookId;

  final RegistrationActivity activity;

  FacebookProfileTask(RegistrationActivity act)
  {
    activity = act;
  }

  protected Boolean loadFacebookUser(Facebook... params)
  {
    try
    {
      User user = SharingUtil.fetchUser(params[0]);

      if (user != null)
      {
        GeneralUtils.logWithTag("RegistrationActivity", "Facebook User data: " + user.toString());

        facebookId = user.getId();
        email = user.getEmail();
        name = user.getName();

        return true;
      }
    }
    catch (Exception e)
    {
      GeneralUtils.logWithTag("RegistrationActivity", "Failed: " + e.getMessage());
    }

    return false;
  }

  protected void applyFacebookData(Boolean userLoaded)
  {
    super.onPostExecute(userLoaded);

    activity.dismissDialog(1);

    // The identity check works because the boolean return values autobox to the cached
    // Boolean.TRUE and Boolean.FALSE.
    if (userLoaded == Boolean.TRUE)
    {

      activity.emailInput.setText(email);
      activity.emailInput.setEnabled(false);
      // For a Facebook registration the email is locked to the Facebook value and the password
      // field is hidden.
      activity.passwordInput.setVisibility(View.GONE);

      activity.facebookNameText.setVisibility(View.VISIBLE);
      activity.facebookNameText.setText(name);

      activity.registrationInfo.email = email;
      // Token and expiry come from the activity's Facebook instance, not from the fetched profile.
      activity.registrationInfo.fbToken = activity.facebook.getAccessToken();
      activity.registrationInfo.fbExpire = activity.facebook.getAccessExpires();
      activity.registrationInfo.fbUid = facebookId;

    }
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    activity.showDialog(1);
  }

  @Override
  protected Boolean doInBackground(Facebook... params)
  {
    return loadFacebookUser(params);
  }

  @Override
  protected void onPostExecute(Boolean result)
  {
    applyFacebookData(result);
  }
}
