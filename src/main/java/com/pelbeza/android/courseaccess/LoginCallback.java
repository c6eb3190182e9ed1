/*
 * Handles the server's reply to ProgressManager.login. It parses the XML body and switches the
 * progress file to the one for the login email. It then merges the server data, stores the
 * password and sync time, saves, prunes mistakes and reports the progress to the caller's
 * callback.
 */
package com.pelbeza.android.courseaccess;

import com.pelbeza.android.data.sync.ProgressResponse;
import com.pelbeza.android.net.ResponseCallback;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;

class LoginCallback implements ResponseCallback {
    final ProgressManager progressManager;
    final String email;
    final String password;
    final ResponseCallback callback;

    LoginCallback(ProgressManager progressManager, String email, String password, ResponseCallback callback) {
        this.progressManager = progressManager;
        this.email = email;
        this.password = password;
        this.callback = callback;

    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        GeneralUtils.logDebug("ProgressManager, Response: " + (String) response);
        ProgressResponse userXml = GeneralUtils.parseXml(ProgressResponse.class, (String) response);
        if (null != userXml) {

            String email;
            // The server's email wins when present; otherwise the email typed at login names the
            // file.
            if (GeneralUtils.isEmptyString(userXml.getEmail())) { //the response doesn't carry any email
                email = this.email;
            } else {
                email = userXml.getEmail();
            }
            progressManager.renameActiveUserProgress(email);
            progressManager.openActiveUserProgress();
            progressManager.applyLoginResponse(email, userXml);
            // openActiveUserProgress replaced the in-memory progress, so the password set in login
            // must be set again on the new object.
            progressManager.progress.setPassword(password);
            progressManager.progress.setSyncTimestamp(System.currentTimeMillis());
            progressManager.saveProgress();
            //remove mistakes that are no longer valid for the loaded progress
            ProgressManager.getInstance().removeInvalidMistakes(PelbezaApplication.getInstance().getApplicationContext());
            callback.onSuccess(statusCode, progressManager.progress);

        } else {
            callback.onError(1, null, "Invalid login");
        }
    }

    @Override
    public void onError(int statusCode, Exception error, String msg) {
        // Errors are passed on with status 0 whatever the original status code, while an
        // unparsable reply uses status 1.
        callback.onError(0, error, msg);
    }

}
