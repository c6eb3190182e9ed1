/*
 * Pair of string maps for phonetic and native lookups.
 */
package com.pelbeza.android.data;

import java.util.HashMap;

public class TextPresentation {
	public HashMap<String, String> phoneticMap;
	public HashMap<String, String> nativeMap;

	public TextPresentation() {
		this.phoneticMap = new HashMap<String, String>();
		this.nativeMap = new HashMap<String, String>();
	}

	/**
	 * Null arguments become empty maps so the fields are never null; non-null maps are kept as the
	 * same objects, shared with the caller.
	 */
	public TextPresentation(HashMap<String, String> phoneticMap, HashMap<String, String> nativeMap) {
		if (phoneticMap == null) {
			this.phoneticMap = new HashMap<String, String>();
		} else {
			this.phoneticMap = phoneticMap;
		}

		if (nativeMap == null) {
			this.nativeMap = new HashMap<String, String>();
		} else {
			this.nativeMap = nativeMap;
		}
	}
}
