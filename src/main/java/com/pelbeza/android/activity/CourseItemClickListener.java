/*
 * List click handler for course activation: the clicked position is looked up in the activity's
 * adapter, cast to CourseInfo and passed to onCourseSelected, so the adapter must hold CourseInfo
 * items.
 */
package com.pelbeza.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelbeza.android.data.xml.CourseInfo;

class CourseItemClickListener implements AdapterView.OnItemClickListener {
    final CourseActivationActivity activity;

    CourseItemClickListener(CourseActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        activity.onCourseSelected((CourseInfo) activity.adapter.getItem(position));
    }
}
