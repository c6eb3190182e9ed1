/*
 * Adds nothing to the base parse, so only the root name decides type.
 */
package com.pelbeza.android.data;

import org.w3c.dom.Node;

public class SyncResponse extends WebserviceResponse {
    @Override
    public void parseNode(Node root) {
        super.parseNode(root);
    }
}
