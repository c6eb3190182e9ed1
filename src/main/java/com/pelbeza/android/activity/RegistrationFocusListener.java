/*
 * When a field loses focus, revalidates the form and updates that field's state. If the view
 * losing focus is the register button and the form is valid, it also submits. Gaining focus does
 * nothing.
 */
package com.pelbeza.android.activity;

import android.view.View;

import com.pelbeza.android.app.R;

class RegistrationFocusListener implements View.OnFocusChangeListener
{
  final RegistrationActivity activity;

  RegistrationFocusListener(RegistrationActivity act) {
    activity = act;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
      return;

    activity.readAndValidateInputs();
    activity.updateFieldState(v.getId(), false);

    if (v.getId() == R.id.register_button)
    {
      if (activity.formValid)
        activity.submitRegistration();
    }
  }
}
