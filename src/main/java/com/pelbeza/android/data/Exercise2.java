/*
 * Exercise built on the first entity's keyphrase, failing on the third mistake.
 */
package com.pelbeza.android.data;

import java.util.Vector;

public class Exercise2 extends Exercise {
	public String keyphrase;
	public String keyphraseNative;
	public int mistakes;
	
	public Exercise2(Vector<Entity> entities) {
		super();
		this.mEntities = entities;
		this.keyphrase = mEntities.get(0).keyphrase;
		this.keyphraseNative = mEntities.get(0).keyphraseNative;
		
		// With no keyphrase, both fields fall back to the phrase pair, replacing keyphraseNative
		// too.
		if (keyphrase == null) {
			this.keyphrase = mEntities.get(0).phrase;
			this.keyphraseNative = mEntities.get(0).phraseNative;
		}
		
		this.mistakes = 0;
		this.state = State.InProgress;
	}
	
	public void addMistake() {
		mistakes++;
		// Counts 1 and 2 keep the state; the third call sets Failed.
		if (mistakes > 2) {
			state = State.Failed;
		}
	}
}
