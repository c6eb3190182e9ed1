/*
 * Holds one course: its identity, title, parsed XML info, its units as a list and as a map keyed
 * by unit id, and its sections.
 */
package com.pelbeza.android.data;

import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.data.xml.SurvivalGuide;

import java.util.HashMap;
import java.util.List;

public class Course {

    public int level;
    public String cid;
    public String title;
    public String image;

    //For XML
    public CourseInfo courseInfo;
    public SurvivalGuide survivalGuide;

    public List<Unit> unitList;
    public List<Section> sectionList;
    public HashMap<String, Unit> unitMap;

    public Course(String title) {
        this.title = title;
    }

    /**
     * Returns null for an unknown id; unitMap is not built here, so it must be filled before this
     * call.
     */
    public Unit getUnit(String uid) {
        return unitMap.get(uid);
    }

    public String toString() {
        return cid + " | " + title;
    }
}
