/*
 * Posts a unit's progress in the background and keeps dialog 2 up while it runs. A SUCCESS result
 * disables the share button and plays a sound, OAUTH_ERROR shows dialog 4, and any other result
 * just closes dialog 2.
 */
package com.pelbeza.android.activity;

import android.os.AsyncTask;

import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.util.facebook.SharingResult;
import com.pelbeza.android.util.facebook.SharingUtil;

class UnitShareTask extends AsyncTask<Unit, Void, SharingResult> {
    final UnitOverviewActivity activity;

    UnitShareTask(UnitOverviewActivity unitOverviewActivity) {
        activity = unitOverviewActivity;
    }

    @Override
    protected SharingResult doInBackground(Unit... units) {
        // Only the first unit is posted, so execute must be given at least one.
        return SharingUtil.postUnitProgress(activity,
                ProgressManager.getInstance(), units[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showDialog(2);
    }

    @Override
    protected void onPostExecute(SharingResult result) {
        super.onPostExecute(result);
        activity.dismissDialog(2);
        if (result == SharingResult.SUCCESS) {
            try {
                activity.shareButton.setEnabled(false);
            } catch (Exception ignored) {

            }
            SoundPlayer.playSound(activity, R.raw.new_berrie_sound_final_v2);

        } else if (result == SharingResult.OAUTH_ERROR) {
            // Dialog 4 offers reauthorization, and a successful login there runs a new
            // UnitShareTask.
            activity.showDialog(4);
        }
    }
}
