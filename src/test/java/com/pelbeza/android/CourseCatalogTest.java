/*
 * Opens course A1's catalog on a tall screen, which the qualifiers provide so that all nine list
 * rows are laid out and getChildAt can reach each of them. It checks the header, the two section
 * rows, and for each of the six units its topic, free or crown marker and skill icons. It then
 * taps a free unit, the header and a paid unit, and checks that they open the unit overview, show
 * the info dialog and start the purchase screen while finishing the catalog.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbeza.android.activity.CourseActivationActivity;
import com.pelbeza.android.activity.CourseCatalogActivity;
import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** J4: the catalog of course A1 with its header, sections and units, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h1200dp")
public class CourseCatalogTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void showsTheUnitsAndOpensAFreeUnitTheInfoAndThePurchaseScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CourseCatalogActivity catalog = Robolectric.buildActivity(CourseCatalogActivity.class,
                new Intent(app, CourseCatalogActivity.class).putExtra("cid", "A1")).setup().get();
        assertEquals("English A1", text(catalog.findViewById(R.id.header_txt_pagename)));
        ListView list = catalog.findViewById(R.id.course_catalog_list);
        // Row 0 is the course header, which shows the course icon.
        assertEquals(R.drawable.course_a1, resource(list.getChildAt(0), R.id.course_catalog_row_info_img_icon));
        // header, section, three units, section, three units
        assertEquals(9, list.getCount());
        assertEquals("First steps", text(list.getChildAt(1)));
        assertEquals("Out and about", text(list.getChildAt(5)));
        String[] topics = {"Greetings", "Family", "Food and drink", "Travel", "Grammar: to be", "Shopping"};
        // Maps unit index u to its list position, skipping the section at 5: unit 3 ("Travel") is
        // at row 6.
        int[] rows = {2, 3, 4, 6, 7, 8};
        for (int u = 0; u < 6; u++) {
            View row = list.getChildAt(rows[u]);
            assertEquals(topics[u], text(row.findViewById(R.id.course_catalog_txt_topic)));
            // The first five units show the free label and hide the crown; the sixth does the
            // reverse.
            assertEquals(u < 5 ? View.VISIBLE : View.GONE, row.findViewById(R.id.course_catalog_txt_free).getVisibility());
            assertEquals(u < 5 ? View.GONE : View.VISIBLE, row.findViewById(R.id.course_catalog_img_crown).getVisibility());
            assertNotNull(((ImageView) row.findViewById(R.id.course_catalog_img_leftImage)).getDrawable());
            assertEquals(R.drawable.unitoverview_vocabulary_red_small, resource(row, R.id.course_catalog_img_vocab_small));
            assertEquals(R.drawable.unitoverview_review_red_small, resource(row, R.id.course_catalog_img_reviewimg_small));
            // Only unit index 4, "Grammar: to be", has no writing icon.
            assertEquals(u == 4 ? View.GONE : View.VISIBLE, row.findViewById(R.id.course_catalog_img_writing_small).getVisibility());
        }
        // The paid unit's crown is the grey one.
        assertEquals(R.drawable.shared_crown_grey, resource(list.getChildAt(8), R.id.course_catalog_img_crown));

        // A tap on the first unit opens its overview with the course id A1 and unit id u01.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent overview = shadowOf(catalog).getNextStartedActivity();
        assertEquals(UnitOverviewActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals("A1", overview.getStringExtra("cid"));
        assertEquals("u01", overview.getStringExtra("uid"));

        // A tap on the header shows the info dialog, whose WebView is loaded with HTML data
        // holding the course description; continue closes it.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        WebView web = info.findViewById(R.id.dialog_course_info_webview_description);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Six units for beginners"));
        info.findViewById(R.id.dialog_course_info_btn_continue).performClick();

        // A tap on the paid unit at row 8 starts the purchase screen and finishes the catalog.
        list.performItemClick(list.getChildAt(8), 8, list.getItemIdAtPosition(8));
        Intent purchase = shadowOf(catalog).getNextStartedActivity();
        assertEquals(CourseActivationActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(catalog.isFinishing());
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
