/*
 * Timer task that shows the dialog activity's next page for the stored view; since Timer fires on
 * its own background thread, the call is posted through runOnUiThread.
 */
package com.pelbeza.android.activity;

import android.view.View;

import java.util.TimerTask;

class NextPageTimerTask extends TimerTask {

	final DialogQuestionActivity activity;
	final View view;

	NextPageTimerTask(final DialogQuestionActivity inActivity, final View inView) {
		activity = inActivity;
		view = inView;
	}

	@Override
	public void run() {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showNextPage(view);
			}
		});
	}
}
