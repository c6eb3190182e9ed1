/*
 * Base converter that reads a localized string by picking, among an element's children, the one
 * named after a language code. Subclasses choose the code by overriding getLanguage().
 */
package com.pelbeza.android.data.xml.parser;

import com.pelbeza.android.app.PelbezaApplication;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public abstract class LocalizationConverter implements Converter<String> {

    private static final String TAG = "LocalizationConverter";

    public String getLanguage() {
        return PelbezaApplication.getInstance().getInterfaceLanguage();
    }

    /**
     * Consumes the parent's children in order and returns the first whose name equals name
     * ignoring case. Children before the match are skipped for good. It returns null when the
     * children run out or reading fails.
     */
    public InputNode getDirectChild(InputNode parent, String name) {
        InputNode next;
        try {
            next = parent.getNext();
            while (next != null) {
                if (name.equalsIgnoreCase(next.getName())) {
                    return next;
                }
                next = parent.getNext();
            }
        } catch (Exception e) {
            next = null;
        }
        return next;
    }

    /**
     * Returns the matching language child's value, or null when that language is absent or empty.
     */
    @Override
    public String read(InputNode inputNode) throws Exception {
        if (inputNode == null) {
            return null;
        }

        // The language code is used as the element name, so with interface language de the value
        // of the de child is returned.
        InputNode language = getDirectChild(inputNode, getLanguage());

        if (language != null) {
            return language.getValue();
        }
        return null;
    }

    @Override
    public void write(OutputNode writer, String text) {
        // Writes the text as the element's value, with no language child around it.
        writer.setValue(text);
    }

}
