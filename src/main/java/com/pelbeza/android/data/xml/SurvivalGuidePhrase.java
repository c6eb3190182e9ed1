/*
 * Holds one phrase in the learning and interface languages; PhraseConverter fills every field,
 * since none are annotated.
 */
package com.pelbeza.android.data.xml;

import com.pelbeza.android.data.xml.parser.PhraseConverter;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * The class-level converter takes effect only when the serializer uses an AnnotationStrategy.
 */
@Root(name = "phrase", strict = false)
@Convert(PhraseConverter.class)
public class SurvivalGuidePhrase {

    public String learningAudioFilename;
    public String learningText;

    public String nativeAudioFilename;
    public String nativeText;

    @Override
    public String toString() {
        // Formats as learningText;learningAudio | nativeText;nativeAudio.
        return learningText + ";" + learningAudioFilename + " | " + nativeText + ";" + nativeAudioFilename;
    }

}
