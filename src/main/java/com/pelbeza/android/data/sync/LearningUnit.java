/*
 * Maps one "lu" XML element for the Simple XML framework: a required luid string and four optional
 * Integer values (reading, dialog, review, writing) that stay null when the element leaves them
 * out, while strict = false skips any unknown child elements when reading.
 */
package com.pelbeza.android.data.sync;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "lu", strict = false)
public class LearningUnit {

    /**
     * Required, so reading or writing fails without it; ProgressBase.getLearningUnit calls equals
     * on this value for each unit.
     */
    @Element
    private String luid;
    /**
     * Boxed Integer rather than int, so an absent element reads back as null instead of 0.
     */
    @Element(required = false)
    private Integer reading;
    @Element(required = false)
    private Integer dialog;
    @Element(required = false)
    private Integer review;
    @Element(required = false)
    private Integer writing;

    /**
     * The empty constructor lets the XML framework create an instance and then fill the annotated
     * fields.
     */
    public LearningUnit() {
    }

    public LearningUnit(String luid) {
        this.luid = luid;
    }

    public String getLuid() {
        return luid;
    }

    public void setLuid(String luid) {
        this.luid = luid;
    }


    public Integer getReading() {
        return reading;
    }

    public void setReading(Integer reading) {
        this.reading = reading;
    }

    public Integer getDialog() {
        return dialog;
    }


    public void setDialog(Integer dialog) {
        this.dialog = dialog;
    }

    public Integer getReview() {
        return review;
    }

    public void setReview(Integer review) {
        this.review = review;
    }

    public Integer getWriting() {
        return writing;
    }

    public void setWriting(Integer writing) {
        this.writing = writing;
    }
}
