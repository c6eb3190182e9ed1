/*
 * Shows one shared DialogExercise at a time as a numbered question with three shuffled answers,
 * taking the course, unit and starting slot from the "cid", "uid" and "qidx" extras. A tap on an
 * answer records its slot on the exercise, grades it with checkAnswer, locks the answers and plays
 * a sound. It then schedules a NextPageTimerTask on the activity's Timer 500 ms later. The lang
 * switch only redraws through the DataCenter debug flag and never grades.
 */
package com.pelbeza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.DialogExercise;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import java.util.Timer;

/**
 * Steps through dialog questions 0 to 2 inside one activity instance by advancing questionIndex in
 * place. After the unit's last question it opens the result screen.
 */
public class DialogQuestionActivity extends PelbezaActivity implements View.OnClickListener {

	private TextView questionText;
	private TextView answerOneText;
	private TextView answerTwoText;
	private TextView answerThreeText;
	private View langSwitchView;

	private Course course;
	private Unit unit;
	private int questionIndex;
	private DialogExercise exercise;
	/**
	 * The Timer is cancelled in onDestroy, which drops any scheduled task, so no page change runs
	 * after the screen is gone.
	 */
	private final Timer timer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_question);

		String unitId = getIntent().getStringExtra("uid");
		String courseId = getIntent().getStringExtra("cid");
		questionIndex = getIntent().getIntExtra("qidx", 0);

		course = DataCenter.getCourse(courseId);
		unit = course.getUnit(unitId);

		// The slot at qidx must hold an exercise; DialogActivity starts this screen only after
		// checking slot 0. Marking it InProgress means the result screen counts it as failed
		// unless its state becomes Passed.
		exercise = DataCenter.getDialogExercise(questionIndex);
		exercise.state = DialogExercise.State.InProgress;

		((TextView) findViewById(R.id.header_dialogue_txt_pagename)).setText(getString(R.string.ChooseAnswer));
		langSwitchView = findViewById(R.id.header_review_btn_lang_rep_switch);
		GeneralUtils.updatePhoneticsLabel(langSwitchView);
		langSwitchView.setOnClickListener(this);
		questionText = (TextView) findViewById(R.id.dialog_question_txt_question);
		answerOneText = (TextView) findViewById(R.id.dialog_question_txt_answer1);
		answerTwoText = (TextView) findViewById(R.id.dialog_question_txt_answer2);
		answerThreeText = (TextView) findViewById(R.id.dialog_question_txt_answer3);

		showExercise();
	}

	private void showExercise() {
		// setOnClickListener also makes each answer clickable again, which undoes the
		// setAnswersClickable(false) from the previous question.
		answerOneText.setOnClickListener(this);
		answerTwoText.setOnClickListener(this);
		answerThreeText.setOnClickListener(this);

		// The switch is hidden only when all three phonetic answers are empty.
		boolean hasPhonetics = !(GeneralUtils.isEmptyString(exercise.getShuffeledPhoneticAnswer(0))
				&& GeneralUtils.isEmptyString(exercise.getShuffeledPhoneticAnswer(1)) && GeneralUtils
					.isEmptyString(exercise.getShuffeledPhoneticAnswer(2)));
		langSwitchView.setVisibility(hasPhonetics ? View.VISIBLE : View.GONE);

		// Numbering starts at 1, so index 0 shows "1. " before the question.
		questionText.setText((questionIndex + 1) + ". " + exercise.question.question);

		// Each answer uses its phonetic form only when debug is on and that form is non-empty;
		// otherwise it shows the plain shuffled answer.
		if (DataCenter.isDebugEnabled() && !GeneralUtils.isEmptyString(exercise.getShuffeledPhoneticAnswer(0)))
			answerOneText.setText(exercise.getShuffeledPhoneticAnswer(0));
		else
			answerOneText.setText(exercise.getShuffledAnswer(0));
		if (DataCenter.isDebugEnabled() && !GeneralUtils.isEmptyString(exercise.getShuffeledPhoneticAnswer(1)))
			answerTwoText.setText(exercise.getShuffeledPhoneticAnswer(1));
		else
			answerTwoText.setText(exercise.getShuffledAnswer(1));
		if (DataCenter.isDebugEnabled() && !GeneralUtils.isEmptyString(exercise.getShuffeledPhoneticAnswer(2)))
			answerThreeText.setText(exercise.getShuffeledPhoneticAnswer(2));
		else
			answerThreeText.setText(exercise.getShuffledAnswer(2));
	}

	public void setAnswersClickable(boolean clickable) {
		answerOneText.setClickable(clickable);
		answerTwoText.setClickable(clickable);
		answerThreeText.setClickable(clickable);
	}

	public void onClick(View srcView) {
		boolean proceed = true;
		switch (srcView.getId()) {
		case R.id.dialog_question_txt_answer1:
			// choosenAnswer is the shown slot, 0 to 2, the same index passed to getShuffledAnswer.
			exercise.choosenAnswer = 0;
			break;
		case R.id.dialog_question_txt_answer2:
			exercise.choosenAnswer = 1;
			break;
		case R.id.dialog_question_txt_answer3:
			exercise.choosenAnswer = 2;
			break;
		case R.id.header_review_btn_lang_rep_switch:
			DataCenter.toggleDebug();
			showExercise();
			proceed = false;
			break;
		}
		if (proceed) {
			exercise.checkAnswer();
			// The answers are locked before the delayed page change, so no second tap is delivered
			// during the 500 ms.
			setAnswersClickable(false);
			SoundPlayer.playRawSound(this, R.raw.pop);
			timer.schedule(new NextPageTimerTask(this, srcView), 500);
		}
	}

	public void showNextPage(View view) {
		// Index 2 is the last of the three slots; a unit with fewer questions ends at its last one.
		if (questionIndex == 2 || DataCenter.getDialogExercise(questionIndex + 1) == null) {
			// For example, with exercises [e0, e1, null], index 1 finds slot 2 empty and opens the
			// result screen. finish then drops this screen from the back stack.
			Intent intent = new Intent(this, DialogResultActivity.class);
			intent.putExtra("cid", course.cid);
			intent.putExtra("uid", unit.uid);
			startActivity(intent);
			finish();
		}
		else {
			// Otherwise the next exercise replaces the current one, and showExercise redraws the
			// same views.
			questionIndex++;
			exercise = DataCenter.getDialogExercise(questionIndex);
			showExercise();
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

}
