/*
 * Presents the current Exercise1 from DataCenter as a phrase with three image-and-button answers
 * and a ten-step progress strip. onStart rebuilds the answers each time the screen becomes
 * visible. While the exercise is InProgress, a tap grades it: the wrong pick turns red and the
 * correct one green, ProgressManager's mistakes are updated, a sound plays and
 * ExerciseType1TimerTask is scheduled two seconds later. When the exercise is already Passed or
 * Failed, onStart instead redraws those colours, locks the buttons and attaches swipe touch
 * handling.
 */
package com.pelbeza.android.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Exercise;
import com.pelbeza.android.data.Exercise1;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.util.SwipeGestureListener;
import com.pelbeza.android.app.R;

import java.util.Timer;

public class ExerciseType1Activity extends PelbezaActivity implements View.OnClickListener {

	/**
	 * In answerImages, answerButtons and answerButtonIds, index i refers to the same answer, which
	 * is exercise.mEntities.get(i).
	 */
	private ImageView[] answerImages = new ImageView[3];
	private Button[] answerButtons = new Button[3];
	private int[] answerButtonIds = new int[] { R.id.exercise1_btn_answer1, R.id.exercise1_btn_answer2,
			R.id.exercise1_btn_answer3 };
	private ImageView speakerImage;
	private TextView phraseText;
	private int correctIndex;
	private Exercise1 exercise;
	private int[] progressImageIds = new int[] { R.id.exercise1_img_progress1, R.id.exercise1_img_progress2,
			R.id.exercise1_img_progress3, R.id.exercise1_img_progress4, R.id.exercise1_img_progress5,
			R.id.exercise1_img_progress6, R.id.exercise1_img_progress7, R.id.exercise1_img_progress8,
			R.id.exercise1_img_progress9, R.id.exercise1_img_progress10 };
	private ImageView[] progressImages = new ImageView[progressImageIds.length];
	private View langSwitchView;

