/*
 * Lifecycle events that Tracker.trackActivity maps to session start and end.
 */
package com.pelbeza.android.tracking;

public enum ActivityEvent {
	ONSTART,
	ONSTOP
}
