package com.pelbeza.android.activity;

import android.content.DialogInterface;

import com.pelbeza.android.util.FacebookPermissions;
import com.pelbeza.android.util.facebook.FacebookAuthorizer;

class UnitOverviewDownloadClickListener implements DialogInterface.OnClickListener {

    final UnitOverviewActivity activity;

    UnitOverviewDownloadClickListener(UnitOverviewActivity unitOverviewActivity) {

        this.activity = unitOverviewActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Dialog 2 stays up during authorization. Every outcome in UnitDownloadAuthListener
        // dismisses it, and on success UnitLoadTask shows it again.
        activity.showDialog(2);
        new FacebookAuthorizer(activity.facebook).authorize(activity,
                FacebookPermissions.PERMISSIONS, new UnitDownloadAuthListener(this));
    }
}
