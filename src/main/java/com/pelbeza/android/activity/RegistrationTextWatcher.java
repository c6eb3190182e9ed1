/*
 * On every text change re-runs onFieldChanged for the username input, whichever field the watcher
 * is attached to; the before and after hooks do nothing.
 */
package com.pelbeza.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RegistrationTextWatcher implements TextWatcher
{
  final RegistrationActivity activity;

  RegistrationTextWatcher(RegistrationActivity act) {
    activity = act;
  }

  @Override
  public void afterTextChanged(Editable s)
  {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    activity.onFieldChanged(activity.usernameInput);
  }
}
