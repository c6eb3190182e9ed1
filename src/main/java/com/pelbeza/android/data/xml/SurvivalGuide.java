/*
 * Survival guide root with its list of sections and a lookup of a section by its localized title.
 */
package com.pelbeza.android.data.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "survival_guide", strict = false)
public class SurvivalGuide {

    @ElementList
    public List<SurvivalGuideSection> sections;

    /**
     * Compares case-insensitively and returns the first matching section, or null when title or
     * sections is null or nothing matches.
     */
    public SurvivalGuideSection getSectionByTitle(String title) {
        if (title == null || sections == null) {
            return null;
        }
        for (SurvivalGuideSection section : sections) {
            if (title.equalsIgnoreCase(section.title)) {
                return section;
            }
        }
        return null;
    }
}
