/*
 * Base activity for these screens. It reports start and stop to Tracker, pauses and resumes ads
 * when the layout has an ads container, and runs a background sync after the user has left the
 * app. startActivity raises a flag so that the leave hint following an in-app launch is ignored. A
 * leave hint that arrives with the flag down tells the next onResume to log in again with the
 * stored email and password.
 */
package com.pelbeza.android.activity;

import android.content.Intent;

import com.pelbeza.android.ads.AdManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.tracking.ActivityEvent;
import com.pelbeza.android.tracking.Tracker;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import roboguice.activity.RoboActivity;

public class PelbezaActivity extends RoboActivity {

    private boolean syncOnResume = false;

    @Override
    protected void onStart() {
        super.onStart();
        Tracker.getInstance(this).trackActivity(this, ActivityEvent.ONSTART);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tracker.getInstance(this).trackActivity(this, ActivityEvent.ONSTOP);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so the next leave hint is judged afresh.
        activityStarting = false;

        if (syncOnResume) {
            ProgressManager progressManager = ProgressManager.getInstance();
            if (progressManager.hasCredentials()) {
                GeneralUtils.logWithTag("PelbezaActivity", "Starting background sync");
                // The login result goes to a BackgroundSyncListener tied to this activity.
                progressManager.login(progressManager.getEmail(), progressManager.getPassword(), new BackgroundSyncListener(this));
            }
        }
        // Reset whether or not a sync ran, so one departure triggers at most one sync.
        syncOnResume = false;
        if (findViewById(R.id.ads_container) != null) {
            AdManager.getInstance(this).onResume(this, findViewById(R.id.ads_container));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (findViewById(R.id.ads_container) != null) {
            AdManager.getInstance(this).onPause(this, findViewById(R.id.ads_container));
        }
    }
    
    /**
     * Returns null by default; subclasses such as AboutActivity return a path.
     */
    public String getScreenName() {
        return null;
    }

    private boolean activityStarting = false;

    @Override
    public void startActivity(Intent intent) {
        GeneralUtils.logWithTag("PelbezaActivity", "startActivity");
        // Set before super runs, because the pause that follows the launch delivers
        // onUserLeaveHint and the flag must already be up by then.
        activityStarting = true;
        super.startActivity(intent);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // check if we are starting an activity or we are truly leaving the app
        if (!activityStarting) {
            // Reached only when no startActivity call here raised the flag since the last resume.
            GeneralUtils.logWithTag("PelbezaActivity", "onUserLeaveHint");
            // take note of leaving the activity and sync the next time we resume
            syncOnResume = true;
        }
    }
}
