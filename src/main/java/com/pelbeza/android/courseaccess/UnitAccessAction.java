/*
 * Outcomes CourseAccessManager returns when a unit or course is tapped.
 */
package com.pelbeza.android.courseaccess;

public enum UnitAccessAction {
	SHOW_UNIT_OVERVIEW,
	SHOW_PURCHASE_SCREEN,
	DOWNLOAD_COURSE_CONTENT,
	UNZIP_COURSE_CONTENT,
	INSUFFICIENT_DISK_SPACE,
	SHOW_COURSE_CATALOG;
}
