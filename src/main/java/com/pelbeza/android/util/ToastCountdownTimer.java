/*
 * A countdown timer that shows its toast again at each tick and once more at the end. This keeps a
 * short toast visible for the timer's whole span.
 */
package com.pelbeza.android.util;

import android.os.CountDownTimer;
import android.widget.Toast;

final class ToastCountdownTimer extends CountDownTimer {
	final Toast toast;

	ToastCountdownTimer(long startTime, long interval, Toast toast) {
		super(startTime, interval);
		this.toast = toast;
	}

	@Override
	public void onFinish() {
		toast.show();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		toast.show();
	}
}
