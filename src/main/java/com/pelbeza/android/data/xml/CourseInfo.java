/*
 * Maps one course element of the course list: attributes and localized text come straight from the
 * XML, and two methods check on device what content exists for the course id. The paid-content
 * check is cached in two flags, so it runs once until invalidate() clears it. The free-units check
 * is not cached and asks the app assets each time.
 */
package com.pelbeza.android.data.xml;

import android.content.Context;

import com.pelbeza.android.data.xml.parser.NativeLocalizationConverter;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "course", strict = false)
public class CourseInfo {

    @Attribute
    public String id;
    @Attribute
    public String language;
    @Attribute
    public String image;
    @Attribute
    public int version;

    @Element
    @Convert(NativeLocalizationConverter.class)
    public String title;

    @Element(required = false, name = "intro_html")
    @Convert(NativeLocalizationConverter.class)
    public String intro;

    @Element
    @Convert(NativeLocalizationConverter.class)
    public String description;

    @Element(required = false, name = "teaser_html")
    @Convert(NativeLocalizationConverter.class)
    public String teaser;

    /**
     * Reads the file attribute of a nested contentBundle element rather than an attribute on
     * course itself.
     */
    @Attribute(name = "file")
    @Path("contentBundle")
    public String contentBundle;

    /**
     * Reads the productID attribute of a nested android element.
     */
    @Attribute(name = "productID")
    @Path("android")
    public String androidId;

    /**
     * Cached result, meaningful only while fullCourseContentChecked is true.
     */
    private boolean fullCourseContentAvailable = false;
    private boolean fullCourseContentChecked = false;


    @Override
    public String toString() {
        return id
                + "|" + language
                + "|" + image
                + "|" + version
                + "|" + title
                + "|" + description
                + "|" + androidId
                + "|" + contentBundle;
    }


    /**
     * The first call, or the first after invalidate(), stores the result of FileUtil.isDirectory
     * on the paid course path, and later calls return that stored value without touching the file
     * system.
     */
    public boolean isFullCourseContentAvailable(Context context) {
        if (!fullCourseContentChecked) {

            GeneralUtils.logDebug("CourseInfo.isFullCourseContentAvailable");

            fullCourseContentAvailable = FileUtil.isDirectory(CoursePaths.getPaidCoursePath(id));
            fullCourseContentChecked = true;
        }
        return fullCourseContentAvailable;
    }

    /**
     * Forces the next isFullCourseContentAvailable call to look at the file system again, for
     * example after content has been added or removed.
     */
    public void invalidate() {
        fullCourseContentChecked = false;
    }

    /**
     * Returns true when the asset directory for this course lists at least one entry, and false
     * when it lists none or listing throws IOException.
     */
    public boolean hasFreeUnits(Context context) {
        GeneralUtils.logDebug("CourseInfo.hasFreeUnits");

        try {
            boolean empty = context.getAssets().list(CoursePaths.getRelativeCoursePath(id)).length <= 0;
            return !empty;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
