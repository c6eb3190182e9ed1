/*
 * Drives the login and account screen against a test server: setUp starts the server and registers
 * a new user through WebserviceClient, and the tests then log in through the UI, sync, log out,
 * fail a login, use the forgot-password link and claim a voucher. ProgressManager and
 * CourseAccessManager are singletons, so progress, credentials and free units carry over between
 * steps within a test. onANewDevice re-inits ProgressManager with no local progress and logs in
 * again, so what it returns shows what the server stored. The static helpers are also used by
 * other tests.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbeza.android.activity.AboutActivity;
import com.pelbeza.android.activity.LoginActivity;
import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.RegistrationInfo;
import com.pelbeza.android.data.Unit.UnitSubType;
import com.pelbeza.android.data.WebserviceResponse.ResultType;
import com.pelbeza.android.net.ResponseCallback;
import com.pelbeza.android.net.WebserviceClient;
import com.pelbeza.android.util.GeneralUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** J17 login and account, J18 voucher: the account screen against the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountTest {
    /**
     * Email of the user registered in setUp; submit types it into the login form.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        // The server has to be running before register() calls the web service.
        TestSupport.startServer();
        email = register();
    }

    /** A user that registered on another device, with the password "secret1"; returns the email. */
    static String register() throws Exception {
        // Called only for its effect: with LazyApplication on, it makes sure the application
        // exists before the singletons below are used.
        RuntimeEnvironment.getApplication();
        RegistrationInfo info = new RegistrationInfo();
        // The nanoTime remainder keeps up to nine digits, so each call gets a different username
        // such as "acc123456789", and the email is built from it.
        info.username = "acc" + System.nanoTime() % 1000000000L;
        info.email = info.username + "@example.com";
        info.password = "secret1";
        CourseAccessManager access = CourseAccessManager.getInstance();
        // Registers with this device's id and secret key; anything but SUCCESS fails the setup.
        assertEquals(ResultType.SUCCESS, new WebserviceClient().register(info, access.getDeviceId2(), access.getSecretKey()).type);
        return info.email;
    }

    /** That user logged in on this device. */
    static void logIn(String email) throws Exception {
        ProgressManager progress = ProgressManager.getInstance();
        // The password is sent as the MD5 hex of "secret1"; onError throws, so a refused login
        // fails the caller.
        progress.login(email, GeneralUtils.md5Hex("secret1"), new ResponseCallback() {
            public void onSuccess(int code, Object result) {
            }

            public void onError(int code, Exception e, String message) {
                throw new AssertionError(message);
            }
        });
        // Login counts as finished once the sync timestamp becomes positive.
        TestSupport.waitFor(() -> progress.getSyncTimestamp() > 0);
    }

    /** What the server stores for that user: a new device, with no local progress, logs in. */
    static ProgressManager onANewDevice(String email) throws Exception {
        // The true flag gives the state of a fresh device with no local progress, so the following
        // login can only bring the server's data.
        ProgressManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
        logIn(email);
        return ProgressManager.getInstance();
    }

    @Test
    public void loginSyncLogoutAndLoginAgainBringsTheServersProgress() throws Exception {
        ActivityController<MainActivity> menu = RegistrationTest.menu();
        LoginActivity login = openLogin(menu.get());
        submit(login, "secret1");
        // A successful login finishes the screen with RESULT_OK.
        TestSupport.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        menu.pause().resume();
        assertEquals("Logged in as " + email.substring(0, email.indexOf('@')), text(menu.get(), R.id.main_txt_register_state));

        // Progress made on this device, then Sync
        ProgressManager progress = ProgressManager.getInstance();
        progress.addCompletedExercise("u01", UnitSubType.Vocabulary);
        progress.addBerries(5);
        LoginActivity account = openLogin(menu.get());
        account.findViewById(R.id.login_btn_sync).performClick();
        // The latest dialog is the sync progress dialog; the test waits for it to close and
        // expects the account screen to stay open.
        Dialog syncing = ShadowDialog.getLatestDialog();
        assertTrue(syncing.isShowing());
        TestSupport.waitFor(() -> !syncing.isShowing());
        assertFalse(account.isFinishing());

        // Logout finishes the account screen and clears both the credentials and the stored email.
        account.findViewById(R.id.login_btn_logout).performClick();
        assertTrue(account.isFinishing());
        assertFalse(ProgressManager.getInstance().hasCredentials());
        assertEquals(null, ProgressManager.getInstance().getEmail());

        // A new device: no local progress; the login brings what the server stored
        ProgressManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
        assertEquals(0, ProgressManager.getInstance().getBerries());
        LoginActivity again = openLogin(menu.get());
        submit(again, "secret1");
        TestSupport.waitFor(again::isFinishing);
        assertEquals(5, ProgressManager.getInstance().getBerries());
        assertTrue(ProgressManager.getInstance().isUnitSubTypeCompleted("u01", UnitSubType.Vocabulary));
    }

    @Test
    public void wrongPasswordShowsTheInputErrorKeepsTheProgressAndForgotPasswordOpensThePage() throws Exception {
        MainActivity main = RegistrationTest.menu().get();
        ProgressManager progress = ProgressManager.getInstance();
        progress.addCompletedExercise("u03", UnitSubType.Vocabulary);
        progress.addBerries(5);
        // Progress is saved locally before the first login attempt, so it exists while no user is
        // logged in.
        progress.saveProgress();
        LoginActivity login = openLogin(main);
        submit(login, "wrong-password");
        AlertDialog error = TestSupport.alert();
        // A wrong password gets the same message as empty fields, the screen stays open, no
        // credentials are stored and the local progress is kept.
        assertEquals("Please enter your email and password.", shadowOf(error).getMessage().toString());
        assertFalse(login.isFinishing());
        assertFalse(ProgressManager.getInstance().hasCredentials());
        assertEquals(5, ProgressManager.getInstance().getBerries());
        assertTrue(ProgressManager.getInstance().isUnitSubTypeCompleted("u03", UnitSubType.Vocabulary));

        // Forgot password opens AboutActivity with the password page passed in the "url" extra.
        login.findViewById(R.id.login_btn_forgot).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.langlearn.example/user/password", page.getStringExtra("url"));

        // the right password then sends that progress to the server
        error.dismiss();
        submit(login, "secret1");
        TestSupport.waitFor(login::isFinishing);
        // The progress made before login must reach the server: a new device that logs in finds
        // the 5 berries and u03.
        ProgressManager stored = onANewDevice(email);
        assertEquals(5, stored.getBerries());
        assertTrue(stored.isUnitSubTypeCompleted("u03", UnitSubType.Vocabulary));
    }

    @Test
    public void theServerRefusesAVoucherAndTheFreeUnitsStayFive() throws Exception {
        MainActivity main = RegistrationTest.menu().get();
        LoginActivity login = openLogin(main);
        submit(login, "secret1");
        TestSupport.waitFor(login::isFinishing);

        LoginActivity account = openLogin(main);
        // The claim button is clicked once before the code is typed and once after; the second
        // click sends the code.
        account.findViewById(R.id.login_btn_claim_voucher).performClick();
        ((EditText) account.findViewById(R.id.login_etxt_voucher)).setText("spring2012");
        account.findViewById(R.id.login_btn_claim_voucher).performClick();
        AlertDialog answer = TestSupport.alert();
        assertEquals("This voucher is not valid.", shadowOf(answer).getMessage().toString());
        // The refused voucher leaves the free unit count at 5.
        assertEquals(5, CourseAccessManager.getInstance().getFreeUnitCount());
    }

    /** The Account row: the start screen's login row without an account, the account screen with one. */
    static LoginActivity openLogin(MainActivity main) throws Exception {
        // Without credentials the register row shows the start dialog, whose login entry opens the
        // login screen; with credentials the row opens the account screen directly, and either way
        // the started activity is returned.
        main.findViewById(R.id.main_rowRegister).performClick();
        if (!ProgressManager.getInstance().hasCredentials()) {
            Dialog start = ShadowDialog.getLatestDialog();
            start.findViewById(R.id.startscreen_login).performClick();
        }
        return TestSupport.next(main);
    }

    /**
     * Fills in the email registered in setUp with the given password and presses login.
     */
    private void submit(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.login_etxt_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_etxt_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /**
     * Reads the text of a TextView by id; shared with other tests.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
