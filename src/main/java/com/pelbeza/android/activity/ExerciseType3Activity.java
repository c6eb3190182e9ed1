/*
 * Runs a matching exercise: four buttons carrying native phrases are dragged onto four target
 * phrases separated by three divider lines. onStart tags each button with its entity and fills the
 * targets through updatePhrases. onTouch moves a button, and on release tryPlaceInSlot picks the
 * slot from the drop height while placeInSlot records it in slots. Once all four slots hold a
 * button, the entities are reordered to match and each slot is colored and reported to
 * ProgressManager. The state then becomes Passed or Failed and the exit timer starts. Finished
 * exercises open already graded, with dragging off.
 */
package com.pelbeza.android.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Exercise;
import com.pelbeza.android.data.Exercise3;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.util.SwipeGestureListener;
import com.pelbeza.android.app.R;

public class ExerciseType3Activity extends PelbezaActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Ten progress indicators. onCreate whitens the one at DataCenter.getExerciseIndex(), which
     * must be 0 to 9.
     */
    private int[] progressIds = new int[] {R.id.exercise1_img_progress1, R.id.exercise1_img_progress2,
            R.id.exercise1_img_progress3, R.id.exercise1_img_progress4,
            R.id.exercise1_img_progress5, R.id.exercise1_img_progress6,
            R.id.exercise1_img_progress7, R.id.exercise1_img_progress8,
            R.id.exercise1_img_progress9, R.id.exercise1_img_progress10};

    private ImageView[] progressViews = new ImageView[progressIds.length];

    private Exercise3 exercise;

    /**
     * Header button that toggles the phonetic display; updatePhrases hides it when no target
     * phrase has phonetics.
     */
    private View langSwitchView;

    /* USER INTERFACE */
    private int[] buttonIds = new int[] {
            R.id.exercise3_btn_word1,
            R.id.exercise3_btn_word2,
            R.id.exercise3_btn_word3,
            R.id.exercise3_btn_word4,
    };
    /**
     * slots[i] holds the button dropped on target i, or null; indexOfSlot, allSlotsFilled and
     * grading read it.
     */
    Button[] slots;
    private TextView[] phraseViews;
    private View line1;
    private View line2;
    private View line3;

    /**
     * Turned off after grading, while a displaced button animates back, and for finished
     * exercises; onTouch then ignores all events.
     */
    boolean dragEnabled = true;
    /**
     * Set from allSlotsFilled after each drop and reset by onStart.
     */
    private boolean answered;

    GestureDetector gestureDetector;
    private View.OnTouchListener touchListener;
    int dragStartX;
    int dragStartY;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.exercise_type3);

        TextView titleText = (TextView) findViewById(R.id.header_review_txt_pagename);
        titleText.setText(getResources().getString(R.string.DragOver));

        for(int i=0; i<progressIds.length; i++) {
            progressViews[i] = (ImageView) findViewById(progressIds[i]);
        }

        progressViews[DataCenter.getExerciseIndex()].setImageDrawable(getResources().getDrawable(R.drawable.exercise_progress_white));

        langSwitchView = findViewById(R.id.header_review_btn_lang_rep_switch);
        GeneralUtils.updatePhoneticsLabel(langSwitchView);
        langSwitchView.setOnClickListener(new ExerciseType3ClickListener(this));
    }

    public void onStart() {
        super.onStart();

        answered = false;

        exercise = (Exercise3) DataCenter.getCurrentExercise();

        for(int i=0; i<buttonIds.length; i++) {
            Button btn = (Button) findViewById(buttonIds[i]);
            // Only in-progress exercises make the buttons draggable. Each button's tag carries its
            // entity, which grading reads back, so mEntities needs at least four entries or get(i)
            // throws.
            if(exercise.state == Exercise.State.InProgress) {
                btn.setOnTouchListener(this);
            }
            btn.setTag(exercise.mEntities.get(i));
            btn.setText(exercise.mEntities.get(i).phraseNative);
        }

        phraseViews = new TextView[4];
        phraseViews[0] = (TextView) findViewById(R.id.exercise3_txt_phrase1);
        phraseViews[1] = (TextView) findViewById(R.id.exercise3_txt_phrase2);
        phraseViews[2] = (TextView) findViewById(R.id.exercise3_txt_phrase3);
        phraseViews[3] = (TextView) findViewById(R.id.exercise3_txt_phrase4);
        updatePhrases();

        line1 = (View) findViewById(R.id.exercise3_view_line1);
        line2 = (View) findViewById(R.id.exercise3_view_line2);
        line3 = (View) findViewById(R.id.exercise3_view_line3);

        // Made once, so grading starts from four empty slots, and a restart keeps the buttons
        // placed in them.
        if (slots == null)
            slots = new Button[4];

        // Finished exercises show the graded order from getOrderResults and attach the shared
        // touch listener to the root, the targets and the buttons.
        if(exercise.state != Exercise.State.InProgress) {
            findViewById(R.id.exercise3_ll_root).setOnClickListener(new ExerciseType3ButtonClickListener(this));

            /* SWIPE GESTURE */
            gestureDetector = new GestureDetector(new SwipeGestureListener(this));

            touchListener = new ExerciseType3TouchListener(this);

            View root = (View) findViewById(R.id.exercise3_ll_root);
            root.setOnClickListener(this);
            root.setOnTouchListener(touchListener);

            Boolean[] orderResults = exercise.getOrderResults();
            for(int i=0;i<orderResults.length;i++) {
                if(orderResults[i]) {
                    phraseViews[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.placeholder_green));
                } else {
                    phraseViews[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.placeholder_red));
                }
                phraseViews[i].setOnClickListener(this);
                phraseViews[i].setOnTouchListener(touchListener);

                View btn = (View) findViewById(buttonIds[i]);
                btn.setOnClickListener(this);
                btn.setOnTouchListener(touchListener);
            }

            // Must come after the loop: setOnClickListener makes a view clickable, so the buttons
            // are made unclickable afterwards.
            setButtonsClickable(false);

            dragEnabled = false;
        }
    }

    /**
     * Needs at least four correctly ordered entities. A target shows its phonetic form only when
     * DataCenter.isDebugEnabled() is true and that phonetic string is not empty; otherwise it
     * shows the plain phrase.
     */
    final void updatePhrases() {
        boolean areTheyAllNull =
                exercise.correctOrderedEntities.get(0).phrasePhonetic == null &&
                        exercise.correctOrderedEntities.get(1).phrasePhonetic == null &&
                        exercise.correctOrderedEntities.get(2).phrasePhonetic == null &&
                        exercise.correctOrderedEntities.get(3).phrasePhonetic == null;

        //show language switch button only if necessary
        langSwitchView.setVisibility(areTheyAllNull ? View.GONE : View.VISIBLE);

        phraseViews[0].setText(DataCenter.isDebugEnabled() && !GeneralUtils.isEmptyString(exercise.correctOrderedEntities.get(0).phrasePhonetic) ? exercise.correctOrderedEntities.get(0).phrasePhonetic : exercise.correctOrderedEntities.get(0).phrase);
        phraseViews[1].setText(DataCenter.isDebugEnabled() && !GeneralUtils.isEmptyString(exercise.correctOrderedEntities.get(1).phrasePhonetic) ? exercise.correctOrderedEntities.get(1).phrasePhonetic : exercise.correctOrderedEntities.get(1).phrase);
        phraseViews[2].setText(DataCenter.isDebugEnabled() && !GeneralUtils.isEmptyString(exercise.correctOrderedEntities.get(2).phrasePhonetic) ? exercise.correctOrderedEntities.get(2).phrasePhonetic : exercise.correctOrderedEntities.get(2).phrase);
        phraseViews[3].setText(DataCenter.isDebugEnabled() && !GeneralUtils.isEmptyString(exercise.correctOrderedEntities.get(3).phrasePhonetic) ? exercise.correctOrderedEntities.get(3).phrasePhonetic : exercise.correctOrderedEntities.get(3).phrase);

        // Logs the raw phonetic values first, then the texts actually shown.
        GeneralUtils.logDebug(" " + exercise.correctOrderedEntities.get(0).phrasePhonetic);
        GeneralUtils.logDebug(" " + exercise.correctOrderedEntities.get(1).phrasePhonetic);
        GeneralUtils.logDebug(" " + exercise.correctOrderedEntities.get(2).phrasePhonetic);
        GeneralUtils.logDebug(" " + exercise.correctOrderedEntities.get(3).phrasePhonetic);

        GeneralUtils.logDebug(phraseViews[0].getText().toString());
        GeneralUtils.logDebug(phraseViews[1].getText().toString());
        GeneralUtils.logDebug(phraseViews[2].getText().toString());
        GeneralUtils.logDebug(phraseViews[3].getText().toString());
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * No held view is tracked here, so any touched button moves. Returning true keeps MOVE and UP
     * coming after DOWN.
     */
    public boolean onTouch(View view, MotionEvent event) {

        if(dragEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragStartX = view.getLeft();
                    dragStartY = view.getTop();
                    break;

                case MotionEvent.ACTION_UP:

                    // All four tries run because | does not short-circuit, but the height bands do
                    // not overlap: above line1, between line1 and line2, between line2 and line3,
                    // and below line3. At most one slot accepts the drop, and a top exactly equal
                    // to a line's top matches none.
                    boolean success = tryPlaceInSlot(view, phraseViews[0], null, line1, 0);
                    success = success | tryPlaceInSlot(view, phraseViews[1], line1, line2, 1);
                    success = success | tryPlaceInSlot(view, phraseViews[2], line2, line3, 2);
                    success = success | tryPlaceInSlot(view, phraseViews[3], line3, null, 3);

                    if (!success) {
                        //Out of drop area
                        //moved back to its initial position
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((Button) view).getLayoutParams();
                        layoutParams.setMargins(dragStartX, dragStartY, 0, 0);
                        ((Button) view).setLayoutParams(layoutParams);
                    }


                    answered = allSlotsFilled();

                    // With every slot filled, the four buttons slide left by the same offset so
                    // slot 0 ends 10 dp from the left edge, and fillAfter keeps them there. E.g.
                    // with slot 0 at left 250 px and density 2, the offset is 20 - 250 = -230 px.
                    // mEntities is rewritten in the dropped order before getOrderResults compares
                    // it.
                    if(answered) {
                        Animation animation = new TranslateAnimation(
                                0,
                                GeneralUtils.dpToPx(this, 10) - slots[0].getLeft(),
                                0,
                                0);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(1000);
                        animation.setFillAfter(true);
                        for(int i=0; i<4; i++) {
                            slots[i].startAnimation(animation);
                            exercise.mEntities.set(i, (Entity) slots[i].getTag());
                        }

                        boolean someFalse = false;
                        Boolean[] results = exercise.getOrderResults();
                        for(int i=0;i<results.length;i++) {
                            if(results[i]) {
                                phraseViews[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.placeholder_green));
                                // Each target entity is reported as right or wrong on its own; a
                                // single wrong slot fails the whole exercise.
                                ProgressManager.getInstance().removeMistake(exercise.correctOrderedEntities.get(i));
                            } else {
                                someFalse = true;
                                phraseViews[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.placeholder_red));
                                ProgressManager.getInstance().addMistake(exercise.correctOrderedEntities.get(i));
                            }
                        }
                        if(someFalse) {
                            exercise.state = Exercise.State.Failed;
                            SoundPlayer.play(this, R.raw.wrong_v4);
                        } else {
                            exercise.state = Exercise.State.Passed;
                            SoundPlayer.play(this, R.raw.right_v3);
                        }
                        // Grading happens once: dragging is switched off before the exit timer
                        // starts.
                        dragEnabled = false;
                        scheduleExit();
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    // Centers the button under the finger, since event.getX/Y are relative to the
                    // button.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((Button) view).getLayoutParams();
                    layoutParams.setMargins((int) (((Button) view).getLeft() + event.getX() - (view.getWidth() / 2)),
                            (int) (((Button) view).getTop() + event.getY() - (view.getHeight() / 2)), 0, 0);
                    ((Button) view).setLayoutParams(layoutParams);
                    break;
            }
        }
        return true;
    }

    public void onClick(View view) {
    }

    private void setButtonsClickable(boolean clickable) {
        for(int i=0; i<buttonIds.length; i++) {
            ((Button) findViewById(buttonIds[i])).setClickable(clickable);
        }
    }

    private boolean allSlotsFilled() {
        for(int i=0; i<4; i++) {
            if(slots[i] == null) {
                return false;
            }
        }
        return true;
    }

    // Snaps the view onto the slot if it was dropped between the given lines and not too far left of the slot.
    public boolean tryPlaceInSlot(View view, View slot, View top, View bottom, int slotIndex) {
        // The top slot has only a lower bound: the drop's top must be above line1's top. The left
        // test needs the view's left to exceed the slot's left minus 50 px, so a slot at 400
        // accepts lefts from 351.
        if(top == null) {
            if (((!(view.getTop() < bottom.getTop())) | (!(view.getLeft() > slot.getLeft() - 50)))) {
                return false;
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(slot.getLeft(), slot.getTop(), 0, 0);
                view.setLayoutParams(layoutParams);
                placeInSlot(view, slotIndex);
                SoundPlayer.play(this, R.raw.pop);
                return true;
            }
        } else if(bottom == null) {
            if (((!(view.getTop() > top.getTop())) | (!(view.getLeft() > slot.getLeft() - 50)))) {
                return false;
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(slot.getLeft(), slot.getTop(), 0, 0);
                view.setLayoutParams(layoutParams);
                placeInSlot(view, slotIndex);
                SoundPlayer.play(this, R.raw.pop);
                return true;
            }
        }
        else if (((!(view.getTop() > top.getTop())) | (!(view.getTop() < bottom.getTop())) | (!(view.getLeft() > slot.getLeft() - 50)))) {
            return false;
        } else {
            // A match snaps the view's margins to the slot's position before recording it.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(slot.getLeft(), slot.getTop(), 0, 0);
            view.setLayoutParams(layoutParams);
            placeInSlot(view, slotIndex);
            SoundPlayer.play(this, R.raw.pop);
            return true;
        }


    }

    /**
     * Compares with equals and returns -1 when the button sits in no slot.
     */
    public int indexOfSlot(Button btn) {
        for(int i=0; i<slots.length; i++) {
            if(btn.equals(slots[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When the target slot is taken, drag is turned off and the button already in it animates for
     * 1 s toward the dropped button's start position. slots is not changed here; the listener
     * receives slotIndex, the dropped button's old index and the button. A button dropped onto the
     * slot it already holds also takes this branch.
     */
    public void placeInSlot(View view, int slotIndex) {

        int oldIndex = indexOfSlot((Button) view);

        if(slots[slotIndex] != null) {
            dragEnabled = false;

            TranslateAnimation animation = new TranslateAnimation(
                    0,
                    -(slots[slotIndex].getLeft() - dragStartX),
                    0,
                    -(slots[slotIndex].getTop() - dragStartY));

            animation.setDuration(1000);
            animation.setAnimationListener(new ExerciseType3ButtonAnimationListener(this, slotIndex, oldIndex, view));

            slots[slotIndex].startAnimation(animation);
        } else {
            // For a free slot, record the button and clear the slot it came from. E.g. a button
            // moved from slot 1 to empty slot 3 leaves slots[1] null.
            slots[slotIndex] = (Button) view;
            if(oldIndex > -1) {
                slots[oldIndex] = null;
            }
        }
    }

    /**
     * java.util.Timer runs the task after 2 s on its own background thread, not the UI thread.
     */
    private void scheduleExit() {

        java.util.Timer timer = new java.util.Timer();
        timer.schedule(new ExerciseType3TimerTask(this), 2000);
    }
}
