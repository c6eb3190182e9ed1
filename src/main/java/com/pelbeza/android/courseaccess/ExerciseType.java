/*
 * Lists the four exercise kinds that DataCenter's type sequences step through.
 */
package com.pelbeza.android.courseaccess;

public enum ExerciseType {
	ExerciseType1A,
	ExerciseType1B,
	ExerciseType2,
	ExerciseType3;
}
