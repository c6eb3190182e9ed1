package com.pelbeza.android.activity;

import android.view.View;

import com.pelbeza.android.util.GeneralUtils;

class UnitOverviewShareClickListener implements View.OnClickListener {
    final UnitOverviewActivity activity;

    UnitOverviewShareClickListener(UnitOverviewActivity unitOverviewActivity) {
        activity = unitOverviewActivity;
    }

    @Override
    public void onClick(View view) {

        // Without a connection, dialog 3 stays open and dialog 0 is shown. With a connection,
        // dialog 3 closes and the post starts.
        if (GeneralUtils.isNetworkConnected(activity)) {
            activity.dismissDialog(3);
            new UnitShareTask(activity).execute(activity.unit);
        } else {
            activity.showDialog(0);
        }
    }
}
