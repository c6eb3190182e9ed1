package com.pelbeza.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.pelbeza.android.util.PelbezaTextView;

/**
 * Puts a wrong word tile back at its drag start. The margins are handed to the tile when the
 * animation starts, because the tile applies them in its own onAnimationEnd, which may run before
 * this listener's.
 */
class ReturnAnimationListener implements Animation.AnimationListener {

    final ExerciseType2Activity activity;
    final View view;

    ReturnAnimationListener(ExerciseType2Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams)view.getLayoutParams());
        params.setMargins(activity.dragStartX, activity.dragStartY, 0, 0);
        ((PelbezaTextView)view).setMargins(params);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
