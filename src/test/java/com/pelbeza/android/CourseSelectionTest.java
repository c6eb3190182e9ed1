/*
 * Opens the course selection, checks its header and its two course rows with title, description,
 * icon and grey crown, and taps the first row to open A1's catalog. The screen is then destroyed
 * and opened again: the header and ProgressManager must still show 10 berries, so the welcome
 * berries given on the first visit are not given a second time.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbeza.android.activity.CourseCatalogActivity;
import com.pelbeza.android.activity.CourseSelectionActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.ProgressManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J3: the course selection lists the courses, gives the welcome berries once and opens a catalog. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CourseSelectionTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void listsTheCoursesAndGivesTheWelcomeBerriesOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<CourseSelectionActivity> selection = open(app);
        CourseSelectionActivity screen = selection.get();
        assertEquals("Courses", text(screen.findViewById(R.id.header_txt_pagename)));
        // The first visit shows 10 berries in the header.
        assertEquals("10", text(screen.findViewById(R.id.header_txt_berries)));
        ListView list = screen.findViewById(R.id.select_course_list);
        assertEquals(2, list.getCount());
        String[][] courses = {{"English A1", "Beginner course"}, {"English A2", "Elementary course for work and everyday life"}};
        int[] icons = {R.drawable.course_a1, R.drawable.course_a2};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(courses[i][0], text(row.findViewById(R.id.course_txt_title)));
            assertEquals(courses[i][1], text(row.findViewById(R.id.course_txt_description)));
            assertEquals(icons[i], resource(row, R.id.course_img_icon));
            // Both courses show the grey crown.
            assertEquals(R.drawable.shared_crown_grey, resource(row, R.id.course_img_crown));
        }
        // A tap on row 0 opens the catalog with course id A1.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent catalog = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseCatalogActivity.class.getName(), catalog.getComponent().getClassName());
        assertEquals("A1", catalog.getStringExtra("cid"));

        // After a full destroy and a new screen, the count is still 10 rather than 20, both on
        // screen and in ProgressManager.
        selection.pause().stop().destroy();
        assertEquals("10", text(open(app).get().findViewById(R.id.header_txt_berries)));
        assertEquals(10, ProgressManager.getInstance().getBerries());
    }

    /**
     * Builds the screen with an explicit intent and runs it through create, start and resume.
     */
    private static ActivityController<CourseSelectionActivity> open(Context app) {
        return Robolectric.buildActivity(CourseSelectionActivity.class, new Intent(app, CourseSelectionActivity.class)).setup();
    }

    /**
     * Returns the resource id the view's drawable was created from, through Robolectric's drawable
     * shadow.
     */
    private static int resource(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
