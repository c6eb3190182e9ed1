/*
 * Finishes a button drag in the third exercise type. When the return animation ends, it puts the
 * dragged button back at the drag start margins and updates the activity's slots array to record
 * the swap.
 */
package com.pelbeza.android.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelbeza.android.util.PelbezaButton;

class ExerciseType3ButtonAnimationListener implements Animation.AnimationListener {

    final ExerciseType3Activity activity;

    final int index, swapIndex;
    final View movedView;

    ExerciseType3ButtonAnimationListener(ExerciseType3Activity activity, int index, int swapIndex, View movedView) {
        this.activity = activity;
        this.index = index;
        this.swapIndex = swapIndex;
        this.movedView = movedView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Margins are reset on slots[index] before the array is rewritten, so they apply to the
        // button that was in that slot. A swapIndex of -1 means there is no partner slot, so only
        // slots[index] is replaced by movedView. Dragging is re-enabled only once the slots are
        // updated.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)activity.slots[index].getLayoutParams();
        params.setMargins(activity.dragStartX, activity.dragStartY, 0, 0);
        ((PelbezaButton)activity.slots[index]).setMargins(params);
        if (swapIndex > -1) {
            activity.slots[swapIndex] = activity.slots[index];
        }
        activity.slots[index] = (Button)movedView;
        activity.dragEnabled = true;
    }
}
