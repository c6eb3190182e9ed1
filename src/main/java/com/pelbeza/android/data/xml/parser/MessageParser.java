/*
 * Reads a message file into a MessageList, logging each message title and how long parsing took.
 */
package com.pelbeza.android.data.xml.parser;

import com.pelbeza.android.data.xml.Message;
import com.pelbeza.android.data.xml.MessageList;
import com.pelbeza.android.util.GeneralUtils;

import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;

public class MessageParser {

    private static MessageParser parser = null;

    public static MessageParser instance() {
        if (parser == null) {
            parser = new MessageParser();
        }
        return parser;
    }

    public MessageList parse(String filename) {

        // Starting from an empty list means a failed read returns this empty list, never null.
        MessageList list = new MessageList();

        // Wall-clock start; the difference after the try block is logged in milliseconds.
        long   t = System.currentTimeMillis();

        Strategy strategy = new AnnotationStrategy();
        Serializer serializer = new Persister(strategy);
        try {
            list = serializer.read(MessageList.class, new File(filename));
            // Logs each title, which is already localized to the interface language by the
            // converter.
            for (Message msg : list.messages) {
                GeneralUtils.logDebug(msg.title);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        t = System.currentTimeMillis() - t;
        GeneralUtils.logDebug("Parsing Message list took: " + t + "ms");

        return list;
    }

}
