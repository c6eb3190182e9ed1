/*
 * Reads a section title from the text child of the element named by the interface language;
 * writing produces no content.
 */
package com.pelbeza.android.data.xml.parser;

import com.pelbeza.android.app.PelbezaApplication;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class SurvivalGuideSectionConverter extends LocalizationConverter implements Converter<String> {

    @Override
    public String read(InputNode inputNode) throws Exception {

        // Uses the interface language directly instead of getLanguage().
        InputNode lang = getDirectChild(inputNode, PelbezaApplication.getInstance().getInterfaceLanguage());
        String title = null;
        if (lang != null) {
            // Takes the next child named text inside the language element; without one, the title
            // stays null.
            InputNode textNode = lang.getNext("text");
            if (textNode != null) {
                title = textNode.getValue();
            }
        }

        return title;
    }

    @Override
    public void write(OutputNode outputNode, String text) {
    }

}
