package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.pelbeza.android.activity.CourseCatalogActivity;
import com.pelbeza.android.activity.CourseSelectionActivity;
import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.AppPreferences;
import com.pelbeza.android.courseaccess.CourseAccessManager;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** J24: the free course A2 for customers of two SIM operators, offered in 2012 only. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FreeCourseTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void offerIsOverButAStampedCourseStaysActivated() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("26201");
        // offline, so that no news check of the first main menu opens a screen during the second start
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // a qualifying SIM today, outside the 2012 window: nothing is granted
        TestSupport.next(TestSupport.launch());
        assertEquals(0L, AppPreferences.getCourseActivatedSince(app, "A2").getTime());
        assertFalse(CourseAccessManager.getInstance().isCourseActivated2("A2"));

        // granted back then: the stamp activates A2 at the next start, and its catalog downloads it
        AppPreferences.setCourseActivatedSince(app, "A2", new Date(new GregorianCalendar(2012, 4, 1).getTimeInMillis()));
        MainActivity main = TestSupport.next(TestSupport.launch());
        assertTrue(CourseAccessManager.getInstance().isCourseActivated2("A2"));
        main.findViewById(R.id.main_rowCurseSelection).performClick();
        CourseSelectionActivity selection = TestSupport.next(main);
        ListView courses = selection.findViewById(R.id.select_course_list);
        courses.performItemClick(courses.getChildAt(1), 1, 1);
        CourseCatalogActivity catalog = TestSupport.next(selection);
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof ProgressDialog && download.isShowing());
        assertEquals(catalog.getString(R.string.Downloadinfo, 0), shadowOf((ProgressDialog) download).getMessage().toString());
    }
}
