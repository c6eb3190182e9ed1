/*
 * Checks with the web service whether a username is available and applies the answer only if the
 * user has not changed the name in the meantime. onPreExecute clears the stored availability and
 * shows a spinner, and doInBackground validates in the interface language. onPostExecute hides the
 * spinner, then either stores the result and revalidates the form or starts a new check for the
 * current name.
 */
package com.pelbeza.android.activity;

import android.os.AsyncTask;
import android.view.View;

import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.pelbeza.android.net.ValidationField;
import com.pelbeza.android.net.ValidationResult;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.GeneralUtils;

class UsernameValidationTask extends AsyncTask<String, Void, ValidationResult> {
    final RegistrationActivity activity;
    private String username;

    UsernameValidationTask(RegistrationActivity registrationActivity) {
        activity = registrationActivity;
    }

    @Override
    protected ValidationResult doInBackground(String... originalData) {
        ValidationResult validationResult = null;
        // With no argument, username stays null and null is returned, so onPostExecute sees a
        // changed name and starts a fresh check.
        if (originalData.length > 0) {
            username = originalData[0];
            GeneralUtils.logDebug("RegistrationActivity::RegistrationValidationAsyncTask::doInBackground validating: " + username);
            validationResult = new WebserviceClient().validate(ValidationField.USERNAME, username,
                    PelbezaApplication.getInstance().getInterfaceLanguage());
        }
        return validationResult;
    }

    @Override
    protected void onPostExecute(ValidationResult validationResult) {
        super.onPostExecute(validationResult);
        activity.findViewById(R.id.registration_username_progressbar).setVisibility(View.GONE);
        //check if username matches
        if (activity.registrationInfo.username.equals(username)) {
            GeneralUtils.logDebug("RegistrationActivity::RegistrationValidationAsyncTask::onPostExecute username the same, revalidating");
            activity.usernameAvailability = validationResult;
            activity.readAndValidateInputs();
            activity.updateFieldState(R.id.username_textbox, false);
            // A null result or an empty message leaves the label as it was; otherwise the message
            // is shown in black when valid and in red when not.
            if (validationResult != null && !GeneralUtils.isEmptyString(validationResult.message)) {
                GeneralUtils.logDebug("RegistrationActivity::RegistrationValidationAsyncTask::onPostExecute validation message received");
                activity.labelText.setTextColor(validationResult.valid ? activity.getResources().getColor(R.color.black) : activity.getResources().getColor(R.color.red));
                activity.labelText.setText(validationResult.message);
            }
        } else {
            GeneralUtils.logDebug("RegistrationActivity::RegistrationValidationAsyncTask::onPostExecute username changed");
            activity.usernameCheckTask = new UsernameValidationTask(activity);
            activity.usernameCheckTask.execute(activity.registrationInfo.username);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clearing the availability first means the form sees no result, rather than a stale one,
        // until this check finishes.
        activity.usernameAvailability = null;
        activity.findViewById(R.id.registration_username_progressbar).setVisibility(View.VISIBLE);
    }
}
