/*
 * Receives the outcome of FacebookAuthorizer.authorize, each time with the Facebook object in use.
 */
package com.pelbeza.android.util.facebook;

import com.facebook.android.Facebook;

public interface FacebookCallback {

    void onLoginSuccess(Facebook facebook);

    void onLoginError(Facebook facebook);

    void onLogout(Facebook facebook);
}
