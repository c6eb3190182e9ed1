/*
 * Pairs whether the server accepted a value with the server's message.
 */
package com.pelbeza.android.net;

public class ValidationResult {

    public boolean valid;
    public String message;

    public ValidationResult(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }
}
