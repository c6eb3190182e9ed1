/*
 * Ordering exercise: keeps the given entity order as the answer and presents a shuffled order in
 * mEntities.
 */
package com.pelbeza.android.data;

import com.pelbeza.android.util.GeneralUtils;

import java.util.Vector;

public class Exercise3 extends Exercise {
	public Vector<Entity> correctOrderedEntities;
	
	public Exercise3(Vector<Entity> entities) {
		super();
		this.correctOrderedEntities = entities;
		this.mEntities = GeneralUtils.shuffleEntities(correctOrderedEntities);
		this.state = State.InProgress;
	}
	
	public Boolean[] getOrderResults() {
		Boolean[] orderResults = new Boolean[mEntities.size()];
		for (int i = 0; i < mEntities.size(); ++i) {
			// Positions match by reference; e.g. correct [A,B,C] against current [A,C,B] gives
			// [true,false,false].
			if (mEntities.get(i) == correctOrderedEntities.get(i)) {
				orderResults[i] = true;
			} else {
				orderResults[i] = false;
			}
		}
		return orderResults;
	}
}
