/*
 * Button handler for the registration error dialog; it only closes the dialog, so the form stays
 * open and the invalid fields stay marked by RegistrationTask.
 */
package com.pelbeza.android.activity;

import android.content.DialogInterface;

class RegistrationErrorClickListener implements DialogInterface.OnClickListener {
    final RegistrationTask registrationTask;

    RegistrationErrorClickListener(RegistrationTask registrationTask) {
        this.registrationTask = registrationTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
