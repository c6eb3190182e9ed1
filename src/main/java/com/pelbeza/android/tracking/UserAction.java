/*
 * User actions that Tracker.trackUserAction reports as named events to both services.
 */
package com.pelbeza.android.tracking;

public enum UserAction {
	LOGOUT,
	SYNC,
	SIGNUP
}
