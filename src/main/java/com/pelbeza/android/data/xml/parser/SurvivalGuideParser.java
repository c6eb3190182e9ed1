/*
 * Reads a survival guide XML file, logging failures and how long parsing took.
 */
package com.pelbeza.android.data.xml.parser;

import com.pelbeza.android.data.xml.SurvivalGuide;
import com.pelbeza.android.util.GeneralUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;

public class SurvivalGuideParser {

    private static SurvivalGuideParser parser = null;

    public static SurvivalGuideParser instance() {
        if (parser == null) {
            parser = new SurvivalGuideParser();
        }
        return parser;
    }

    public SurvivalGuide parse(String filename) {

        // Stays null when the file is missing or cannot be parsed.
        SurvivalGuide survivalGuide = null;

        long t = System.currentTimeMillis();

        Strategy strategy = new AnnotationStrategy();
        Serializer serializer = new Persister(strategy);

        try {
            survivalGuide = serializer.read(SurvivalGuide.class, new File(filename));
        } catch (FileNotFoundException e) {
            GeneralUtils.logDebug(filename + "not found");
        } catch (Exception e) {
            GeneralUtils.logWithTag(TAG, "Failed to parse " + filename + ": " + e.getMessage());
            e.printStackTrace();
        }

        t = System.currentTimeMillis() - t;
        GeneralUtils.logWithTag(TAG, "Parsing Course list took: " + t + "ms");

        return survivalGuide;
    }

    private static final String TAG = "SurvivalGuideParser";
}
