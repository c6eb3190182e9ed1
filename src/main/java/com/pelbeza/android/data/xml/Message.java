/*
 * Maps one message element: an integer date, localized title and body, and an optional action
 * link.
 */
package com.pelbeza.android.data.xml;

import com.pelbeza.android.data.xml.parser.NativeLocalizationConverter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "message", strict = false)
public class Message {

    @Attribute(name = "date")
    public int date;

    @Element(name = "title")
    @Convert(NativeLocalizationConverter.class)
    public String title;

    /**
     * data = true makes the body be written as CDATA; reading still goes through the localization
     * converter.
     */
    @Element(data = true, name = "body")
    @Convert(NativeLocalizationConverter.class)
    public String message;

    /**
     * Messages without action_link parse with this field left null.
     */
    @Element(name="action_link", required = false)
    public ActionLink actionLink;
}
