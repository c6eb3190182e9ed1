/*
 * Base for the progress XML messages: a required berries count and an optional list of
 * LearningUnit entries. The constructor sets both, so a new object has 0 berries and an empty
 * list.
 */
package com.pelbeza.android.data.sync;

import java.util.List;
import java.util.Vector;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProgressBase {

    @Element
    protected int berries;
    @ElementList(required = false)
    protected List<LearningUnit> lus;

    public ProgressBase() {
        berries = 0;
        lus = new Vector<LearningUnit>();
    }

    public int getBerries() {
        return berries;
    }

    public void setBerries(int berries) {
        this.berries = berries;
    }

    public List<LearningUnit> getLus() {
        return lus;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setLus(List<LearningUnit> lus) {
        this.lus = lus;
    }

    /**
     * A linear search that returns the first unit whose luid equals luId, or null if none matches,
     * so callers must handle null.
     */
    public LearningUnit getLearningUnit(String luId) {
        for (LearningUnit lu : this.lus) {
            if (lu.getLuid().equals(luId)) {
                return lu;
            }
        }
        return null;
    }
}
