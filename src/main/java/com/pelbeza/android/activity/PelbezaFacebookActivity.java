/*
 * Abstract base for screens that log in through the Facebook SDK. onCreate builds the Facebook
 * object, and onActivityResult passes each result to its authorizeCallback. Two dialogs are built
 * here: a re-authorisation prompt with id 4000 and a loading spinner with id 5000.
 */
package com.pelbeza.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.facebook.android.Facebook;

public abstract class PelbezaFacebookActivity extends PelbezaActivity {

    Facebook facebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebook = new Facebook(PelbezaApplication.getInstance().getGcmSenderId());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 4000: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.reauth_facebook);
                // The OK button is handled by FacebookDialogClickListener, which receives this
                // activity.
                builder.setPositiveButton(android.R.string.ok, new FacebookDialogClickListener(this));
                dialog = builder.create();
            } break;
            case 5000: {
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.Loading));
            } break;
        }
        return dialog;
    }

    /**
     * Subclasses load their content again here; CorrectionActivity reruns its login query.
     */
    abstract void reloadContent();

    public void showReauthDialog() {
        // Skipped while the activity is finishing, so no prompt is shown for a closing screen.
        if (!isFinishing()) {
            showDialog(4000);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebook.authorizeCallback(requestCode, resultCode, data);
    }
}
