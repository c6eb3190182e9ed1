package com.pelbeza.android.activity;

import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.util.facebook.FacebookCallback;
import com.facebook.android.Facebook;

/**
 * Handles the authorization started from the reauthorization dialog (dialog 4). Every outcome
 * closes dialog 2.
 */
class UnitShareAuthListener implements FacebookCallback {
    final UnitOverviewReauthClickListener clickListener;

    UnitShareAuthListener(UnitOverviewReauthClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onLoginSuccess(Facebook facebook) {
        clickListener.activity.dismissDialog(2);
        final ProgressManager progressManager = ProgressManager.getInstance();
        progressManager.setFbExpire(Long.valueOf(facebook.getAccessExpires()));
        progressManager.setFbToken(facebook.getAccessToken());
        // Token and expiry are saved before UnitShareTask starts; only on completion does the
        // progress post begin.
        progressManager.saveProgress();
        new UnitShareTask(clickListener.activity).execute(clickListener.activity.unit);
    }

    @Override
    public void onLoginError(Facebook facebook) {
        clickListener.activity.dismissDialog(2);
    }

    @Override
    public void onLogout(Facebook facebook) {
        clickListener.activity.dismissDialog(2);
    }
}
