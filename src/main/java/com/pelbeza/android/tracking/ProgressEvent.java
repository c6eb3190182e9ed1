/*
 * Completed-section events that Tracker.trackUserProgress reports with a unit id.
 */
package com.pelbeza.android.tracking;

public enum ProgressEvent {
	VOCABULARY_COMPLETED,
	DIALOGUE_COMPLETED,
	REVIEW_COMPLETED,
	WRITING_COMPLETED
}
