/*
 * Follows the daily news check from start-up through the news screen, against the local test
 * server. A first launch fetches two messages and opens NewsActivity, where the header buttons
 * page through them. The test keeps the time of the last check from AppPreferences. Relaunches
 * check that nothing is fetched within a day, and that once the stored time is set back past a day
 * a new check runs but opens no news.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.activity.NewsActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.AppPreferences;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J14: the daily message check from the main menu, and the news screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        // The server must be running before any launch, because the first main menu fetches the
        // messages from it.
        TestSupport.startServer();
    }

    @Test
    public void newerMessagesAreFetchedOnceADayAndPagedThrough() throws Exception {
        // launch() starts the app's first screen, and next follows it to the MainActivity it
        // opens, which in turn opens the news.
        MainActivity main = TestSupport.<MainActivity>next(TestSupport.launch());
        NewsActivity news = TestSupport.next(main);
        assertEquals("New course", AccountTest.text(main, R.id.main_txt_newsdetail));

        assertEquals("News (1/2)", AccountTest.text(news, R.id.news_title));
        assertEquals("New course", AccountTest.text(news, R.id.news_message_title));
        news.findViewById(R.id.header_btn_next).performClick();
        assertEquals("News (2/2)", AccountTest.text(news, R.id.news_title));
        assertEquals("Tip of the day", AccountTest.text(news, R.id.news_message_title));
        // The second message has no link, so its action button is hidden.
        assertEquals(View.GONE, news.findViewById(R.id.news_action_button).getVisibility());
        news.findViewById(R.id.header_btn_prev).performClick();
        assertEquals("New course", AccountTest.text(news, R.id.news_message_title));
        // Back on the first message, the action button opens its link in a viewer with
        // ACTION_VIEW.
        news.findViewById(R.id.news_action_button).performClick();
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:8280/mobile/news/1", link.getDataString());

        // Within a day the main menu checks nothing
        Context app = RuntimeEnvironment.getApplication();
        Date checked = AppPreferences.getLastMessageCheck(app);
        MainActivity later = TestSupport.<MainActivity>next(TestSupport.launch());
        // The wait gives any check started by this launch a second to finish before the stored
        // time is compared.
        settle();
        assertEquals(checked, AppPreferences.getLastMessageCheck(app));

        // A day later it checks, finds no newer version and opens no news
        AppPreferences.setLastMessageCheck(app, new Date(checked.getTime() - 86400001L));
        MainActivity nextDay = TestSupport.<MainActivity>next(TestSupport.launch());
        // Waits until the stored check time is no longer earlier than the original one, which
        // means the new check has written its time.
        TestSupport.waitFor(() -> !AppPreferences.getLastMessageCheck(app).before(checked));
        settle();
        assertNotEquals(checked, AppPreferences.getLastMessageCheck(app));
        assertNull(shadowOf(later).getNextStartedActivity());
        // Neither relaunch started the news screen: the first made no check, and the second found
        // no newer messages.
        assertNull(shadowOf(nextDay).getNextStartedActivity());
        assertEquals("New course", AccountTest.text(nextDay, R.id.main_txt_newsdetail));
    }

    /** Gives a check that was started the time to finish. */
    private static void settle() throws Exception {
        // Polls until one second of wall-clock time has passed since the call.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }
}
