/*
 * Closes the dialog given at construction when the attached view is clicked; the held activity is
 * not used by the click itself.
 */
package com.pelbeza.android.activity;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
  final MainActivity activity;
  final Dialog dialog;

  DismissDialogListener(MainActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    dialog.dismiss();
  }
}
