/*
 * Shows one unit's dialogue, found from the "cid" and "uid" extras, and plays its audio as soon as
 * the screen opens. The user can switch between the normal and native texts, or to phonetic texts
 * through DataCenter's debug flag. Before any view is set up, it stores up to three fresh
 * DialogExercise objects in DataCenter, and the question and result screens later read and update
 * that shared array by index. The start button hands over to the question screen at index 0 and
 * closes this screen.
 */
package com.pelbeza.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.DialogExercise;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;

public class DialogActivity extends PelbezaActivity implements View.OnClickListener {

	private Button startButton;
	private ImageView speakerImage;
	private ImageView flagImage;
	private Drawable flagDrawable;
	/**
	 * flagDrawable holds the interface-language flag and alternateFlag the learning-language flag.
	 * showNative picks which one flagImage shows and whether updateTexts uses the native texts.
	 */
	private Drawable alternateFlag;
	private boolean showNative;
	private TextView topicText;
	private TextView dialogText;
	private View langSwitchView;

	private Unit unit;
	private Course course;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog);

		((TextView) findViewById(R.id.header_dialogue_txt_pagename)).setText(getResources().getString(
				R.string.Dialogue));

		String unitId = getIntent().getStringExtra("uid");
		course = DataCenter.getCourse(getIntent().getStringExtra("cid"));
		unit = course.getUnit(unitId);
		// Must run before the start button is usable, because the button's check and the question
		// screen both read the exercises it stores.
		prepareExercises();

		startButton = (Button) findViewById(R.id.dialog_btn_start);
		startButton.setOnClickListener(this);

		speakerImage = (ImageView) findViewById(R.id.dialog_img_speeker);
		speakerImage.setOnClickListener(this);

		String interfaceLanguage = PelbezaApplication.getInstance().getInterfaceLanguage();
		int flagResId = GeneralUtils.getFlagResource(interfaceLanguage);
		flagDrawable = getResources().getDrawable(flagResId);

		String learningLanguage = PelbezaApplication.getInstance().getLearningLanguage();
		int learningFlagResId = GeneralUtils.getFlagResource(learningLanguage);
		alternateFlag = getResources().getDrawable(learningFlagResId);

		flagImage = (ImageView) findViewById(R.id.dialog_img_flag);
		flagImage.setImageDrawable(flagDrawable);
		flagImage.setOnClickListener(this);

		showNative = false;

		topicText = (TextView) findViewById(R.id.dialog_txt_topic);
		dialogText = (TextView) findViewById(R.id.dialog_txt_text);
		langSwitchView = findViewById(R.id.header_review_btn_lang_rep_switch);
		GeneralUtils.updatePhoneticsLabel(langSwitchView);
		langSwitchView.setOnClickListener(this);

		updateTexts();

		// Play automatically audio of the dialog
		if (unit.dialog != null)
			SoundPlayer.playUnitAudio(this, unit, unit.dialog.audio);
	}

	public void onClick(View srcView) {
		switch (srcView.getId()) {
		case R.id.header_review_btn_lang_rep_switch:
			// Flips DataCenter's debug flag, which the other screens also read, and redraws the
			// texts with or without phonetics.
			DataCenter.toggleDebug();
			updateTexts();
			break;
		case R.id.dialog_img_speeker:
			if (unit.dialog == null)
				break;
			SoundPlayer.stop();
			SoundPlayer.playUnitAudio(this, unit, unit.dialog.audio);
			break;
		case R.id.dialog_img_flag:
			// The flag does nothing for a unit without a dialog. Otherwise it flips between native
			// and normal texts and swaps the flag image to match.
			if (unit.dialog == null)
				break;
			showNative = !showNative;
			flagImage.setImageDrawable(showNative ? alternateFlag : flagDrawable);
			updateTexts();
			break;
		case R.id.dialog_btn_start:
			// A unit without questions has nothing to start.
			if (DataCenter.getDialogExercise(0) == null)
				break;
			Intent intent = new Intent(this, DialogQuestionActivity.class);
			intent.putExtra("cid", course.cid);
			intent.putExtra("uid", unit.uid);
			intent.putExtra("qidx", 0);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back from the questions does
			// not return here.
			finish();
			break;
		}
	}

	private void updateTexts() {
		// In native mode the phonetics switch keeps whatever visibility it last had.
		if (unit == null || unit.dialog == null) {
			return;
		}
		if (showNative) {
			topicText.setText(unit.dialog.titleNative);
			dialogText.setText(doubleNewlines(unit.dialog.textNative));
		}
		else {
			// The switch is hidden only when both the phonetic title and the phonetic text are
			// empty. Even with debug on, each field falls back to its plain version when its own
			// phonetic value is empty.
			boolean hasPhonetics = !(GeneralUtils.isEmptyString(unit.dialog.titlePhonetic) && GeneralUtils
					.isEmptyString(unit.dialog.textPhonetic));
			langSwitchView.setVisibility(hasPhonetics ? View.VISIBLE : View.GONE);

			topicText.setText(DataCenter.isDebugEnabled() && !GeneralUtils.isEmptyString(unit.dialog.titlePhonetic) ? unit.dialog.titlePhonetic
					: unit.dialog.title);
			dialogText
					.setText(DataCenter.isDebugEnabled() && !GeneralUtils.isEmptyString(unit.dialog.textPhonetic) ? doubleNewlines(unit.dialog.textPhonetic)
							: doubleNewlines(unit.dialog.text));
		}
	}

	public void prepareExercises() {
		// There are always three slots. Each question fills the slot at its own index, and missing
		// or null questions leave their slot null, which later screens take as the end. So a unit
		// may have at most three questions; two questions give [e0, e1, null].
		DialogExercise[] exercises = new DialogExercise[3];
		for (int i = 0; unit.questions != null && i < unit.questions.length; i++) {
			if (unit.questions[i] != null)
				exercises[i] = new DialogExercise(unit.questions[i]);
		}
		DataCenter.setDialogExercises(exercises);
	}

	public String doubleNewlines(String frag) {
		// Copies frag with every line feed doubled, so "A\nB" becomes "A\n\nB". frag must not be
		// null.
		String ret = "";
		for (int i = 0; i < frag.length(); ++i) {
			char c = frag.charAt(i);
			ret += c;
			if (c == 0x0A) {
				ret += c;
			}
		}
		return ret;
	}

	@Override
	protected void onPause() {
		SoundPlayer.stop();
		super.onPause();
	}

	@Override
	public String getScreenName() {
		return "/dialog";
	}

}
