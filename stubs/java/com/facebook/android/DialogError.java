package com.facebook.android;

// Stand-in for the Facebook Android SDK's DialogError.
public class DialogError extends Throwable {
}
