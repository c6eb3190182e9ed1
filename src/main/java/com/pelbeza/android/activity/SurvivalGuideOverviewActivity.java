/*
 * Lists the survival guide sections of the course given in the "cid" extra and opens the phrase
 * list of the tapped section. onCreate finishes the activity when the course or its guide is
 * missing. Otherwise an adapter over the guide's sections feeds the list, and this activity
 * handles its item clicks. A section is passed on by title, together with the course id.
 */
package com.pelbeza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbeza.android.adapter.SurvivalGuideOverviewAdapter;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.xml.SurvivalGuide;
import com.pelbeza.android.data.xml.SurvivalGuideSection;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

/**
 * Displays an overview of all survival guide sections in a course and
 * allows the user to select one of the sections.
 */
public class SurvivalGuideOverviewActivity extends PelbezaActivity implements AdapterView.OnItemClickListener {

	/**
	 * Tag used for this screen's log lines.
	 */
	private final String logTag = "SurvivalGuideOverviewActivity";
	
	/**
	 * Kept from onCreate so it can be forwarded to the phrase screen.
	 */
	private String courseId;
	
	/**
	 * Assigned only when a guide is found; without a guide the activity finishes and the list gets
	 * no click listener.
	 */
	private SurvivalGuideOverviewAdapter sectionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        						   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		courseId = getIntent().getStringExtra("cid");
		Course currentCourse = DataCenter.getCourse(courseId);
			
		setContentView(R.layout.survival_guide_overview);
		((TextView) findViewById(R.id.header_txt_pagename)).setText(R.string.survival_guide_title);
		
		
		// Missing course and missing guide both end in finish(), so no empty list is shown.
		if (currentCourse != null) {
			SurvivalGuide survivalGuide = currentCourse.survivalGuide;
			if (survivalGuide != null) {
				GeneralUtils.logWithTag(logTag, "Displaying survival guide sections: " + survivalGuide.sections.size());
				
				ListView sectionList = (ListView) findViewById(R.id.survival_guide_overview_list);
				
				sectionAdapter = new SurvivalGuideOverviewAdapter(this, 
						R.id.survival_guide_overview_list, 
						0, 
						survivalGuide.sections);
				
				sectionList.setAdapter(sectionAdapter);
				sectionList.setOnItemClickListener(this);
				
			} else {
				GeneralUtils.logWithTag(logTag, "Guide not found");
				finish();
			}
			
		} else {
			GeneralUtils.logWithTag(logTag, "Course not found");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// set berries number
		View berriesTextView = findViewById(R.id.header_txt_berries);
		// The header view may be absent from the layout, so it is only updated when found.
		if (berriesTextView != null) {
			((TextView) berriesTextView).setText("" + ProgressManager.getInstance().getBerries());
		}
	}

	/**
	 * Handles the section list item selection.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the adapter over the guide's sections list.
		SurvivalGuideSection selectedSection = sectionAdapter.getItem(position);
		if (selectedSection != null) {
			openSectionPhrases(selectedSection);
		}
	}
	
	/**
	 * Starts the SurvivalGuidePhraseActivity for a given section to display
	 * the phrases in the section.
	 * 
	 * The selected section is passed in via the intent extras.
	 */
	private void openSectionPhrases(SurvivalGuideSection section) {
		Intent openPhrase = new Intent(this, SurvivalGuidePhraseActivity.class);
		openPhrase.putExtra("cid", courseId);
		// The phrase screen reads "sid" and looks the section up with getSectionByTitle, so the
		// title serves as its key.
		openPhrase.putExtra("sid", section.title);
		startActivity(openPhrase);
	}

	@Override
	public String getScreenName() {
		// Name this screen reports for itself.
		return "/survivalGuide";
	}

}
