/*
 * Opens unit u01 of course A1 and checks its title, description, picture and the red drawables of
 * its four part buttons. The vocabulary part is then recorded as completed and the screen goes
 * through a stop and restart, after which only the vocabulary button is expected to be green.
 * Finally, unit 1005 is opened to check that its writing button is hidden.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.activity.VocabularyActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Unit.UnitSubType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J7: the unit overview shows the unit and colours its four parts by completion. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UnitOverviewTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void showsTheUnitAndColoursItsParts() throws Exception {
        ActivityController<UnitOverviewActivity> controller = TestSupport.unitOverview("A1", "u01");
        UnitOverviewActivity overview = controller.get();
        assertEquals("Greetings", text(overview, R.id.header_txt_pagename));
        assertEquals("Hello, goodbye and thank you", text(overview, R.id.unit_overview_txt_content));
        assertNotNull(((ImageView) overview.findViewById(R.id.unit_overview_img_unit)).getDrawable());
        // No part of u01 is completed at this point, so each of the four buttons is expected to
        // show its red drawable.
        assertEquals(R.drawable.unitoverview_vocabulary_red_big, background(overview, R.id.btnVocabulary));
        assertEquals(R.drawable.unitoverview_dialogue_red_big, background(overview, R.id.btnDialogue));
        assertEquals(R.drawable.unitoverview_review_red_big, background(overview, R.id.btnReview));
        assertEquals(R.drawable.unitoverview_writing_red_big, background(overview, R.id.btnWriting));

        overview.findViewById(R.id.btnVocabulary).performClick();
        Intent intent = shadowOf(overview).getNextStartedActivity();
        assertEquals(VocabularyActivity.class.getName(), intent.getComponent().getClassName());
        // Completion is written straight into the progress store without running the vocabulary,
        // so only the overview's reaction to it is tested.
        ProgressManager.getInstance().addCompletedExercise("u01", UnitSubType.Vocabulary);
        // The screen is taken through pause, stop, restart, start and resume before the colours
        // are read again, and the green drawable is expected after that return.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.drawable.unitoverview_vocabulary_green_big, background(overview, R.id.btnVocabulary));
        assertEquals(R.drawable.unitoverview_dialogue_red_big, background(overview, R.id.btnDialogue));

        // The first overview is paused before the second one, for unit 1005, is opened.
        controller.pause();
        UnitOverviewActivity grammar = TestSupport.unitOverview("A1", "1005").get();
        // GONE rather than INVISIBLE: the writing button of unit 1005 also takes no space in the
        // layout.
        assertEquals(View.GONE, grammar.findViewById(R.id.btnWriting).getVisibility());
    }

    private static String text(UnitOverviewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int background(UnitOverviewActivity a, int id) {
        // Robolectric's drawable shadow gives the resource id the background was created from, so
        // the checks compare resource ids and not images.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
