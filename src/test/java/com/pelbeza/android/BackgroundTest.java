/*
 * Registers and logs in a user, then opens the main menu and expects a sync at start, seen as a
 * sync timestamp later than the login's and an updated course description. After berries are
 * added, the menu goes through leaving, pause, stop, restart and resume, and a later timestamp
 * must follow. A new device logging in must then get the 5 berries from the server.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.courseaccess.CourseListManager;
import com.pelbeza.android.courseaccess.ProgressManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J21: a stored login syncs at the start and again after the user left the app and came back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BackgroundTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        TestSupport.startServer();
    }

    @Test
    public void theStoredLoginSyncsAfterTheUserCameBack() throws Exception {
        String email = AccountTest.register();
        AccountTest.logIn(email);
        long loggedIn = ProgressManager.getInstance().getSyncTimestamp();

        ActivityController<MainActivity> menu = RegistrationTest.menu();
        // Strictly later than the login's timestamp, so the start itself synced.
        assertTrue("synced at the start", ProgressManager.getInstance().getSyncTimestamp() > loggedIn);
        assertEquals("Beginner course, now with a survival guide",
                CourseListManager.getInstance().getCourseInfos().get(0).description);

        ProgressManager.getInstance().addBerries(5);
        long started = ProgressManager.getInstance().getSyncTimestamp();
        // userLeaving before pause and stop plays the user leaving the app, for example with the
        // Home key.
        menu.userLeaving().pause().stop();
        menu.restart().resume();
        TestSupport.waitFor(() -> ProgressManager.getInstance().getSyncTimestamp() > started);

        // The server has the berries: a new device that logs in gets them
        assertEquals(5, AccountTest.onANewDevice(email).getBerries());
    }
}
