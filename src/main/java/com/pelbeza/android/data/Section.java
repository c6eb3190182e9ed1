/*
 * Named group of units; the list starts empty so units can be added at once.
 */
package com.pelbeza.android.data;

import java.util.ArrayList;
import java.util.List;

public class Section {
	public String id, name;

	public List<Unit> units;

	public Section() {
		units = new ArrayList<Unit>();
	}

	public String toString() {
		return id + "|" + name;
	}
}
