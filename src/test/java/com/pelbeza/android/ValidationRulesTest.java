/*
 * Checks InputValidator's verdicts on e-mail addresses, user names and passwords. It also checks
 * how RegistrationResponse.parse turns a server answer into a result type, a message and the set
 * of form fields it names as wrong. Each case is a single call with a fixed input, so together
 * they pin the boundaries: lengths, allowed characters, null, empty and malformed input.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelbeza.android.core.InputValidator;
import com.pelbeza.android.data.RegistrationResponse;
import com.pelbeza.android.data.RegistrationResponse.ErrorFields;
import com.pelbeza.android.data.WebserviceResponse.ResultType;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The registration form's local checks and how the server's answers to it are read. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ValidationRulesTest {
    private final InputValidator validator = InputValidator.getInstance();

    @Test
    public void formFieldsAreCheckedLocally() {
        assertTrue(validator.isEmailValid("ann.lee@example.com"));
        assertFalse(validator.isEmailValid("ann.lee@"));
        assertFalse(validator.isEmailValid(""));
        assertTrue(validator.isUsernameValid("ann_lee-2"));
        // A name of two characters is too short and one of 21 characters is too long, while
        // underscore and hyphen are allowed and a space is not.
        assertFalse(validator.isUsernameValid("an"));
        assertFalse(validator.isUsernameValid("ann lee"));
        assertFalse(validator.isUsernameValid("a23456789012345678901"));
        // "secret" has six characters and passes, while "short" has five and fails, so six is the
        // shortest length accepted; null gives false instead of throwing.
        assertTrue(validator.isPasswordValid("secret"));
        assertFalse(validator.isPasswordValid("short"));
        assertFalse(validator.isPasswordValid(null));
    }

    @Test
    public void serverAnswersGiveTheResultMessageAndBadFields() {
        RegistrationResponse error = new RegistrationResponse();
        // The field attribute lists names separated by a comma and a space: mail maps to EMAIL and
        // name to USERNAME, and the element's text becomes the message.
        error.parse("<error field=\"mail, name\">This e-mail address is already registered.</error>");
        assertEquals(ResultType.ERROR, error.type);
        assertEquals("This e-mail address is already registered.", error.message);
        assertEquals(EnumSet.of(ErrorFields.EMAIL, ErrorFields.USERNAME), error.errorFields);

        RegistrationResponse success = new RegistrationResponse();
        // An XML declaration before the root element is accepted, and a success answer leaves the
        // set of wrong fields empty.
        success.parse("<?xml version=\"1.0\"?><success>Welcome, ann!</success>");
        assertEquals(ResultType.SUCCESS, success.type);
        assertEquals("Welcome, ann!", success.message);
        assertTrue(success.errorFields.isEmpty());

        RegistrationResponse broken = new RegistrationResponse();
        // An unclosed element cannot be parsed, and parse then reports an ERROR result instead of
        // throwing.
        broken.parse("<success>unclosed");
        assertEquals(ResultType.ERROR, broken.type);
    }
}
