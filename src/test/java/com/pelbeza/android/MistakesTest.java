/*
 * Covers the mistakes list built from every entity of unit u01, the audio a row plays, and a
 * review started from that list. Each test first stores mistakes in the shared ProgressManager,
 * then builds MistakesActivity, then presses its review button. TestSupport.next hands control
 * from one screen to the one it started. The second test changes the images of the shared unit
 * object, so it loads the unit again in a finally block.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbeza.android.activity.MistakesActivity;
import com.pelbeza.android.activity.UnitReviewOverviewActivity;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Unit;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J11: the list of stored mistakes, their audio, and the review of them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MistakesTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void listsTheMistakesPlaysThemAndReviewsThem() throws Exception {
        // the state a failed review of the first unit leaves: each of its entities is a mistake
        Context app = RuntimeEnvironment.getApplication();
        // Loading the dialog fills unit.entities, and each entity is then stored as a mistake, ten
        // in all.
        Unit unit = DataCenter.getCourse("A1").getUnit("u01");
        DataCenter.loadDialog(app, PelbezaApplication.getInstance().getLearningLanguage(), unit);
        for (Entity entity : unit.entities) {
            ProgressManager.getInstance().addMistake(entity);
        }
        // The player list is taken before the screen starts, and it is expected to hold exactly
        // one player after a single row tap.
        List<ShadowMediaPlayer> players = TestSupport.players();
        ActivityController<MistakesActivity> mistakes = Robolectric.buildActivity(MistakesActivity.class,
                new Intent(app, MistakesActivity.class)).setup();
        ListView list = mistakes.get().findViewById(R.id.mistakes_list);
        // One row per stored mistake: the ten entities of u01.
        assertEquals(10, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("hello", ((TextView) row.findViewById(R.id.mistakes_row_txt_phrase)).getText().toString());
        assertEquals("hello", ((TextView) row.findViewById(R.id.mistakes_row_txt_otherphrase)).getText().toString());
        assertEquals("Greetings", ((TextView) row.findViewById(R.id.mistakes_row_txt_unitTopic)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.mistakes_row_Image)).getDrawable());
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        assertEquals(1, players.size());
        // The tapped row plays its entity's phrase audio from the unit's asset folder.
        assertEquals(TestSupport.asset("Courses/enc/A1/u01_enc/u01_phrase.wav"), players.get(0).getDataSource());

        mistakes.get().findViewById(R.id.mistakes_btn_review).performClick();
        ActivityController<UnitReviewOverviewActivity> review = TestSupport.next(mistakes);
        assertEquals("Review: Mistakes", ((TextView) review.get().findViewById(R.id.unit_review_overview_txt_welcome)).getText().toString());
        review.get().findViewById(R.id.unit_review_overview_btn_start).performClick();
        // Answering the first review exercise correctly removes that entity from the mistakes, so
        // ten becomes nine.
        assertEquals("1A", Exercises.answer(TestSupport.next(review).get(), true));
        assertEquals(9, ProgressManager.getInstance().getMistakeCount());
    }

    @Test
    public void aUnitWithFewerImagesThanTheReviewNeedsStillFillsIt() throws Exception {
        // a unit whose ten entities share five images, and one mistake of it
        Context app = RuntimeEnvironment.getApplication();
        Unit unit = DataCenter.getCourse("A1").getUnit("u01");
        DataCenter.loadDialog(app, PelbezaApplication.getInstance().getLearningLanguage(), unit);
        // Each entity from index 5 on takes the image of the entity five before it, so with ten
        // entities, index 7 copies index 2 and only five distinct images remain.
        for (int i = 5; i < unit.entities.size(); i++) {
            unit.entities.get(i).image = unit.entities.get(i - 5).image;
        }
        try {
            ProgressManager.getInstance().addMistake(unit.entities.get(0));
            ActivityController<MistakesActivity> mistakes = Robolectric.buildActivity(MistakesActivity.class,
                    new Intent(app, MistakesActivity.class)).setup();
            mistakes.get().findViewById(R.id.mistakes_btn_review).performClick();
            TestSupport.next(mistakes);
            // Even with five distinct images, the review is still filled with ten entities.
            assertEquals(10, DataCenter.getEntities().size());
        } finally {
            // The unit is loaded again so that the changed images do not carry over into other
            // tests that share the course.
            DataCenter.loadDialog(app, PelbezaApplication.getInstance().getLearningLanguage(), unit);
        }
    }
}
