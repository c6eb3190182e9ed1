/*
 * Ends the registration screen after a successful sign-up; RESULT_OK is set before finish so the
 * starting activity receives it with the result.
 */
package com.pelbeza.android.activity;

import android.app.Activity;

class SuccessFinishRunnable implements Runnable {
    final RegistrationSuccessClickListener clickListener;

    SuccessFinishRunnable(RegistrationSuccessClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.registrationTask.activity.setResult(Activity.RESULT_OK);
        clickListener.registrationTask.activity.finish();
    }
}
