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
  public void afterTextChanged(Editable arg0)
  {

  }

  @Override
  public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
  {

  }

  @Override
  public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
  {
    activity.onFieldChanged(activity.usernameInput);
  }
}
