/*
 * Receives the result of the authorize dialog opened by AuthorizeHandler and posts it to the
 * authorizer's handler, so the FacebookCallback runs on the looper of the thread that created the
 * FacebookAuthorizer. Completion maps to onLoginSuccess, SDK and dialog errors to onLoginError,
 * and cancelling to onLogout.
 */
package com.pelbeza.android.util.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

class AuthDialogListener implements DialogListener {

    final AuthorizeHandler authorizeHandler;

    AuthDialogListener(AuthorizeHandler authorizeHandler) {
        this.authorizeHandler = authorizeHandler;
    }

    @Override
    public void onComplete(Bundle bundle) {
        authorizeHandler.authorizer.handler.post(new OnLoginSuccessRunnable(this));
    }

    @Override
    public void onFacebookError(FacebookError facebookError) {
        authorizeHandler.authorizer.handler.post(new OnLoginErrorRunnable(this));
    }

    @Override
    public void onError(DialogError dialogError) {
        authorizeHandler.authorizer.handler.post(new OnDialogErrorRunnable(this));
    }

    @Override
    public void onCancel() {
        authorizeHandler.authorizer.handler.post(new OnLogoutCancelRunnable(this));
    }
}
