/*
 * Submits the held activity's registration form whenever the attached view is clicked.
 */
package com.pelbeza.android.activity;

import android.view.View;

class RegistrationClickListener implements View.OnClickListener
{
  final RegistrationActivity activity;

  RegistrationClickListener(RegistrationActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v)
  {
    activity.submitRegistration();
  }
}
