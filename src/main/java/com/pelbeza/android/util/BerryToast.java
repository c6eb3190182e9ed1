/*
 * Shows a reward toast for earned berries: it inflates a custom layout, fills in a congratulation
 * line and the berry count, and centres the toast vertically. The toast is then kept on screen by
 * a ToastCountdownTimer, and the reward sound plays at once without waiting for the toast.
 */
package com.pelbeza.android.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.app.R;

public class BerryToast {
	
	public static void showBerriesToast(Activity activity, int pelbezaBerries) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View toastLayout = inflater.inflate(R.layout.busuuberries_toast_layout, (ViewGroup) activity.findViewById(R.id.busuuberries_toast_layout_root));

		TextView text = (TextView) toastLayout.findViewById(R.id.text);
		text.setText(activity.getString(R.string.PU_congrats) + "\n" + activity.getString(R.string.PU_berries, pelbezaBerries));

		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastLayout);
		
		// A single LENGTH_SHORT toast would fade early. The timer shows the same toast again on
		// every tick and at the end, so it stays up for about 4.5 seconds.
		repeatToast(toast);
	
		SoundPlayer.playSound(activity, R.raw.new_berrie_sound_final_v2);

	}
	
	private static void repeatToast(Toast toast) {
		new ToastCountdownTimer(4500, 1000, toast).start();
	}

}
