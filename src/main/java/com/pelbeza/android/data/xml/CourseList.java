/*
 * Root of the course list document, holding its version attribute and every course entry.
 */
package com.pelbeza.android.data.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "courses")
public class CourseList {

    @Attribute(name="version")
    public int version;

    /**
     * Inline means course elements sit directly under courses, with no wrapping list element.
     */
    @ElementList(inline = true)
    public List<CourseInfo> courses = new ArrayList<>();

}
