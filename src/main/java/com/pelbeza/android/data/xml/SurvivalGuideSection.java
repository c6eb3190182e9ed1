/*
 * Maps a survival guide section: a title picked by its own converter, an icon name, and phrases
 * each built by PhraseConverter.
 */
package com.pelbeza.android.data.xml;

import com.pelbeza.android.data.xml.parser.SurvivalGuideSectionConverter;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "section", strict = false)
public class SurvivalGuideSection {

    /**
     * Title comes from the text child of the interface-language element.
     */
    @Element
    @Convert(SurvivalGuideSectionConverter.class)
    public String title;

    @Element
    public String icon;

    @ElementList
    public List<SurvivalGuidePhrase> phrases;

}
