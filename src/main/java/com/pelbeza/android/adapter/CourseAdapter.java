/*
 * List adapter that renders one row per course info: title, description, a gold or grey crown by
 * activation state, a course icon and, optionally, a unit count. Rows are recycled through a
 * CourseRowHolder kept in the view tag, so views are looked up only when a row is first inflated.
 * The unit count appears only after setShowUnitCount(true), and only for courses whose data can be
 * loaded.
 */
package com.pelbeza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import java.util.List;

public class CourseAdapter extends ArrayAdapter<CourseInfo> {

	private List<CourseInfo> courses;
	private Context context;

	private boolean showUnitCount = false;

	public CourseAdapter(final Context context, final int textViewResourceId, final List<CourseInfo> objects) {
		super(context, textViewResourceId, objects);
		this.courses = objects;
		this.context = context;
	}

	public void setShowUnitCount(final boolean showUnitCount) {
		this.showUnitCount = showUnitCount;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final CourseInfo course = this.courses.get(position);
		// A row is inflated only when the list offers no recycled view; the holder attached here
		// is read back from the tag on every later bind.
		if (convertView == null) {
			final LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.course_selection_row, null);
			final CourseRowHolder holder = new CourseRowHolder(this, convertView);
			convertView.setTag(holder);
		}

		final CourseRowHolder holder = (CourseRowHolder) convertView.getTag();
		if (course != null) {
			holder.description.setText(course.description);
			if (holder.title != null) {
				// The title view may be missing from the layout; a title that isEmptyString
				// reports as empty falls back to the course id.
				holder.title.setText(GeneralUtils.isEmptyString(course.title) ? course.id : course.title);
			}
			if (CourseAccessManager.getInstance().isCourseActivated2(course.id)) {
				holder.crown.setImageDrawable(this.context.getResources().getDrawable(R.drawable.shared_crown_gold));
			} else {
				holder.crown.setImageDrawable(this.context.getResources().getDrawable(R.drawable.shared_crown_grey));
			}

			// Any exception while resolving the image hides the icon with INVISIBLE, which keeps
			// its space in the row layout.
			try {
				holder.icon.setImageResource(GeneralUtils.getCourseImageResource(this.context, course));
				holder.icon.setVisibility(View.VISIBLE);
			} catch (final Exception e) {
				holder.icon.setVisibility(View.INVISIBLE);
			}

			if (showUnitCount) {
				Course courseData = null;
				// Data is loaded only for activated courses or ones with free units; in any other
				// case, or when DataCenter returns null, the count is hidden with GONE.
				if (CourseAccessManager.getInstance().isCourseActivated2(course.id) || course.hasFreeUnits(context)) {
					courseData = DataCenter.getCourse(course.id);
				}
				if (courseData != null) {
					holder.unitCount.setVisibility(View.VISIBLE);
					holder.unitCount.setText("(" + courseData.unitList.size() + " "
							+ this.context.getString(R.string.learning_units) + ")");
				} else {
					holder.unitCount.setVisibility(View.GONE);
				}
			} else {
				holder.unitCount.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
