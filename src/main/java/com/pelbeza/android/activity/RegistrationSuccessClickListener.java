/*
 * Continue handler for the registration success dialog: it closes the dialog, then posts
 * SuccessFinishRunnable, which returns RESULT_OK and finishes the registration screen.
 */
package com.pelbeza.android.activity;

import android.content.DialogInterface;

class RegistrationSuccessClickListener implements DialogInterface.OnClickListener {
    final RegistrationTask registrationTask;

    RegistrationSuccessClickListener(RegistrationTask registrationTask) {
        this.registrationTask = registrationTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        registrationTask.activity.runOnUiThread(new SuccessFinishRunnable(this));
    }
}
