package com.facebook.android;

// Stand-in for the Facebook Android SDK's FacebookError.
public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
