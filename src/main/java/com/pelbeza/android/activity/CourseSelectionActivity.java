/*
 * Lists the courses from DataCenter and opens the catalog of the tapped course. On every resume it
 * grants the one-time welcome berries if they are still due, refreshes the berry count in the
 * header and redraws the list rows.
 */
package com.pelbeza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbeza.android.adapter.CourseAdapter;
import com.pelbeza.android.courseaccess.AppPreferences;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.util.BerryToast;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import roboguice.inject.InjectView;

public class CourseSelectionActivity extends PelbezaActivity implements AdapterView.OnItemClickListener {

	private CourseAdapter adapter;

	@InjectView(R.id.header_txt_pagename)
	TextView pageName;
	@InjectView(R.id.header_txt_berries)
	TextView berriesText;
	@InjectView(R.id.select_course_list)
	ListView courseList;
	@InjectView(R.id.select_course_img_tree)
	ImageView treeImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, which would otherwise throw. The
		// @InjectView fields are only used after setContentView because RoboGuice fills them when
		// the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.course_selection);

		pageName.setText(getResources().getString(R.string.CourseSelection));
		treeImage.setImageDrawable(GeneralUtils.getTreeDrawable(this));
		adapter = new CourseAdapter(this, R.layout.course_selection_row, DataCenter.getCourseInfos());
		courseList.setAdapter(adapter);
		courseList.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is stored only after the 10 berries are added, and once stored this branch
		// never runs again, so the welcome reward is given once per saved preferences.
		if (!AppPreferences.hasGotWelcomeBerries(this)) {
			BerryToast.showBerriesToast(this, 10);
			ProgressManager.getInstance().addBerries(10);
			AppPreferences.setWelcomeBerriesGiven(this, true);
		}
		berriesText.setText("" + ProgressManager.getInstance().getBerries());
		// Rebuilds the rows from data that may have changed while another screen was in front.
		adapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CourseInfo courseInfo = adapter.getItem(position);
		// A null item is skipped, so such a tap opens nothing.
		if (courseInfo != null) {
			openCourseCatalog(courseInfo.id);
		}
	}

	private void openCourseCatalog(String courseId) {
		Intent intent = new Intent(this, CourseCatalogActivity.class);
		intent.putExtra("cid", courseId);
		startActivity(intent);
	}

}
