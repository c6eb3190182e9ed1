/*
 * A unit's question with three answer slots in plain and phonetic form; DialogExercise treats slot
 * 0 as correct.
 */
package com.pelbeza.android.data;

public class Question {
	public Unit unit;

	public String question;
	public String questionPhonetic;

	public String[] answers;
	public String[] answersPhonetic;

	public Question(Unit unit)
	{
		this.unit = unit;
		this.answers = new String[3];
		this.answersPhonetic = new String[3];
	}
}
