/*
 * Button handler for the no-connection dialog that RegistrationTask shows when no response came
 * back; it only closes the dialog and leaves the form open.
 */
package com.pelbeza.android.activity;

import android.content.DialogInterface;

class NoConnectionClickListener implements DialogInterface.OnClickListener {
    final RegistrationTask registrationTask;

    NoConnectionClickListener(RegistrationTask registrationTask) {
        this.registrationTask = registrationTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
