/*
 * Wraps a Question with a shuffled order of its answer indices and grades the chosen display slot,
 * recording Passed or Failed in state.
 */
package com.pelbeza.android.data;

import java.util.Collections;
import java.util.Vector;

public class DialogExercise {
	public Question question;

	public Vector<Integer> answers;
	public int choosenAnswer;

	public State state;

	public DialogExercise(Question question) {
		this.question = question;
		this.answers = new Vector<Integer>();
		for (int i = 0; i < question.answers.length; ++i) {
			this.answers.add(i);
		}
		Collections.shuffle(answers);
	}

	public String getShuffledAnswer(int index) {
		return question.answers[answers.get(index)];
	}

	public String getShuffeledPhoneticAnswer(int index) {
		return question.answersPhonetic[answers.get(index)];
	}

	public boolean checkAnswer() {
		// A choice is right when its display slot maps back to original index 0; e.g. answers
		// [2,0,1] with choosenAnswer 1 gives 0, so Passed.
		if (answers.get(choosenAnswer) == 0) {
			state = State.Passed;
			return true;
		} else {
			state = State.Failed;
			return false;
		}
	}

	public enum State {
		InProgress,
		Passed,
		Failed
	}
}
