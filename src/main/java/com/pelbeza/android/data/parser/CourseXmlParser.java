package com.pelbeza.android.data.parser;

import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Section;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.util.GeneralUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML parser for the course XML file (e.g. "course_learn.xml").
 * 
 */
public class CourseXmlParser {
	
	// Units whose id starts with this prefix are grammar units
	private static String grammarUnitPrefix = "10";
	
	/**
	 * Builds a Course from the course XML. Titles and unit content use the native locale, and unit
	 * topics use the learning locale. Any failure escapes as a RuntimeException, so no partial
	 * course is returned.
	 */
	public static Course parseCourse(InputStream in, String nativeLocale, String learningLocale) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Course course = new Course(null);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			long start = System.currentTimeMillis();
			Document dom = db.parse(in);
			GeneralUtils.logDebug("Parsing course_learn.xml took " + (System.currentTimeMillis() - start) + " ms.");
			
			Element docEle = dom.getDocumentElement();
			// course_id is mandatory and must have text. Otherwise item(0) or getFirstChild() is
			// null and the parse aborts.
			course.cid = docEle.getElementsByTagName("course_id").item(0).getFirstChild().getNodeValue();
			
			NodeList cTitleNodeList = docEle.getElementsByTagName("course_title");
			
			// Read language specific course title
			if (cTitleNodeList != null && cTitleNodeList.item(0) != null) {
				// node is <course_title>...</course_title>
				course.title = readChildText(cTitleNodeList.item(0), nativeLocale);
			}
			
			// Read the course units
			NodeList unitNodes = docEle.getElementsByTagName("learning_unit");
			// Sized to the number of learning_unit elements, which is how many units are added.
			course.unitMap = new HashMap<String, Unit>(unitNodes.getLength());
			course.unitList = new ArrayList<Unit>(unitNodes.getLength());
			course.sectionList = new ArrayList<Section>();
			
			// Read sections
			NodeList sectionNodeList = docEle.getElementsByTagName("lu_sections");
			if (sectionNodeList.getLength() > 0) {
				Node sectionListNode = sectionNodeList.item(0);

				NodeList sectionChildren = sectionListNode.getChildNodes();
				for (int i = 0; i < sectionChildren.getLength(); i++) {

					Node secNode = sectionChildren.item(i);
					// getChildNodes() also returns whitespace text nodes, so only lu_section
					// elements become sections.
					if (secNode.getNodeName().equals("lu_section")) {

						Section section = new Section();
						Node idNode = secNode.getAttributes().getNamedItem("id");
						if (idNode != null) {
							section.id = idNode.getNodeValue();
						}
						section.name = readChildText(secNode, nativeLocale);
						course.sectionList.add(section);
					}
				}
			}
			
			GeneralUtils.logDebug("Sections found: " + course.sectionList.size());
			for (Section s : course.sectionList) {
				GeneralUtils.logDebug(s.toString());
			}
			
			GeneralUtils.logDebug("created course: " + course);
			
			for (int i = 0; i < unitNodes.getLength(); i++) {
				Unit unit = new Unit(null, null, course);
				Node unitNode = unitNodes.item(i);
				
				// Read unit details
				NodeList children = unitNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node currentNode = children.item(j);
					String nodeName = currentNode.getNodeName();
					
					// Tag names match ignoring case. A repeated tag overwrites the earlier value.
					if (nodeName.equalsIgnoreCase("lu_id")) {
						unit.uid = currentNode.getFirstChild().getNodeValue();
					} else if (nodeName.equalsIgnoreCase("lu_image")) {
						unit.image = currentNode.getFirstChild().getNodeValue();
					} else if (nodeName.equalsIgnoreCase("lu_section")) {
						unit.sectionId = currentNode.getFirstChild().getNodeValue();
					} else if (nodeName.equalsIgnoreCase("lu_topic")) {
						unit.topic = readChildText(currentNode, learningLocale);
					} else if (nodeName.equalsIgnoreCase("lu_content")) {
						unit.content = readChildText(currentNode, nativeLocale);
					}
				}
				// Every unit needs an lu_id. Without one, uid stays null and this call aborts the
				// whole parse.
				unit.isGrammarUnit = unit.uid.startsWith(grammarUnitPrefix);
				
				// The first five units are always for free:
				unit.free = (i < 5); 
				
				// With a duplicate lu_id, the map keeps the last unit while the list keeps both.
				course.unitMap.put(unit.uid, unit);
				course.unitList.add(unit);
			}
			GeneralUtils.logDebug("Parsing course_learn.xml + object mapping took " + (System.currentTimeMillis() - start) + " ms.");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return course;
	}
	
	/**
	 * Reads the text content of the first child of the given node whose tag name
	 * matches the argument (ignoring case).
	 * 
	 * @param parentNode The node whose child contains the text to read
	 * @param childTagName The tag name of the child that contains the text
	 * @return The text in the child node if found or {@code null} otherwise
	 */
	private static String readChildText(Node parentNode, String childTagName) {
		String result = null;
		NodeList children = parentNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			// The locale string is used as a tag name and matched ignoring case. A matching child
			// without a text child makes getFirstChild() null and throws.
			if (childTagName.equalsIgnoreCase(n.getNodeName())) {
				result = n.getFirstChild().getNodeValue();
				break;
			}
		}
		
		return result;
	}
}
