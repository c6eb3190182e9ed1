package com.pelbeza.android.util;

import android.view.MotionEvent;
import android.view.View;

import com.pelbeza.android.app.R;

/**
 * A special types of listener used in the custom start screen dialog.
 * Highlight the layout while user is pressing on it and reset to plain
 * when user releases the pressure.
 */
final class HighlightOnTouchListener implements View.OnTouchListener {

	/** Applies highlighting on press down and removes highlighting 
	 * when user releases the pressure */
	public boolean onTouch(View v, MotionEvent event){
		
		// A MOVE keeps the highlight, since the finger is still pressing.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:	
			v.setBackgroundResource(R.drawable.row_selected_background);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
			
		// The default case handles all other events, e.g. when the press
		// on the touch screen is released (UP, CANCEL, OUTSIDE)
		default:
			// Because false is returned below, the view still handles the touch itself and its
			// click listeners keep firing.
			v.setBackgroundResource(R.color.white);
			break;
		}
		
		// we do not consume the event
		return false;
	
	}

}
