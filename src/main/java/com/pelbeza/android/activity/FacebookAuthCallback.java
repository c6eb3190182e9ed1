/*
 * Reacts to Facebook login on the registration screen. A successful login starts a
 * FacebookProfileTask with the activity's own Facebook instance to prefill the form. A login error
 * or a logout closes the activity.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.util.facebook.FacebookCallback;
import com.facebook.android.Facebook;

class FacebookAuthCallback implements FacebookCallback
{
  final RegistrationActivity activity;

  FacebookAuthCallback(RegistrationActivity act)
  {
    activity = act;
  }

  @Override
  public void onLoginError(Facebook fb)
  {
    activity.finish();
  }

  @Override
  public void onLoginSuccess(Facebook fb)
  {
    new FacebookProfileTask(activity).execute(new Facebook[] { activity.facebook });
  }

  @Override
  public void onLogout(Facebook fb)
  {
    activity.finish();
  }
}
