/*
 * Buys course A1, downloads one of its units through the course catalog, and then opens the
 * survival guide from the catalog list, its sections and its phrases. It checks the shown texts
 * and that tapping a phrase plays the audio file from the downloaded content. Every data source
 * the app hands to a media player is recorded in played by a media info provider set in setUp.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbeza.android.activity.CourseCatalogActivity;
import com.pelbeza.android.activity.SurvivalGuideOverviewActivity;
import com.pelbeza.android.activity.SurvivalGuidePhraseActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.util.CoursePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J20: the survival guide of A1, from its downloaded content. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SurvivalGuideTest {
    /**
     * Filled in call order by the media info provider, so its contents show exactly which sources
     * the app tried to play.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        // Installed after device() so it replaces that plain provider; each source reports a 300
        // ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        TestSupport.startServer();
    }

    @Test
    public void guideListsSectionsAndPhrasesAndPlaysThem() throws Exception {
        // A1 bought and its content downloaded, as J6 does it
        DownloadTest.buyA1();
        CourseCatalogActivity catalog = DownloadTest.catalog("A1");
        DownloadTest.tapUnit(catalog, "u06");
        DownloadTest.nextDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Taking the unit overview's intent here means the next call to TestSupport.next(catalog)
        // returns the guide and not that overview.
        shadowOf(catalog).getNextStartedActivity(); // the unit overview that the download opens

        ListView units = catalog.findViewById(R.id.course_catalog_list);
        // Scrolling to the top and idling lays the rows out, so child 1 is the row for adapter
        // position 1.
        units.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(catalog.getString(R.string.survival_guide_title), text(units.getChildAt(1), R.id.course_catalog_txt_topic));
        units.performItemClick(units.getChildAt(1), 1, units.getItemIdAtPosition(1));
        SurvivalGuideOverviewActivity guide = TestSupport.next(catalog);

        ListView sections = guide.findViewById(R.id.survival_guide_overview_list);
        // The sections load asynchronously, so the list is awaited until its single row appears.
        TestSupport.waitFor(() -> sections.getChildCount() == 1);
        assertEquals("Basic expressions", text(sections.getChildAt(0), R.id.survival_guide_overview_row_title));
        sections.performItemClick(sections.getChildAt(0), 0, 0);
        SurvivalGuidePhraseActivity phrases = TestSupport.next(guide);

        ListView list = phrases.findViewById(R.id.survival_guide_phrase_list);
        // The phrase list holds two rows, and the tested phrase is the second.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Where is the toilet?", text(list.getChildAt(1), R.id.survival_guide_row_learning_label));
        assertEquals("Where is the toilet?", text(list.getChildAt(1), R.id.survival_guide_row_native_label));
        list.performItemClick(list.getChildAt(1), 1, 1);
        String audio = CoursePaths.getSvgPath("A1", "sg_02.wav");
        // The audio must exist as a file in the downloaded content, and played must hold only its
        // source, so tapping the phrase played nothing else.
        assertTrue(new File(audio).isFile());
        assertEquals(List.of(DataSource.toDataSource(audio)), played);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
