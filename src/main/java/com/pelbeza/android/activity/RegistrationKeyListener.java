/*
 * Forwards every key event on a registration field to onFieldChanged, whose return value tells the
 * framework whether the event is consumed.
 */
package com.pelbeza.android.activity;

import android.view.KeyEvent;
import android.view.View;

class RegistrationKeyListener implements View.OnKeyListener
{
  final RegistrationActivity activity;

  RegistrationKeyListener(RegistrationActivity act) {
    activity = act;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    return activity.onFieldChanged(view);
  }
}
