/*
 * Submits a registration in the background and reports the outcome with dialogs. onPreExecute
 * shows a progress dialog. doInBackground sends the data with the device id and secret key, and on
 * success waits until the activity has saved the profile. onPostExecute re-enables the register
 * button, closes the progress dialog and shows a success, error or no-connection dialog. A null
 * response covers no input, a failed call and a caught exception alike.
 */
package com.pelbeza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.data.RegistrationInfo;
import com.pelbeza.android.data.RegistrationResponse;
import com.pelbeza.android.data.WebserviceResponse.ResultType;
import com.pelbeza.android.app.R;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.GeneralUtils;

class RegistrationTask extends AsyncTask<RegistrationInfo, Void, RegistrationResponse> {

	/**
	 * The dialog is created in onPreExecute and closed in onPostExecute, but only if it is still
	 * showing.
	 */
	private ProgressDialog progressDialog;
	private RegistrationInfo registrationInfo;

    final RegistrationActivity activity;
    private Context context;

    public RegistrationTask(RegistrationActivity registrationActivity, Context context) {
        activity = registrationActivity;
        this.context = context;
    }

    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is built on the passed Context, while its text comes from the activity.
		progressDialog = ProgressDialog.show(context, "", activity.getString(R.string.registration_progress_message));
	}

	@Override
	protected void onPostExecute(RegistrationResponse registrationResponse) {
		super.onPostExecute(registrationResponse);
        activity.registerButton.setEnabled(true);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// A non-null response means the server answered, even if it reported an error; null leads
		// to the no-connection dialog.
		if (registrationResponse!= null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setMessage(registrationResponse.message);
			if (registrationResponse.type == ResultType.SUCCESS) {
				// On success the form is disabled and the dialog cannot be cancelled, so the only
				// way on is Continue and RegistrationSuccessClickListener.
				activity.findViewById(R.id.registration_form).setEnabled(false);
				dialogBuilder.setTitle(activity.getString(R.string.registration_success));
				dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
				dialogBuilder.setCancelable(false).setPositiveButton(context.getText(R.string.Continue), new RegistrationSuccessClickListener(this));
			} else {
				dialogBuilder.setTitle(activity.getString(R.string.registration_error));
				dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
				dialogBuilder.setPositiveButton(context.getText(R.string.Continue), new RegistrationErrorClickListener(this));
				// Each reported field is flagged invalid and its text box is redrawn in the error
				// state. For example, errorFields [EMAIL, PASSWORD] flags the email and password
				// boxes and leaves the username box as it is.
				if (registrationResponse.errorFields != null) {
					for (RegistrationResponse.ErrorFields field : registrationResponse.errorFields) {
						GeneralUtils.logDebug(field.name() + " was invalid");
						switch (field) {
							case EMAIL:
								activity.emailValid = false;
								activity.updateFieldState(R.id.email_textbox, true);
								break;
							case USERNAME:
								activity.usernameValid = false;
								activity.updateFieldState(R.id.username_textbox, true);
								break;
							case PASSWORD:
								activity.passwordValid = false;
								activity.updateFieldState(R.id.password_textbox, true);
								break;
						}
					}
				}
			}
			dialogBuilder.show();
		} else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(R.string.registration_progress_message);
            dialogBuilder.setMessage(activity.getText(R.string.PU_noconnection));
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            dialogBuilder.setPositiveButton(context.getText(R.string.Continue), new NoConnectionClickListener(this));
            dialogBuilder.show();
		}
	}

	@Override
	protected RegistrationResponse doInBackground(RegistrationInfo... originalData) {
		RegistrationResponse response = null;
		// With no argument the call is skipped and null is returned, which shows the no-connection
		// dialog.
		if (originalData.length > 0) {
			registrationInfo = originalData[0];
			try {
                String deviceId2 = CourseAccessManager.getInstance().getDeviceId2();
                response = new WebserviceClient().register(registrationInfo, deviceId2, CourseAccessManager.getInstance().getSecretKey());
                if (response != null && response.type == ResultType.SUCCESS) {

                    // saveRegistrationProfile must end in profileSaved and a notify on the
                    // activity's monitor; until then this thread waits and onPostExecute does not
                    // run.
                    activity.saveRegistrationProfile();
                    // block until the activity has stored the profile and notifies; the flag
                    // keeps a notify that came before this wait from being lost
                    synchronized (activity) {
                        while (!activity.profileSaved)
                            activity.wait();
                    }
                }
			} catch (Exception e) {
                // Any failure, including an interrupted wait, is logged and the response so far is
                // returned, so an interrupted wait after a successful call still returns the
                // success response.
                GeneralUtils.logDebug("Register failed: " + e.getMessage());
			}
		}
		return response;
	}
}
