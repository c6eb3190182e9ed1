/*
 * Robolectric tests follow Facebook sign-up, login, connect, disconnect, sync and share, and check
 * that each one ends with its dialog closed or with the app's error message. setUp routes HTTPS
 * through a proxy on the loopback port and tearDown removes it. storeFacebookUser writes a
 * Facebook id, token and expiry into the ProgressManager singleton and saves it, giving the later
 * screens a linked user. tasksDone waits until the AsyncTask pool is idle and then runs what those
 * tasks posted to the main looper.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.pelbeza.android.activity.LoginActivity;
import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.activity.RegistrationActivity;
import com.pelbeza.android.activity.UnitOverviewActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Unit.UnitSubType;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * J19: every Facebook path reaches the sign-in stand-in (which never signs in) or the server, and
 * ends in the app's own error path. The Graph API calls of restfb go to a closed port on this
 * machine, as on a device whose network refuses them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FacebookTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        TestSupport.startServer();
        // Both properties are needed for the proxy to apply; tearDown clears them so later test
        // classes in the same JVM are not routed through it.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    @After
    public void tearDown() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void signUpAndLoginWithFacebookEndWithoutAnAccount() throws Exception {
        // Sign-up goes through the register row's dialog, and the registration screen must finish
        // without RESULT_OK.
        MainActivity main = RegistrationTest.menu().get();
        main.findViewById(R.id.main_rowRegister).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.startscreen_register_facebook).performClick();
        RegistrationActivity signUp = TestSupport.next(main);
        TestSupport.waitFor(signUp::isFinishing);
        assertNotEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        LoginActivity login = AccountTest.openLogin(main);
        login.findViewById(R.id.login_btn_fb_login).performClick();
        // The dialog shown by the login tap is captured so the test can wait until it closes, then
        // check that no account or Facebook user was kept.
        Dialog signingIn = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !signingIn.isShowing());
        assertFalse(login.isFinishing());
        assertFalse(ProgressManager.getInstance().hasCredentials());
        assertFalse(ProgressManager.getInstance().hasFbUser());
    }

    @Test
    public void connectFailsAtTheSignInAndTheServerRefusesAnUnknownDisconnect() throws Exception {
        // A registered, logged-in account is needed first, because the connect button is tapped on
        // that account's screen.
        AccountTest.logIn(AccountTest.register());
        MainActivity main = RegistrationTest.menu().get();
        LoginActivity account = AccountTest.openLogin(main);
        account.findViewById(R.id.login_btn_fb_connect).performClick();
        Dialog connecting = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !connecting.isShowing());
        assertFalse(ProgressManager.getInstance().hasFbUser());
        // Since no link was made, the connect button stays visible.
        assertEquals(View.VISIBLE, account.findViewById(R.id.login_btn_fb_connect).getVisibility());

        // A Facebook link kept on the device that the server does not know
        storeFacebookUser();
        LoginActivity linked = AccountTest.openLogin(main);
        linked.findViewById(R.id.login_btn_fb_disconnect).performClick();
        AlertDialog failed = TestSupport.alert();
        assertEquals("The Facebook account could not be disconnected.", shadowOf(failed).getMessage().toString());
    }

    @Test
    public void aSyncThatTheServerRefusesAsksToSignInToFacebookAgain() throws Exception {
        // Starts the lazily loaded application before ProgressManager is used.
        RuntimeEnvironment.getApplication();
        ProgressManager.getInstance().setEmail("fb100002@example.com");
        storeFacebookUser();
        ProgressManager.getInstance().renameActiveUserProgress("fb100002@example.com"); // a logged-in user's file
        LoginActivity account = AccountTest.openLogin(RegistrationTest.menu().get());
        account.findViewById(R.id.login_btn_sync).performClick();
        AlertDialog reauth = TestSupport.alert();
        assertEquals("Please sign in to Facebook again.", shadowOf(reauth).getMessage().toString());
        // The positive button starts the Facebook sign-in again, and its dialog is shown at once
        // and then closes without credentials.
        reauth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog signingIn = ShadowDialog.getLatestDialog();
        assertTrue(signingIn.isShowing());
        TestSupport.waitFor(() -> !signingIn.isShowing());
        assertFalse(ProgressManager.getInstance().hasCredentials());
    }

    @Test
    public void sessionCheckAndShareOfAStoredFacebookUserEndQuietly() throws Exception {
        // Starts the lazily loaded application before the session is stored.
        RuntimeEnvironment.getApplication();
        storeFacebookUser();
        ActivityController<MainActivity> menu = RegistrationTest.menu();
        MainActivity main = menu.get();
        // Waits for the tasks the menu started; the menu must stay open with no dialog shown.
        tasksDone();
        assertFalse(main.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());

        ProgressManager progress = ProgressManager.getInstance();
        // Completing every sub type of u01 is done before the overview opens, where the share
        // button is then expected to be visible.
        for (UnitSubType part : UnitSubType.values()) {
            progress.addCompletedExercise("u01", part);
        }
        menu.pause();
        UnitOverviewActivity overview = TestSupport.unitOverview("A1", "u01").get();
        View share = overview.findViewById(R.id.unit_overview_btn_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_share_btn_share).performClick();
        // The posting dialog must close after the tasks finish, with no later dialog and the share
        // button enabled again.
        Dialog posting = ShadowDialog.getLatestDialog();
        assertTrue(posting.isShowing());
        tasksDone();
        assertFalse(posting.isShowing());
        assertEquals(posting, ShadowDialog.getLatestDialog());
        assertTrue(share.isEnabled());
    }

    /** The Facebook session that a sign-in on this device would have stored. */
    private static void storeFacebookUser() {
        ProgressManager progress = ProgressManager.getInstance();
        progress.setFbUserId("100002");
        progress.setFbToken("token-100002");
        // 3600000 ms puts the expiry one hour after now.
        progress.setFbExpire(System.currentTimeMillis() + 3600000L);
        progress.saveProgress();
    }

    /** Waits until the AsyncTasks ran and posted their results. */
    private static void tasksDone() throws Exception {
        // Waits until the pool has no running thread and no queued task, then drains the main
        // looper so the posted results run.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        TestSupport.waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
