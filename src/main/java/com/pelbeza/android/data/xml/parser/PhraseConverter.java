/*
 * Builds a survival guide phrase from an element whose children are named by language code. Each
 * of them may hold text and audio children. Text is kept for the learning and interface languages,
 * and audio only for the learning language. Writing produces no content.
 */
package com.pelbeza.android.data.xml.parser;

import com.pelbeza.android.data.xml.SurvivalGuidePhrase;
import com.pelbeza.android.app.PelbezaApplication;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class PhraseConverter implements Converter<SurvivalGuidePhrase> {

    @Override
    public SurvivalGuidePhrase read(InputNode inputNode) throws Exception {
        SurvivalGuidePhrase phrase = new SurvivalGuidePhrase();
        // Outer loop walks the language elements, for example es and en, one after another.
        InputNode lang = inputNode.getNext();

        while (lang != null) {
            try {
                String language = lang.getName();
                InputNode child = lang.getNext();
                // Inner loop reads only text and audio children and ignores any other name.
                while (child != null) {
                    String nodeName = child.getName();
                    if (nodeName.equalsIgnoreCase("text")) {
                        processText(language, child.getValue(), phrase);
                    } else if (nodeName.equalsIgnoreCase("audio")) {
                        processAudio(language, child.getValue(), phrase);
                    }
                    child = lang.getNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            lang = inputNode.getNext();
        }
        return phrase;
    }

    /**
     * With learning language es and interface language en, es text sets learningText and en text
     * sets nativeText; if both languages are equal, the same text fills both fields.
     */
    private void processText(String language, String text, SurvivalGuidePhrase phrase) {
        String learnLang = PelbezaApplication.getInstance().getLearningLanguage();
        String nativeLang = PelbezaApplication.getInstance().getInterfaceLanguage();
        if (learnLang.equalsIgnoreCase(language)) {
            phrase.learningText = text;
        }
        if (nativeLang.equalsIgnoreCase(language)) {
            phrase.nativeText = text;
        }
    }

    /**
     * Audio under the interface-language element is ignored.
     */
    private void processAudio(String language, String value, SurvivalGuidePhrase phrase) {
        String learnLang = PelbezaApplication.getInstance().getLearningLanguage();
        if (learnLang.equalsIgnoreCase(language)) {
            phrase.learningAudioFilename = value;
        }
    }

    @Override
    public void write(OutputNode outputNode, SurvivalGuidePhrase phrase) {
    }

}
