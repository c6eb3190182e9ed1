/*
 * Keeps the root's text as value; any read failure leaves it null and type as parse set it.
 */
package com.pelbeza.android.data;

import org.w3c.dom.Node;

public class FacebookConnectResponse extends WebserviceResponse {

  String value;

  @Override
  public void parseNode(Node root) {
      try {
          value = root.getFirstChild().getNodeValue();
      } catch (Exception e) {

      }
  }

  @Override
  public String toString() {
    return "["+type+" "+value+"]";
  }
}
