package com.pelbeza.android.activity;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbeza.android.adapter.SurvivalGuidePhraseAdapter;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.xml.SurvivalGuidePhrase;
import com.pelbeza.android.data.xml.SurvivalGuideSection;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

/**
 * Activity for displaying a list of phrases in a survival guide
 * section. Selecting a phrase plays its audio in the learning
 * language.
 */
public class SurvivalGuidePhraseActivity extends PelbezaActivity implements AdapterView.OnItemClickListener {
	
	private SurvivalGuideSection currentSection;
	private SurvivalGuidePhraseAdapter phraseAdapter;
	private String courseId;

	/**
	 * Displays the selected section in a ListView.
	 * The section is identified by its title, which
	 * is passed in via the intent extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        						   WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.survival_guide_phrase_list);

		courseId = getIntent().getStringExtra("cid");
		Course currentCourse = DataCenter.getCourse(courseId);
			
		if (currentCourse != null) {
			
			String sectionId = getIntent().getStringExtra("sid");
			SurvivalGuideSection selectedSection = currentCourse.survivalGuide.getSectionByTitle(sectionId);
			if (selectedSection != null) {
				currentSection = selectedSection;
				
				((TextView) findViewById(R.id.header_txt_pagename)).setText(currentSection.title);
				
				phraseAdapter = new SurvivalGuidePhraseAdapter(this, 0, currentSection.phrases);
				
				ListView phraseList = (ListView) findViewById(R.id.survival_guide_phrase_list);
				phraseList.setAdapter(phraseAdapter);
				
				phraseList.setOnItemClickListener(this);
				
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Display the current berries setting
		TextView berryTxt = (TextView)findViewById(R.id.header_txt_berries);
		berryTxt.setText("" + ProgressManager.getInstance().getBerries());
	}
	
	/**
	 * Handles selections of individual phrases. Selecting a
	 * phrase plays its learning audio.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SurvivalGuidePhrase selectedPhrase = phraseAdapter.getItem(position);
		
		if (selectedPhrase != null) {
			GeneralUtils.logWithTag("SurvivalGuidePhraseActivity", "Now playing " + selectedPhrase.learningAudioFilename);
			SoundPlayer.play(CoursePaths.getSvgPath(courseId, selectedPhrase.learningAudioFilename));

			// Highlight the selected entry
			TransitionDrawable backgroundDrawable = (TransitionDrawable) getResources().getDrawable
					((position%2 == 0) ? R.drawable.transition_row_even : R.drawable.transition_row_odd);
			view.setBackgroundDrawable(backgroundDrawable);
			backgroundDrawable.startTransition(400);
		}
		
	}

}
