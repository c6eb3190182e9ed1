/*
 * Checks that each row of the main menu opens the right screen, or the right dialog, for two kinds
 * of user. A single MainActivity is built against the local test server and kept for the whole
 * test. A fresh user is checked first, and each tap reads the intent the activity queued, through
 * click. The test then writes account details, completed parts and a mistake into the shared
 * ProgressManager. A pause and resume of the same controller lets the menu show that new state,
 * and the same rows are tapped again.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.pelbeza.android.activity.AboutActivity;
import com.pelbeza.android.activity.CourseSelectionActivity;
import com.pelbeza.android.activity.LoginActivity;
import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.activity.MistakesActivity;
import com.pelbeza.android.activity.NewsActivity;
import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.Unit.UnitSubType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J2: each row of the main menu opens its screen, for a new user and for one with an account. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainMenuTest {

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // The day's message check runs when the activity is set up, so the server must already be
        // listening before MainActivity is built.
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the menu's rows exist
        // and the message check has started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        // the day's message check fetches the news and shows them once
        assertEquals(NewsActivity.class.getName(), TestSupport.waitFor(() -> shadowOf(main).getNextStartedActivity()).getComponent().getClassName());

        // A fresh user has no progress, so Continue course falls back to the same course selection
        // screen as the first row.
        assertEquals(CourseSelectionActivity.class.getName(), click(main, R.id.main_rowCurseSelection).getComponent().getClassName());
        assertEquals(CourseSelectionActivity.class.getName(), click(main, R.id.main_rowContinueCourse).getComponent().getClassName());
        // No mistakes are stored yet, so the Mistakes row starts no activity.
        assertNull(click(main, R.id.main_rowMistakes));
        assertEquals(NewsActivity.class.getName(), click(main, R.id.main_rowNews).getComponent().getClassName());
        Intent about = click(main, R.id.main_rowAbout);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("file:///android_asset/About/about_enc.html", about.getStringExtra("localUrl"));
        // Without an account, Register starts no activity but shows the start screen dialog, which
        // the next lines look up as the latest dialog.
        assertNull(click(main, R.id.main_rowRegister));
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());
        assertEquals(main.getString(R.string.startup_screen_register),
                ((TextView) start.findViewById(R.id.startscreen_register).findViewById(R.id.startscreen_feature_title)).getText().toString());
        // The dialog is dismissed so that it is not taken for the alert that the next step looks
        // up.
        start.dismiss();

        // A null active network makes the app see the device as offline, so Corrections shows an
        // alert instead of opening anything.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(click(main, R.id.main_rowCorrections));
        assertEquals(main.getString(R.string.feature_requires_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a user with an account who finished the first unit and made a mistake in it
        ProgressManager progress = ProgressManager.getInstance();
        // System.nanoTime() gives each run a different email, so stored progress from another run
        // cannot match this account.
        progress.setEmail("ann" + System.nanoTime() + "@example.com");
        progress.setUserName("ann");
        progress.setPassword("secret");
        // Completing every UnitSubType of u01 makes the unit fully done, which lets Continue
        // course move on to u02.
        for (UnitSubType part : UnitSubType.values()) {
            progress.addCompletedExercise("u01", part);
        }
        Unit unit = DataCenter.getCourse("A1").getUnit("u01");
        // The unit's content is loaded first so that unit.entities is filled before its first
        // entity is stored as a mistake.
        DataCenter.loadDialog(app, PelbezaApplication.getInstance().getLearningLanguage(), unit);
        progress.addMistake(unit.entities.get(0));
        // The activity is paused and resumed, and the test expects the rows to reflect the
        // account, the progress and the mistake afterwards.
        controller.pause().resume();
        assertEquals("Logged in as ann", ((TextView) main.findViewById(R.id.main_txt_register_state)).getText().toString());
        assertEquals(LoginActivity.class.getName(), click(main, R.id.main_rowRegister).getComponent().getClassName());
        assertEquals(MistakesActivity.class.getName(), click(main, R.id.main_rowMistakes).getComponent().getClassName());
        Intent next = click(main, R.id.main_rowContinueCourse);
        assertEquals(UnitOverviewActivity.class.getName(), next.getComponent().getClassName());
        // The uid extra carries the unit that follows the completed u01.
        assertEquals("u02", next.getStringExtra("uid"));
    }

    /** Taps a row and returns the screen it started, if any. */
    private static Intent click(MainActivity main, int row) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees
        // only the screen started by this tap, or null if the tap started none.
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
