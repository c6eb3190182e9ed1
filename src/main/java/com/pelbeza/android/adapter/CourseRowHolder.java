/*
 * Holds the five views of a course selection row, found once at inflation so CourseAdapter can
 * rebind recycled rows; the adapter checks title for null and uses the rest unchecked.
 */
package com.pelbeza.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.app.R;

class CourseRowHolder {

	final CourseAdapter adapter;
	TextView title;
	TextView unitCount;
	TextView description;
	ImageView icon;
	ImageView crown;

	public CourseRowHolder(final CourseAdapter adapter, final View view) {
		this.adapter = adapter;
		title = (TextView) view.findViewById(R.id.course_txt_title);
		unitCount = (TextView) view.findViewById(R.id.course_catalog_txt_unit_count);
		description = (TextView) view.findViewById(R.id.course_txt_description);
		icon = (ImageView) view.findViewById(R.id.course_img_icon);
		crown = (ImageView) view.findViewById(R.id.course_img_crown);
	}
}
