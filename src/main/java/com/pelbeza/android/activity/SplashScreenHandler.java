/*
 * Main-thread handler for splash screen messages: codes 0, 2 and 3 change the title text to the
 * current step, and code 1 leaves the splash screen for the main screen. Other codes are only
 * logged.
 */
package com.pelbeza.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelbeza.android.app.R;
import com.pelbeza.android.util.GeneralUtils;

class SplashScreenHandler extends Handler {
    final SplashScreenActivity activity;

    SplashScreenHandler(SplashScreenActivity splashScreenActivity) {
        activity = splashScreenActivity;
    }

    @Override
    public void handleMessage (final Message msg) {
        GeneralUtils.logDebug("SplashScreenActivity handleMessage: "
                + msg.toString());
        switch (msg.what) {
        case 1:
            GeneralUtils.logWithTag("SplashScreenActivity", "SplashScreenActivity::splashHandler, MESSAGE_SYNC_COMPLETED");
            //sync has finished, starting main activity and finishing splash screen activity
            activity.navigationStarted = true;
            activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
            activity.finish();
            break;
        case 0:
            //syncing with server
            activity.titleText.setText(R.string.PU_syncaction);
            break;
        case 2:
            activity.titleText.setText(R.string.splashscreen_updating_course_list);
            break;
        case 3:
            activity.titleText.setText(R.string.splashscreen_checking_updates);
            break;
     }
    }
}
