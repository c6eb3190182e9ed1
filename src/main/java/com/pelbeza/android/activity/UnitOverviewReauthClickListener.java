package com.pelbeza.android.activity;

import android.content.DialogInterface;

import com.pelbeza.android.util.FacebookPermissions;
import com.pelbeza.android.util.facebook.FacebookAuthorizer;

class UnitOverviewReauthClickListener implements DialogInterface.OnClickListener {

    final UnitOverviewActivity activity;

    UnitOverviewReauthClickListener(UnitOverviewActivity unitOverviewActivity) {

        this.activity = unitOverviewActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        // Dialog 2 stays up during authorization. Every outcome in UnitShareAuthListener
        // dismisses it, and on success UnitShareTask shows it again.
        activity.showDialog(2);
        new FacebookAuthorizer(activity.facebook).authorize(activity,
                FacebookPermissions.PERMISSIONS, new UnitShareAuthListener(this));
    }
}
