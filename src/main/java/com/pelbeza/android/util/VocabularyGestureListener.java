/*
 * Turns mostly horizontal flings on the vocabulary screen into steps between entities: a
 * right-to-left fling moves to the next entity and a left-to-right fling to the previous one.
 */
package com.pelbeza.android.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelbeza.android.activity.VocabularyActivity;

public class VocabularyGestureListener extends GestureDetector.SimpleOnGestureListener {

	private VocabularyActivity activity;
	/**
	 * Distances and limits are compared against MotionEvent coordinates in pixels, and speed
	 * against the fling velocity in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MIN_SPEED = 200;
    private static final int SWIPE_MAX_OFF_PATH = 250;
	
    public VocabularyGestureListener(VocabularyActivity activity){
    	this.activity = activity;
    }
    
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
            // A fling that drifts too far vertically is ignored, e.g. from y=100 to y=400 differs
            // by 300, over the 250 limit.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // right to left swipe, next entity
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_SPEED) {
                   
            	activity.nextEntity();
                
              }    
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_SPEED) {
                   
               activity.previousEntity();
            }
        }
        catch (Exception e) {
        }
		// Returns false even after a step, so the fling is reported as not consumed; any exception
		// above also leaves it ignored.
		return false;
	}
}
