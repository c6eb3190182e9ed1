/*
 * Shows the result of the dialogue questions held in DataCenter's shared exercise slots, colouring
 * each question green or red by its state. When every existing exercise passed, it plays the
 * success sound. Only the first time the unit's Dialogue subtype is completed, it also records
 * that in ProgressManager and grants 5 berries. Otherwise it plays the failure sound. Continue
 * closes the screen, and Again starts the dialogue over.
 */
package com.pelbeza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.DialogExercise;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.util.BerryToast;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

public class DialogResultActivity extends PelbezaActivity implements View.OnClickListener {

	private View langSwitchView;
	private Unit unit;
	private Course course;
	/**
	 * There is one view per exercise slot; a view whose slot is null keeps its layout text and
	 * colour.
	 */
	private TextView[] questionTexts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_result);

		String unitId = getIntent().getStringExtra("uid");
		String courseId = getIntent().getStringExtra("cid");
		course = DataCenter.getCourse(courseId);
		unit = course.getUnit(unitId);

		langSwitchView = findViewById(R.id.header_review_btn_lang_rep_switch);
		GeneralUtils.updatePhoneticsLabel(langSwitchView);
		langSwitchView.setOnClickListener(this);

		((TextView) findViewById(R.id.header_dialogue_txt_pagename)).setText(getString(R.string.result));

		findViewById(R.id.dialog_result_btn_again).setOnClickListener(this);
		findViewById(R.id.dialog_result_btn_continue).setOnClickListener(this);

		// Show questions and correct answers
		questionTexts = new TextView[3];
		questionTexts[0] = ((TextView) findViewById(R.id.dialog_result_txt_question1));
		questionTexts[1] = ((TextView) findViewById(R.id.dialog_result_txt_question2));
		questionTexts[2] = ((TextView) findViewById(R.id.dialog_result_txt_question3));
		updateQuestionTexts();

		// The dialog counts as passed only if all the unit's exercises are Passed. Any other state,
		// including InProgress, turns that question red and fails the dialog.
		boolean passed = true;
		for (int i = 0; i < questionTexts.length; i++) {
			DialogExercise exercise = DataCenter.getDialogExercise(i);
			if (exercise == null)
				continue;
			if (exercise.state == DialogExercise.State.Passed)
				questionTexts[i].setTextColor(getResources().getColor(R.color.green));
			else {
				questionTexts[i].setTextColor(getResources().getColor(R.color.red));
				passed = false;
			}
		}

		// Reward user and update progress
		if (passed) {
			SoundPlayer.playRawSound(this, R.raw.right_v3);
			// Because completion is checked first, repeating an already passed dialogue only plays
			// the sound and gives no more berries.
			if (!ProgressManager.getInstance().isUnitSubTypeCompleted(unit.uid, Unit.UnitSubType.Dialogue)) {
				ProgressManager.getInstance().addCompletedExercise(unit.uid, Unit.UnitSubType.Dialogue);
				BerryToast.showBerriesToast(this, 5);
				ProgressManager.getInstance().addBerries(5);
			}
		}
		else
			SoundPlayer.playRawSound(this, R.raw.wrong_v4);
	}

	public void updateQuestionTexts() {
		for (int i = 0; i < questionTexts.length; i++) {
			DialogExercise exercise = DataCenter.getDialogExercise(i);
			if (exercise == null)
				continue;
			// Shows the plain question text of each existing slot. The switch is hidden on every
			// call, so no phonetic form appears here.
			questionTexts[i].setText(exercise.question.question);
		}
		langSwitchView.setVisibility(View.GONE);
	}

	public void onClick(View srcView) {
		switch (srcView.getId()) {
		case R.id.header_review_btn_lang_rep_switch:
			DataCenter.toggleDebug();
			updateQuestionTexts();
			break;
		case R.id.dialog_result_btn_continue:
			// The isFinishing check skips finish when the screen is already closing, for example
			// after a quick second tap.
			if (!isFinishing()) {
				finish();
			}
			break;
		case R.id.dialog_result_btn_again:
			// Opens a new DialogActivity, which rebuilds the exercises through prepareExercises.
			// This screen finishes, so Back from the new dialogue leaves it.
			Intent intent = new Intent(DialogResultActivity.this, DialogActivity.class);
			intent.putExtra("cid", course.cid);
			intent.putExtra("uid", unit.uid);
			startActivity(intent);
			finish();
			break;
		}
	}
}
