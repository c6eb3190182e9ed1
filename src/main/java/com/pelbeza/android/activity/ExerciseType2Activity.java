/*
 * Runs a build-the-sentence exercise. The target sentence is split into word tiles, which are
 * shuffled and laid out in a grid, and the learner taps them or drags them into the result
 * rectangle in sentence order. onStart picks the mode from the exercise state and calls
 * loadSentence. onTouch tracks one dragged tile at a time and hands drops to checkWord, which
 * compares the tile against words[wordIndex]. A wrong tile animates back with input disabled;
 * finishing the sentence, or reaching the third mistake on a Failed exercise, records progress,
 * shows the native sentence as inert tiles and schedules the exit timer.
 */
package com.pelbeza.android.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Exercise;
import com.pelbeza.android.data.Exercise2;
import com.pelbeza.android.util.PelbezaTextView;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.util.SwipeGestureListener;
import com.pelbeza.android.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class ExerciseType2Activity extends PelbezaActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Ten progress indicators, one per exercise of the set. onStart whitens the one at
     * DataCenter.getExerciseIndex(), which must be 0 to 9 or the array access throws.
     */
    private int[] progressIds = new int[] {R.id.exercise1_img_progress1, R.id.exercise1_img_progress2,
            R.id.exercise1_img_progress3, R.id.exercise1_img_progress4,
            R.id.exercise1_img_progress5, R.id.exercise1_img_progress6,
            R.id.exercise1_img_progress7, R.id.exercise1_img_progress8,
            R.id.exercise1_img_progress9, R.id.exercise1_img_progress10};

    private ImageView[] progressViews = new ImageView[progressIds.length];

    private Exercise2 exercise;

    /**
     * Words of the sentence in order. checkWord matches each dropped tile against
     * words[wordIndex], so wordIndex also counts the tiles placed correctly.
     */
    private String[] words;
    private int wordIndex;

    /* USER INTERFACE */
    private View draggedView;
    private View resultView;
    private TextView resultText;
    /**
     * When false, onTouch ignores every event but still consumes it. animateBack clears it, and it
     * stays off until something calls setInputEnabled(true).
     */
    private boolean inputEnabled = true;

    GestureDetector gestureDetector;
    private View.OnTouchListener touchListener;
    /**
     * Left and top of the tile when the touch began, used to snap it back or to animate it home.
     */
    int dragStartX;
    int dragStartY;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.exercise_type2);
        TextView titleText = (TextView) findViewById(R.id.header_review_txt_pagename);
        titleText.setText(getResources().getString(R.string.BuildSentence));
    }


    public void onStart() {
        super.onStart();

        for(int i=0; i<progressIds.length; i++) {
            progressViews[i] = (ImageView) findViewById(progressIds[i]);
        }

        progressViews[DataCenter.getExerciseIndex()].setImageDrawable(getResources().getDrawable(R.drawable.exercise_progress_white));

        exercise = (Exercise2) DataCenter.getCurrentExercise();

        ImageView image = (ImageView) findViewById(R.id.exercise2_img_image);
        image.setImageBitmap(
            GeneralUtils.createRoundedBitmapSized(this, R.dimen.exercise_type2_image_width, R.dimen.exercise_type2_image_height, R.dimen.image_corner_radius_big,
                    CoursePaths.decodeUnitBitmap(this, exercise.mEntities.get(0).unit, exercise.mEntities.get(0).image)));

        // Both fields point at the same rectangle: resultText holds the growing answer, and
        // resultView supplies its background and the vertical drop bounds checked in onTouch.
        resultText = (TextView) findViewById(R.id.exercise2_view_result_rectangle);
        resultView = (View) findViewById(R.id.exercise2_view_result_rectangle);

        // Only InProgress gets shuffled, draggable tiles, once: a restart keeps the tiles and the
        // words placed. Otherwise the sentence is shown already solved and only swipe handling is
        // attached.
        if(exercise.state == Exercise.State.InProgress) {
            if (words == null)
                loadSentence(exercise.keyphrase, true);
        } else {
            // Finished exercises show the native sentence as inert tiles and the target sentence
            // as the answer, colored by the result.
            loadSentence(exercise.keyphraseNative, false);
            resultText.setText(exercise.keyphrase);
            if(exercise.state == Exercise.State.Failed) {
                resultView.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_rectangle));
            } else {
                resultView.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_rectangle));
            }

            /* SWIPE GESTURE */
            gestureDetector = new GestureDetector(new SwipeGestureListener(this));

            touchListener = new ExerciseType2TouchListener(this);

            // The root, the image and the result rectangle share one touch listener and take this
            // activity as their click listener.
            View root = (View) findViewById(R.id.exercise2_ll_root);
            root.setOnClickListener(this);
            root.setOnTouchListener(touchListener);

            image = (ImageView) findViewById(R.id.exercise2_img_image);
            image.setOnClickListener(this);
            image.setOnTouchListener(touchListener);

            View resultRectangle = (View) findViewById(R.id.exercise2_view_result_rectangle);
            resultRectangle.setOnClickListener(this);
            resultRectangle.setOnTouchListener(touchListener);
        }
    }

    /**
     * Replaces words with the split of this sentence, which changes what checkWord compares
     * against. The new tiles replace those in the layout. Consecutive spaces yield empty tiles,
     * e.g. "a  b" gives "a", "", "b".
     */
    public void loadSentence(String sentence, boolean shuffle) {

        /* LOAD WORDS AND SHUFFLE */

        words = sentence.split(" ");
        // Tiles are built from a copy, so words keeps sentence order for checkWord and only the
        // display order is shuffled.
        ArrayList<String> shuffledWords = new ArrayList<String>(words.length);
        for(int i=0; i<words.length; i++) {
            shuffledWords.add(words[i]);
        }

        if (shuffle) {
            Collections.shuffle(shuffledWords);
        }

        /* DISPLAY BUTTONS WITH WORDS */

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.exercise2_rl_words_layout);
        // Clearing first lets the end-of-exercise call replace the draggable tiles with the inert
        // native ones.
        layout.removeAllViews();

        int nextLeft = GeneralUtils.dpToPx(this, 10);
        int nextTop = GeneralUtils.dpToPx(this, 10);
        int wordWidth = GeneralUtils.dpToPx(this, 90);
        int spaceBetweenWords = GeneralUtils.dpToPx(this, 5);
        int firstInLeft = GeneralUtils.dpToPx(this, 10);
        int heightOfLine = GeneralUtils.dpToPx(this, 35);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Row-wrap threshold. The check runs after a tile is placed, so a tile whose left edge
        // passes rightEdge still goes on the current row. For example, at density 1 on a 600 px
        // wide screen rightEdge is 300, the lefts go 10, 105, 200, 295, 390, and the next tile
        // wraps to 10 one line (35 px) lower.
        int rightEdge = metrics.widthPixels - GeneralUtils.dpToPx(this, 300);

        for(String word : shuffledWords) {
            PelbezaTextView btn = new PelbezaTextView(this);
            btn.setText(word);
            btn.setTextAppearance(this, R.style.Pelbeza_whiteTextSmall);
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shared_button_blue));

            // Only the shuffled, playable tiles get touch and click handlers; solved tiles stay
            // inert.
            if(shuffle) {
                btn.setOnTouchListener(this);
                btn.setOnClickListener(new ExerciseType2ClickListener(this));
            }
            btn.setGravity(Gravity.CENTER);

            layout.addView(btn);

            // The cast relies on addView having given the tile RelativeLayout params, which are
            // then edited in place.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn.getLayoutParams();
            params.setMargins(nextLeft, nextTop, 0, 0);
            params.width = wordWidth;

            if(nextLeft < rightEdge) {
                nextLeft = nextLeft + wordWidth + spaceBetweenWords;
            } else {
                nextLeft = firstInLeft;
                nextTop = nextTop+heightOfLine;
            }
        }
    }

    /**
     * DOWN records the start position and dims the tile, MOVE keeps the tile centered under the
     * finger, and UP either grades the tile or sends it home. Returning true for every event, even
     * when input is off, keeps MOVE and UP coming to this view after DOWN.
     */
    public boolean onTouch(View view, MotionEvent event) {

        if(isInputEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While one tile is held, a touch on another tile does not replace it.
                    if (draggedView == null) {
                        dragStartX = view.getLeft();
                        dragStartY = view.getTop();

                        draggedView = view;
                        draggedView.getBackground().setAlpha(175);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (draggedView != null) {
                        draggedView.getBackground().setAlpha(255);

                        // A tile that has not moved counts as a tap and is graded at once.
                        if(dragStartX == draggedView.getLeft() && dragStartY == draggedView.getTop()) {
                            checkWord(draggedView);
                            draggedView = null;
                        }
                        else {
                            //placed out of field
                            if ((view.getTop() < resultView.getTop()) | (view.getTop() > resultView.getTop() + resultView.getHeight())) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                layoutParams.setMargins(dragStartX, dragStartY, 0, 0);
                                view.setLayoutParams(layoutParams);
                            } else {
                                checkWord(draggedView);
                            }

                            draggedView = null;
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    if(draggedView != null) {

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // event.getX/Y are relative to the tile, so this moves the tile's center
                        // to the finger. A tile at left 100 that is 90 wide, touched at x 70, gets
                        // left margin 100 + 70 - 45 = 125.
                        layoutParams.setMargins((int) (view.getLeft() + event.getX() - (view.getWidth() / 2)),
                                (int) (view.getTop() + event.getY() - (view.getHeight() / 2)), 0, 0);
                        view.setLayoutParams(layoutParams);
                    }
                    break;
            }
        }

        return true;
    }

    public void onClick(View view) {
    }

    /**
     * Grades by text alone, so when a word repeats, either of its tiles matches the current
     * position.
     */
    private void checkWord(View view) {

        if(!((TextView)view).getText().equals(words[wordIndex])) {
            //mistake
            showMistake(exercise.mistakes);
            animateBack(view);
            exercise.addMistake();

            SoundPlayer.play(this, R.raw.wrong_v4);

            // A mistake ends the round only when the exercise reports Failed with exactly three
            // mistakes. It then records a mistake for the first entity and shows the solution.
            if(exercise.state == Exercise.State.Failed) {
                if(exercise.mistakes == 3) {
                    resultView.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_rectangle));
                    ProgressManager.getInstance().addMistake(exercise.mEntities.get(0));
                    loadSentence(exercise.keyphraseNative, false);
                    resultText.setText(exercise.keyphrase);
                    scheduleExit();
                }
            }
        } else {
            wordIndex++;
            // The hidden tile loses its touch listener, so it cannot be dropped again.
            view.setOnTouchListener(null);
            view.setVisibility(View.INVISIBLE);

            SoundPlayer.play(this, R.raw.pop);

            // Each correct word is appended, with a leading space, to whatever the rectangle
            // already shows.
            resultText.setText(resultText.getText()+" "+((TextView)view).getText());

            // All words placed: mark the exercise Passed, clear the entity's recorded mistake and
            // show the solution.
            if(wordIndex == words.length) {
                resultView.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_rectangle));
                exercise.state = Exercise.State.Passed;

                SoundPlayer.play(this, R.raw.right_v3);

                ProgressManager.getInstance().removeMistake(exercise.mEntities.get(0));
                loadSentence(exercise.keyphraseNative, false);
                resultText.setText(exercise.keyphrase);
                scheduleExit();
            }
        }
    }

    /**
     * Turns one of three gray bulbs red; counts outside 0 to 2 change nothing.
     */
    public void showMistake(int mistakes) {
        ImageView bulb = null;

        switch(mistakes) {
            case 0:
                bulb = (ImageView) findViewById(R.id.exercise2_img_graybulb1);
                break;
            case 1:
                bulb = (ImageView) findViewById(R.id.exercise2_img_graybulb2);
                break;
            case 2:
                bulb = (ImageView) findViewById(R.id.exercise2_img_graybulb3);
                break;
        }

        if(bulb != null) {
            bulb.setImageDrawable(getResources().getDrawable(R.drawable.review_redbulb));
        }
    }

    /**
     * java.util.Timer runs the task after 2 s on its own background thread, not the UI thread, and
     * each call starts a new Timer.
     */
    private void scheduleExit() {
        java.util.Timer timer = new java.util.Timer();
        timer.schedule(new ExerciseType2TimerTask(this), 2000);
    }

    /**
     * Plays a 1 s translation from the drop point back to dragStartX/Y without touching the layout
     * margins; the listener receives the tile. E.g. a tile at left 300 that started at 100 moves
     * by -200 px. A tapped tile moves 0 px but still has input blocked from here on.
     */
    private void animateBack(View view) {

        TranslateAnimation animation = new TranslateAnimation(
                0,
                -(view.getLeft() - dragStartX),
                0,
                -(view.getTop() - dragStartY));
        animation.setDuration(1000);
        animation.setAnimationListener(new ReturnAnimationListener(this, view));

        setInputEnabled(false);

        view.startAnimation(animation);
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }
}
