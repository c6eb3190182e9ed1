/*
 * One item of a unit: phrase and keyphrase in plain, phonetic and native form, their audio, and an
 * image.
 */
package com.pelbeza.android.data;

public final class Entity {
	public Unit unit;

	public String phrase;
	public String phrasePhonetic;
	public String phraseNative;

	public String keyphrase;
	public String keyphrasePhonetic;
	public String keyphraseNative;
	
	public String phraseAudio;
	public String keyphraseAudio;

	public String image;

	public Entity(Unit unit) {
		this.unit = unit;
	}
}
