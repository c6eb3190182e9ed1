/*
 * Maps an action link element whose caption is read in the interface language by the localization
 * converter and whose url is plain text.
 */
package com.pelbeza.android.data.xml;

import com.pelbeza.android.data.xml.parser.NativeLocalizationConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(strict = false)
public class ActionLink {

    @Element(name = "caption")
    @Convert(NativeLocalizationConverter.class)
    public String caption;

    @Element(name = "url")
    public String url;
}
