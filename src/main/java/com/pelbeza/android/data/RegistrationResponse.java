/*
 * Parses a registration reply: the root's text becomes message and its field attribute becomes a
 * set of flagged fields.
 */
package com.pelbeza.android.data;

import java.util.EnumSet;

import org.w3c.dom.Node;

public class RegistrationResponse extends WebserviceResponse {

  /**
   * Starts empty so callers can test membership even when the reply has no field attribute.
   */
  public EnumSet<ErrorFields> errorFields = EnumSet.noneOf(ErrorFields.class);
  public String message;

  /**
   * Exceptions thrown here reach parse, which then sets type to ERROR.
   */
  @Override  
  public void parseNode(Node root) {
    message = root.getFirstChild().getNodeValue();
    Node fieldNode = root.getAttributes().getNamedItem("field");
    if (fieldNode != null) {
      String fields = fieldNode.getFirstChild().getNodeValue();
      if (fields != null) {
        // Tokens are comma-split and trimmed; only mail, name and pass are mapped and others are
        // dropped, e.g. "mail, pass, x" gives {EMAIL, PASSWORD}.
        String[] splitted = fields.split(",");
        for (String string : splitted) {
          String trimString = string.trim();
          if ("mail".equals(trimString)) {
            errorFields.add(ErrorFields.EMAIL);
          }
          
          if (trimString.equals("name")) {
            errorFields.add(ErrorFields.USERNAME);
          }
          
          if (trimString.equals("pass")) {
            errorFields.add(ErrorFields.PASSWORD);
          }
        }
      }
    }
  }

  @Override
  public String toString() {
    return "["+type+" "+message+"]";
  }

  public enum ErrorFields {
    EMAIL,
    USERNAME,
    PASSWORD;
  }
}
