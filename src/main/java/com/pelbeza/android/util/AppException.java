package com.pelbeza.android.util;

/**
 * Base class for exceptions thrown by the app.
 */
public class AppException extends Exception {

	public AppException() {
		super();
	}

	/**
	 * Message-carrying form; the no-argument form leaves the message null.
	 */
	public AppException(String message) {
		super(message);
	}
}
