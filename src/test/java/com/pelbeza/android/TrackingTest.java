/*
 * Opens the unit overview of unit u01, follows its vocabulary button into the vocabulary screen
 * and clicks through to the end of the part. It then stops that screen and compares, in order, the
 * messages logged under the FlurryAgent and GoogleAnalytics tags with the expected session,
 * page-view and event calls.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.activity.VocabularyActivity;
import com.pelbeza.android.app.R;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

/** J23: screen starts and stops and a finished part reach the tracking stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TrackingTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void screensAndAFinishedVocabularyAreTracked() throws Exception {
        UnitOverviewActivity overview = TestSupport.unitOverview("A1", "u01").get();
        overview.findViewById(R.id.btnVocabulary).performClick();
        // Clearing the log here means the lists read below hold only what is logged after the
        // overview has started.
        ShadowLog.clear();
        ActivityController<VocabularyActivity> vocabulary = Robolectric.buildActivity(VocabularyActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup();
        // the right-hand picture steps to the next entity; past the tenth the part is finished
        for (int i = 0; i < 10; i++) {
            vocabulary.get().findViewById(R.id.imageView3).performClick();
            // Lets two seconds of main-looper time pass after each click, so that work posted to
            // the main thread runs before the next click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertTrue(vocabulary.get().isFinishing());
        // Pausing and stopping the screen is what leads to onEndSession and stopSession, which the
        // expected lists end with.
        vocabulary.pause().stop();

        assertEquals(List.of("onStartSession YOUR_FLURRY_KEY", "logEvent VOCABULARY_COMPLETED {unitId=u01}", "onEndSession"), logs("FlurryAgent"));
        assertEquals(List.of("trackPageView /vocabulary", "trackEvent UserProgress VocabularyCompleted u01 -1", "stopSession"), logs("GoogleAnalytics"));
    }

    private static List<String> logs(String tag) {
        // Keeps only each entry's message text, in logged order, so that the assertions compare
        // exact strings.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
