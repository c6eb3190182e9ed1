/*
 * A TextView tied to an ExerciseType2Activity. When its animation ends, it applies the margins set
 * earlier and turns the activity's input back on.
 */
package com.pelbeza.android.util;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbeza.android.activity.ExerciseType2Activity;

public class PelbezaTextView extends TextView {
	
	private RelativeLayout.LayoutParams margins;
	
	private ExerciseType2Activity activity;
	
	public PelbezaTextView(ExerciseType2Activity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
	}
	
	@Override
	protected void onAnimationEnd() {
		// There is no null check and the margins are kept, so setMargins has to be called before
		// an animation ends. Input is re-enabled only after the new position is set.
		setLayoutParams(margins);
		activity.setInputEnabled(true);
		super.onAnimationEnd();
	}
	
	public void setMargins(RelativeLayout.LayoutParams margins) {
		this.margins = margins;
	}
}
