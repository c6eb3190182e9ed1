/*
 * Routes a tap on the start screen dialog. The dialog closes if it is showing; the Facebook
 * registration, plain registration and login buttons then launch the matching activity for a
 * result, all with the same request code. Facebook registration differs from plain registration
 * only by the "registerWithFacebook" extra. Any other view just closes the dialog.
 */
package com.pelbeza.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelbeza.android.app.R;

class StartScreenClickListener implements View.OnClickListener
{
  final MainActivity activity;
  final Dialog dialog;

  StartScreenClickListener(MainActivity mainActivity, Dialog startScreen)
  {
    activity = mainActivity;
    dialog = startScreen;
  }

  @Override
  public void onClick(View view)
  {
    if (dialog.isShowing())
    {
      dialog.dismiss();
    }

    Intent intent = null;
    switch (view.getId())
    {
      case R.id.startscreen_register_facebook :
        intent = new Intent(activity, RegistrationActivity.class);
        intent.putExtra("registerWithFacebook", true);
        activity.startActivityForResult(intent, 1234568789);
        break;

      case R.id.startscreen_register :
        intent = new Intent(activity, RegistrationActivity.class);
        activity.startActivityForResult(intent, 1234568789);
        break;

      case R.id.startscreen_login :
        intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, 1234568789);
        break;
    }
  }
}
