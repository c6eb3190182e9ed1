/*
 * Single-choice exercise over a set of entities that starts InProgress.
 */
package com.pelbeza.android.data;

import java.util.Vector;

public class Exercise1 extends Exercise {
	public Entity correctEntity;
	public Entity selectedUserAnswer;
	public boolean isTypeB;
	
	public Exercise1(Vector<Entity> entities, Entity correctEntity, boolean isTypeB) {
		super();
		this.mEntities = entities;	
		this.correctEntity = correctEntity;
		this.isTypeB = isTypeB;
		this.state = State.InProgress;
	}
	
	/**
	 * Compares references, so correctEntity must be the very instance selected; state is left
	 * unchanged.
	 */
	public Boolean isCorrect() {
		return (selectedUserAnswer == correctEntity);
	} 
}