	// SWIPE
	GestureDetector gestureDetector;
	View.OnTouchListener touchListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.exercise_type1);

		((TextView) findViewById(R.id.header_review_txt_pagename)).setText(getResources().getString(
				R.string.ChooseAnswer));
		langSwitchView = findViewById(R.id.header_review_btn_lang_rep_switch);

		phraseText = (TextView) findViewById(R.id.exercise1_txt_entity_phraseNative);
		answerImages[0] = (ImageView) findViewById(R.id.exercise1_img_image1);
		answerImages[1] = (ImageView) findViewById(R.id.exercise1_img_image2);
		answerImages[2] = (ImageView) findViewById(R.id.exercise1_img_image3);

		// After all ten slots are looked up, the slot at DataCenter.getExerciseIndex() gets the
		// white image, so that index must lie between 0 and 9.
		for (int i = 0; i < progressImageIds.length; i++) {
			progressImages[i] = (ImageView) findViewById(progressImageIds[i]);
		}

		// Mark current exercise progress
		progressImages[DataCenter.getExerciseIndex()].setImageDrawable(getResources().getDrawable(
				R.drawable.exercise_progress_white));

		GeneralUtils.updatePhoneticsLabel(langSwitchView);
		langSwitchView.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The exercise is fetched in onStart, so every return to the screen shows its current
		// state. The cast requires the current exercise to be an Exercise1.
		exercise = (Exercise1) DataCenter.getCurrentExercise();
		if (exercise == null)
			;
		updatePhrase();

		// The buttons are looked up here, so indexOfEntity and setAnswersClickable depend on
		// onStart having run. Each button's tag holds its entity for the click and colour lookups.
		for (int i = 0; i < answerButtonIds.length; i++) {
			Entity entity = exercise.mEntities.get(i);
			answerImages[i].setImageBitmap(GeneralUtils.createRoundedBitmapSized(this,
					R.dimen.exercise_type1_image_width, R.dimen.exercise_type1_image_height,
					R.dimen.image_corner_radius_big, CoursePaths.decodeUnitBitmap(this, entity.unit, entity.image)));
			answerButtons[i] = (Button) findViewById(answerButtonIds[i]);
			answerButtons[i].setTag(entity);
			answerButtons[i].setText(entity.phraseNative);
			if (exercise.state == Exercise.State.InProgress) {
				answerButtons[i].setOnClickListener(this);
			}
		}

		if (exercise.state == Exercise.State.InProgress) {
			speakerImage = (ImageView) findViewById(R.id.exercise1_img_speeker);
			speakerImage.setOnClickListener(this);
			SoundPlayer.playUnitAudio(this, exercise.correctEntity.unit, exercise.correctEntity.phraseAudio);
		}
		else { // exercise has passed or failed
			// A finished exercise is redrawn with the user's pick in red first and then the
			// correct one in green, so a correct pick ends up green.
			int index = indexOfEntity(exercise.selectedUserAnswer);
			if (index != -1)
				answerImages[index].setBackgroundResource(R.drawable.rounded_rectangle_red);
			index = indexOfEntity(exercise.correctEntity);
			if (index != -1)
				answerImages[index].setBackgroundResource(R.drawable.rounded_rectangle_green);

			// SWIPE
			gestureDetector = new GestureDetector(new SwipeGestureListener(this));
			touchListener = new ExerciseType1TouchListener(this);

			// Clicks on the root and answer views reach onClick, which ignores them because the
			// state is no longer InProgress; only the lang switch still acts.
			View mainView = findViewById(R.id.exercise1_ll_root);
			mainView.setOnClickListener(this);
			mainView.setOnTouchListener(touchListener);

			for (int i = 0; i < answerButtonIds.length; i++) {
				answerButtons[i].setOnClickListener(this);
				answerButtons[i].setOnTouchListener(touchListener);

				answerImages[i].setOnClickListener(this);
				answerImages[i].setOnTouchListener(touchListener);
			}
			// This must come after the setOnClickListener calls above, because setting a listener
			// makes a button clickable again.
			setAnswersClickable(false);
		}
	}

	private void updatePhrase() {
		// Type B exercises leave the phrase text and the switch as they are.
		if (!exercise.isTypeB) {
			boolean hasPhonetics = !GeneralUtils.isEmptyString(exercise.correctEntity.phrasePhonetic);
			langSwitchView.setVisibility(hasPhonetics ? View.VISIBLE : View.GONE);
			phraseText.setText(DataCenter.isDebugEnabled() && hasPhonetics ? exercise.correctEntity.phrasePhonetic
					: exercise.correctEntity.phrase);
		}
	}

	/**
	 * Compares by reference, so it finds only the exact entity object stored as a button's tag; -1
	 * means no button holds it.
	 */
	public int indexOfEntity(Entity entity) {
		for (int i = 0; i < answerButtonIds.length; i++) {
			Entity buttonEntity = (Entity) answerButtons[i].getTag();
			if (buttonEntity == entity)
				return i;
		}
		return -1;
	}

	public void onClick(View srcView) {
		// answerIndex defaults to 0, which covers the first button, whose case sets no index.
		int answerIndex = 0;
		boolean proceed = true;
		// The lang switch clears proceed, so it also passes through the InProgress block without
		// grading.
		if (srcView.getId() == R.id.header_review_btn_lang_rep_switch) {
			DataCenter.toggleDebug();
			updatePhrase();
			proceed = false;
		}
		if (exercise.state == Exercise.State.InProgress) {
			// The list position of the correct entity equals its button index, because the buttons
			// were filled in list order.
			correctIndex = exercise.mEntities.indexOf(exercise.correctEntity);
			switch (srcView.getId()) {
			case R.id.exercise1_img_speeker:
				SoundPlayer.playUnitAudio(this, exercise.correctEntity.unit, exercise.correctEntity.phraseAudio);
				proceed = false;
				break;
			case R.id.exercise1_btn_answer1:
				exercise.selectedUserAnswer = (Entity) srcView.getTag();
				break;
			case R.id.exercise1_btn_answer2:
				exercise.selectedUserAnswer = (Entity) srcView.getTag();
				answerIndex = 1;
				break;
			case R.id.exercise1_btn_answer3:
				exercise.selectedUserAnswer = (Entity) srcView.getTag();
				answerIndex = 2;
				break;
			}
			if (proceed) {
				// For example, entities [A, B, C] with B correct and the third button tapped give
				// a red image at index 2, a green image at index 1, state Failed and a mistake
				// recorded for B.
				if (!exercise.isCorrect()) {
					answerImages[answerIndex].setBackgroundResource(R.drawable.rounded_rectangle_red);
					exercise.state = Exercise.State.Failed;
					SoundPlayer.playRawSound(this, R.raw.wrong_v4);
					ProgressManager.getInstance().addMistake(exercise.correctEntity);
				}
				else {
					exercise.state = Exercise.State.Passed;
					SoundPlayer.playRawSound(this, R.raw.right_v3);
					ProgressManager.getInstance().removeMistake(exercise.correctEntity);
				}
				answerImages[correctIndex].setBackgroundResource(R.drawable.rounded_rectangle_green);
				// Locking the buttons stops a second grading during the two-second wait.
				setAnswersClickable(false);
				scheduleNextExercise();
			}
		}
	}

	private void scheduleNextExercise() {
		new Timer().schedule(new ExerciseType1TimerTask(this), 2000);
	}

	private void setAnswersClickable(boolean clickable) {
		for (int i = 0; i < answerButtonIds.length; i++) {
			answerButtons[i].setClickable(clickable);
		}
	}

}
