package com.pelbeza.android.data.xml.parser;

import com.pelbeza.android.app.PelbezaApplication;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Goes one level deeper than LocalizationConverter: the title is the text child of the
 * native-language element.
 */
public class SurvivalGuideSectionConverter extends LocalizationConverter implements Converter<String> {

    @Override
    public String read(InputNode inputNode) throws IOException, XMLStreamException, XmlPullParserException {

        InputNode lang = getDirectChild(inputNode, PelbezaApplication.getInstance().getLanguage2());
        String title = null;
        if (lang != null) {
            // Null when the language element has no text child, leaving the title null.
            InputNode textNode = lang.getNext("text");
            if (textNode != null) {
                title = new String(textNode.getValue());
            }
        }

        return title;
    }

    /**
     * Writing does nothing; section titles are only read.
     */
    @Override
    public void write(OutputNode outputNode, String s) {
    }

}
