/*
 * Base for exercises; subclass constructors set the entity list and the starting state.
 */
package com.pelbeza.android.data;

import java.util.Vector;

public abstract class Exercise {
	public State state;
	public Vector<Entity> mEntities;

	public enum State {
		InProgress,
		Passed,
		Failed
	}
}
