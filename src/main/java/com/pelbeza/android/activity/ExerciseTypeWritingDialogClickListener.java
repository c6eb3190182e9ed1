/*
 * Handles the buttons of a dialog shown over the writing exercise. Any click first closes the
 * dialog. The register or login button then opens the matching screen, and the remind button
 * finishes the activity.
 */
package com.pelbeza.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelbeza.android.app.R;

class ExerciseTypeWritingDialogClickListener implements View.OnClickListener {

    final ExerciseTypeWritingActivity exerciseActivity;
    final Activity activity;
    final Dialog dialog;

    ExerciseTypeWritingDialogClickListener(ExerciseTypeWritingActivity exerciseActivity,Activity activity, Dialog dialog) {
        this.exerciseActivity = exerciseActivity;
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // The dismiss is skipped when the activity is null or finishing, or when the dialog is
        // null or no longer showing.
        if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        Intent intent;
        // The intent is built from activity but started through exerciseActivity. Any other view
        // id does nothing beyond the dismiss.
        switch (v.getId()) {
        case R.id.startscreen_register:
            intent = new Intent(activity, RegistrationActivity.class);
            exerciseActivity.startActivity(intent);
            break;
        case R.id.startscreen_login:
            intent = new Intent(activity, LoginActivity.class);
            exerciseActivity.startActivity(intent);
            break;
        case R.id.startscreen_remind_button:
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            break;
        }
    }
}
