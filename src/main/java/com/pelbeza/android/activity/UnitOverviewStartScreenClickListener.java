/*
 * Click handler for the start screen dialog's login and register buttons: it closes the dialog,
 * then opens LoginActivity or RegistrationActivity for a result.
 */
package com.pelbeza.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelbeza.android.app.R;

class UnitOverviewStartScreenClickListener implements View.OnClickListener {
    final UnitOverviewActivity activity;
    final Dialog dialog;

    UnitOverviewStartScreenClickListener(UnitOverviewActivity unitOverviewActivity, Dialog dialog) {

        this.activity = unitOverviewActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Both screens share request code 1234568789, so the request code alone does not tell them
        // apart; any other view id only closes the dialog.
        switch (view.getId()) {
            case R.id.startscreen_login:
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(loginIntent, 1234568789);
                break;
            case R.id.startscreen_register:
                Intent registrationIntent = new Intent(activity, RegistrationActivity.class);
                activity.startActivityForResult(registrationIntent, 1234568789);
                break;
        }
    }
}
