/*
 * Reads a course list XML file into a CourseList through one shared parser instance.
 */
package com.pelbeza.android.data.xml.parser;

import com.pelbeza.android.data.xml.CourseList;

import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;

public class CourseListParser {


    private static CourseListParser parser = null;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static CourseListParser instance() {
        if (parser == null) {
            parser = new CourseListParser();
        }
        return parser;
    }

    public CourseList parse(String filename) {

        // AnnotationStrategy is what makes the @Convert annotations on the mapped classes apply;
        // without it the localized fields would not go through their converters.
        Strategy strategy = new AnnotationStrategy();
        Serializer serializer = new Persister(strategy);

        CourseList courseList = null;
        // Any failure, such as a missing file or bad XML, is printed and leads to a null return.
        try {
            courseList = serializer.read(CourseList.class, new File(filename));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return courseList;
    }

}
