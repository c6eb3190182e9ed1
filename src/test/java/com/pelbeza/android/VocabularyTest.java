/*
 * Opens the vocabulary of unit u01 from its overview and checks each control. These are the first
 * entity's text and audio, the header switch to the phonetic form, the text button that shows and
 * plays the example sentence and switches back, the audio button that replays the phrase, and the
 * arrows that step between entities. Walking past the tenth entity finishes the screen, marks the
 * part as completed and gives five berries. A second full walk gives none. Audio is checked
 * through Robolectric's MediaPlayer shadows, and the newest player is read from the end of the
 * list.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.activity.VocabularyActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Unit.UnitSubType;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J8: the vocabulary walks through the unit's ten entities; the end marks it done with five berries once. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class VocabularyTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void walksTheEntitiesAndRewardsTheEndOnce() throws Exception {
        // The list is taken before the screen opens; assertPlaying reads its last element as the
        // player created most recently.
        List<ShadowMediaPlayer> players = TestSupport.players();
        VocabularyActivity vocabulary = open();
        assertEquals("Vocabulary (1/10)", text(vocabulary, R.id.vocabulary_screen_txt_title));
        assertEquals("hello", text(vocabulary, R.id.tvEntityText));
        assertPlaying(players, "u01_phrase.wav");

        vocabulary.findViewById(R.id.header_review_btn_lang_rep_switch).performClick();
        assertEquals("həˈləʊ", text(vocabulary, R.id.tvEntityText));
        vocabulary.findViewById(R.id.header_review_btn_lang_rep_switch).performClick();
        vocabulary.findViewById(R.id.ivTextButton).performClick();
        assertEquals("Hello, how are you?", text(vocabulary, R.id.tvEntityText));
        assertPlaying(players, "u01_key.wav");
        // Each frame lets one second of main-looper time pass, so that delayed UI work finishes
        // before the next click.
        frame();
        vocabulary.findViewById(R.id.ivTextButton).performClick();
        frame();
        assertEquals("hello", text(vocabulary, R.id.tvEntityText));
        // The audio button must create exactly one new player and start it on the phrase file.
        int played = players.size();
        vocabulary.findViewById(R.id.ivAudioButton).performClick();
        assertEquals(played + 1, players.size());
        assertPlaying(players, "u01_phrase.wav");

        vocabulary.findViewById(R.id.imageView3).performClick();
        frame();
        assertEquals("Vocabulary (2/10)", text(vocabulary, R.id.vocabulary_screen_txt_title));
        assertEquals("good morning", text(vocabulary, R.id.tvEntityText));
        // imageView1 steps back one entity, so the title goes from 2/10 back to 1/10.
        vocabulary.findViewById(R.id.imageView1).performClick();
        frame();
        assertEquals("Vocabulary (1/10)", text(vocabulary, R.id.vocabulary_screen_txt_title));
        walkToTheEnd(vocabulary);
        // Reading the progress again from storage means that a completion kept only in memory
        // would not pass the two checks below.
        ProgressManager.getInstance().openActiveUserProgress(); // what is stored
        assertTrue(ProgressManager.getInstance().isUnitSubTypeCompleted("u01", UnitSubType.Vocabulary));
        assertEquals(5, ProgressManager.getInstance().getBerries());

        // A second walk of the same part leaves the berries at five, so the reward is given only
        // for the first completion.
        walkToTheEnd(open());
        assertEquals(5, ProgressManager.getInstance().getBerries());
    }

    private static void walkToTheEnd(VocabularyActivity vocabulary) {
        // Starting at 1/10, nine clicks reach 10/10 and the tenth click finishes the screen, so
        // the title ends at 10/10.
        for (int i = 0; i < 10; i++) {
            // The right arrow must stay clickable at every step, including on the last entity,
            // where its click ends the part.
            assertTrue(vocabulary.findViewById(R.id.imageView3).isClickable());
            vocabulary.findViewById(R.id.imageView3).performClick();
            frame();
        }
        assertEquals("Vocabulary (10/10)", text(vocabulary, R.id.vocabulary_screen_txt_title));
        assertTrue(vocabulary.isFinishing());
    }

    /** Opens the vocabulary from the unit overview, as the catalog opens the overview. */
    private static VocabularyActivity open() throws Exception {
        ActivityController<UnitOverviewActivity> overview = TestSupport.unitOverview("A1", "u01");
        overview.get().findViewById(R.id.btnVocabulary).performClick();
        return TestSupport.<VocabularyActivity>next(overview).get();
    }

    private static void assertPlaying(List<ShadowMediaPlayer> players, String file) throws Exception {
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // The data source must be the asset path resolved by TestSupport.asset under
        // Courses/enc/A1/u01_enc, and the player must already be in the STARTED state.
        assertEquals(TestSupport.asset("Courses/enc/A1/u01_enc/" + file), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(VocabularyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
