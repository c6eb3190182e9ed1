/*
 * Base for XML web service replies: parse builds a DOM from the text, sets type from the root
 * name, then hands the root to parseNode for subclasses.
 */
package com.pelbeza.android.data;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WebserviceResponse {

  public ResultType type;

  public void parse(String xml) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // reject DTDs so that external entities are never resolved
      try {
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (ParserConfigurationException e) {
        // If the parser lacks that feature, entity references are left unexpanded instead.
        factory.setExpandEntityReferences(false);
      }
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes()));
      Node root = doc.getFirstChild();
      // A root named success gives SUCCESS; any other name gives ERROR.
      type = root.getNodeName().equals("success")?ResultType.SUCCESS:ResultType.ERROR;
      parseNode(root);
    } catch (Exception e) {
      type = ResultType.ERROR;
    }
  }

  public void parseNode(Node root) {
    
  }

  public enum ResultType {
    SUCCESS,
    ERROR
  }
}
