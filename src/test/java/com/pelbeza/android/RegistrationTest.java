/*
 * Drives the registration screen against a local server process, checking the live field checks,
 * the register request and the login that follows it. Each test builds the main menu with menu(),
 * which launches the app and follows the splash screen's next intent. It opens registration from
 * the menu with openRegistration and fills fields with type, which sends virtual-keyboard key
 * events so the screen's text listeners fire as they would for a user. Server answers arrive
 * asynchronously, so they are awaited with TestSupport.waitFor, which idles the main looper
 * between polls.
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
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbeza.android.activity.MainActivity;
import com.pelbeza.android.activity.RegistrationActivity;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.AppPreferences;
import com.pelbeza.android.courseaccess.ProgressManager;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** J16: registration from the main menu's start screen, with the live checks, against the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        // startServer returns at once if something already listens on the port, so the tests in
        // one run share a single server process.
        TestSupport.startServer();
    }

    @Test
    public void checksAsTheUserTypesThenRegistersAndLogsIn() throws Exception {
        ActivityController<MainActivity> menu = menu();
        // A name taken from the clock keeps repeated runs against the same server from reusing a
        // registered name; the modulus caps it at nine digits, e.g. 123456789012 % 1000000000
        // gives 456789012.
        String name = "reg" + System.nanoTime() % 1000000000L;

        RegistrationActivity registration = openRegistration(menu.get());
        type(registration, R.id.email_textbox, "not-an-email");
        // The address is judged locally as it is typed: a malformed one leaves the check image
        // hidden.
        assertEquals(View.INVISIBLE, registration.findViewById(R.id.email_validation_image).getVisibility());
        type(registration, R.id.email_textbox, name + "@example.com");
        assertEquals(View.VISIBLE, registration.findViewById(R.id.email_validation_image).getVisibility());
        type(registration, R.id.password_textbox, "secret1");
        type(registration, R.id.username_textbox, name);
        TextView label = registration.findViewById(R.id.registration_label);
        // The availability answer comes from the server, so the label is polled instead of read at
        // once.
        TestSupport.waitFor(() -> label.getText().toString().equals("This user name is available"));
        assertTrue(registration.findViewById(R.id.register_button).isEnabled());

        // The menu is paused as Android pauses the activity below the one in front, so resuming it
        // at the end runs its refresh of the login state.
        menu.pause();
        registration.findViewById(R.id.register_button).performClick();
        AlertDialog done = TestSupport.alert();
        assertEquals("You are registered.", shadowOf(done).getTitle().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(registration::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        // A sync timestamp above zero shows that the login with the server went through after
        // registering.
        assertTrue("logged in with the server", ProgressManager.getInstance().getSyncTimestamp() > 0);
        menu.resume();
        assertEquals("Logged in as " + name, ((TextView) menu.get().findViewById(R.id.main_txt_register_state)).getText().toString());

        // The server now knows the user: a second registration with that name is told it is taken.
        RegistrationActivity again = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The same name in upper case must still be reported taken, so the check does not depend
        // on letter case.
        type(again, R.id.username_textbox, name.toUpperCase());
        TextView againLabel = again.findViewById(R.id.registration_label);
        TestSupport.waitFor(() -> againLabel.getText().toString().equals("This user name is taken"));
        // A taken name is shown in red, and the register button stays disabled.
        assertEquals(again.getResources().getColor(R.color.red), againLabel.getCurrentTextColor());
        assertFalse(again.findViewById(R.id.register_button).isEnabled());
    }

    @Test
    public void anEmailThatTheServerKnowsIsRefusedAndFlagged() throws Exception {
        String email = AccountTest.register();
        RegistrationActivity registration = openRegistration(menu().get());
        type(registration, R.id.email_textbox, email);
        type(registration, R.id.password_textbox, "secret1");
        type(registration, R.id.username_textbox, "new" + System.nanoTime() % 1000000000L);
        View register = registration.findViewById(R.id.register_button);
        // The button is enabled only after the username check has answered, so the test waits for
        // it before clicking.
        TestSupport.waitFor(register::isEnabled);
        register.performClick();
        AlertDialog error = TestSupport.alert();
        assertEquals("The registration failed.", shadowOf(error).getTitle().toString());
        assertEquals("This e-mail address is already registered.", shadowOf(error).getMessage().toString());
        // After the server refuses the address, its check image is hidden again, the screen stays
        // open and no credentials are stored.
        assertEquals(View.INVISIBLE, registration.findViewById(R.id.email_validation_image).getVisibility());
        assertFalse(registration.isFinishing());
        assertFalse(ProgressManager.getInstance().hasCredentials());
    }

    static ActivityController<MainActivity> menu() throws Exception {
        // the day's news were checked already, so no news screen opens by itself
        AppPreferences.setLastMessageCheck(RuntimeEnvironment.getApplication(), new Date());
        // The splash starts the main menu by intent, and MainActivity is built from that intent so
        // it receives whatever extras the splash put in it.
        Activity splash = TestSupport.launch();
        Intent intent = TestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The Account row for a user without an account, then the start screen's Register row. */
    static RegistrationActivity openRegistration(MainActivity main) throws Exception {
        main.findViewById(R.id.main_rowRegister).performClick();
        // The start screen is a dialog, so the most recently shown dialog is the one the Account
        // row just opened.
        Dialog start = ShadowDialog.getLatestDialog();
        start.findViewById(R.id.startscreen_register).performClick();
        return TestSupport.next(main);
    }

    /** Types the text key by key into a cleared field. */
    static void type(Activity activity, int id, String text) {
        EditText input = activity.findViewById(id);
        input.requestFocus();
        // Clearing first lets the final check compare only the typed text, and key events are sent
        // instead of setText so the field's listeners see each character arrive.
        input.setText("");
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            input.dispatchKeyEvent(event);
        }
        // This fails if the key map could not produce a character or the field dropped one.
        assertEquals(text, input.getText().toString());
    }
}
