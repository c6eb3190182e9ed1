package com.pelbeza.android.core;

import android.util.Patterns;

import java.util.regex.Pattern;

/** Local checks of the registration form's fields. */
public class InputValidator {

    private static final InputValidator instance = new InputValidator();

    /** 3 to 20 letters, digits, dots, dashes or underscores. */
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9._-]{3,20}");

    public static InputValidator getInstance() {
        return instance;
    }

    public boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isUsernameValid(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    /** At least 6 characters. */
    public boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6;
    }
}
