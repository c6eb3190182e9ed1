/*
 * Sync result callback for the splash screen: success and error both send message 1 to the splash
 * handler, so the app moves on to the main screen whether or not the sync worked.
 */
package com.pelbeza.android.activity;

import com.pelbeza.android.net.ResponseCallback;

class SplashSyncListener implements ResponseCallback {
    final SplashScreenActivity activity;

    SplashSyncListener(SplashScreenActivity splashScreenActivity) {
        activity = splashScreenActivity;
    }

    @Override
    public void onSuccess(int code, Object result) {
        //sync finished, update splash screen
        activity.splashHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(int code, Exception responseException, String errorMessage) {
        activity.splashHandler.sendEmptyMessage(1);
    }
}
