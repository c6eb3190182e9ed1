/*
 * Root holding all message elements of a message file.
 */
package com.pelbeza.android.data.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class MessageList {

    /**
     * Being optional lets a file with no message elements parse.
     */
    @ElementList(inline = true, required = false)
    public List<Message> messages = new ArrayList<>();

}
