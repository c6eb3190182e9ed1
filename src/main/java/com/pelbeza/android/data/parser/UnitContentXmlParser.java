package com.pelbeza.android.data.parser;

import com.pelbeza.android.data.Dialog;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Question;
import com.pelbeza.android.data.TextPresentation;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Unit content parser for the data_learn.xml file.
 * 
 */
public class UnitContentXmlParser {
	/**
	 * Fills the given unit with its dialog, questions and entities from the XML. The native
	 * language comes from the application, while the learning language is a parameter. Any failure
	 * is rethrown as a RuntimeException.
	 */
	public static void parseUnitContent(InputStream in,
										String learningLanguage,
										Unit unit) {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		unit = unit == null ? new Unit(null, null, null) : unit;
		try {
			String nativeLanguage = PelbezaApplication.getInstance().getInterfaceLanguage();
			DocumentBuilder db = dbf.newDocumentBuilder();
			long start = System.currentTimeMillis();
			Document dom = db.parse(in);
			GeneralUtils.logDebug("Parsing data_learn.xml took " + (System.currentTimeMillis() - start) + " ms.");
			
			Element docEle = dom.getDocumentElement();
			
			// Handle alternative text representations
			Node alternativeRepresentationsNode = findFirstElementByTagName(docEle, "alternative_representations");
			// findChildNode returns null for a null parent, so a file without
			// alternative_representations gives empty maps rather than failing.
			Node phoneticRepresentationNode = findChildNode(alternativeRepresentationsNode, "phonetic");
			Node altScriptRepresentationNode = findChildNode(alternativeRepresentationsNode, "alternate_script");
			HashMap<String, String> phoneticMap = parseAlternateRepresentations(phoneticRepresentationNode);
			HashMap<String, String> nativeMap = parseAlternateRepresentations(altScriptRepresentationNode);
			TextPresentation representation = new TextPresentation(phoneticMap, nativeMap);
			
			Dialog dialog = new Dialog(unit);
			NodeList nodes = docEle.getElementsByTagName("diag_title");
			// <diag_title><en_gb ....
			if (nodes != null && nodes.item(0) != null) {
				Node diagTitleNode = nodes.item(0);
				// Getting the learning language specific node
				Node childNode = findChildNode(diagTitleNode, learningLanguage);
				// The learning-language child is required. findChildNode matches case-sensitively,
				// and a missing or empty node throws here.
				dialog.title = childNode.getFirstChild().getNodeValue();
				dialog.titlePhonetic = getPhoneticText(childNode, representation);
				// Getting the native language specific node
				childNode = findChildNode(diagTitleNode, nativeLanguage);
				// The native node is optional, because getNativeText returns null for a missing
				// node.
				dialog.titleNative = getNativeText(childNode, representation);
			}
			// diag_audio is mandatory and must contain text.
			dialog.audio = docEle.getElementsByTagName("diag_audio").item(0).getFirstChild().getNodeValue();
			nodes = docEle.getElementsByTagName("diag_text");
			if (nodes != null && nodes.item(0) != null) {
				Node diagTextNode = nodes.item(0);
				// Getting the learning language specific node
				Node childNode = findChildNode(diagTextNode, learningLanguage);
				dialog.text = childNode.getFirstChild().getNodeValue();
				dialog.textPhonetic = getPhoneticText(childNode, representation);
				// Getting the native language specific node
				childNode = findChildNode(diagTextNode, nativeLanguage);
				dialog.textNative = getNativeText(childNode, representation);
			}
			unit.dialog = dialog;
			
			nodes = docEle.getElementsByTagName("question");
			// The array has three slots, and question i goes to slot i. The file is therefore
			// expected to hold at most three question elements.
			unit.questions = new Question[3];
			for (int i = 0; i < nodes.getLength(); i++) {
				Question question = new Question(unit);
				Node qEle = nodes.item(i);
				NodeList qcs = qEle.getChildNodes();
				
				for (int j = 0; j < qcs.getLength(); j++) {
					Node qc = qcs.item(j);
					String nodeName = qc.getNodeName();
					// Unlike findChildNode, language nodes here are matched ignoring case.
					if (nodeName.equalsIgnoreCase(nativeLanguage)) {
						NodeList qcs1 = qc.getChildNodes();
						for (int n = 0; n < qcs1.getLength(); n++) {
							Node qc1 = qcs1.item(n);
							if ("q_question".equalsIgnoreCase(qc1.getNodeName())) {
								// Only the native-language block supplies the question text. The
								// learning-language block supplies only the answers.
								question.question = getNativeText(qc1, representation);
							}
						}
					}
	
					if (nodeName.equalsIgnoreCase(learningLanguage)) {
						NodeList qcs1 = qc.getChildNodes();
						for (int x = 0; x < qcs1.getLength(); x++) {
							Node qc1 = qcs1.item(x);
							String nodeName1 = qc1.getNodeName();
							if (nodeName1.equalsIgnoreCase("q_answer_1")) {
								// Answers go to fixed positions by tag name, not by document
								// order.
								question.answers[0] = qc1.getFirstChild().getNodeValue();
								question.answersPhonetic[0] = getPhoneticText(qc1, representation);
							} else if (nodeName1.equalsIgnoreCase("q_answer_2")) {
								question.answers[1] = qc1.getFirstChild().getNodeValue();
								question.answersPhonetic[1] = getPhoneticText(qc1, representation);
							} else if (nodeName1.equalsIgnoreCase("q_answer_3")) {
								question.answers[2] = qc1.getFirstChild().getNodeValue();
								question.answersPhonetic[2] = getPhoneticText(qc1, representation);
							}
						}
					}
				}
				unit.questions[i] = question;
			}
			
			NodeList entityNodes = docEle.getElementsByTagName("entity");
			Vector<Entity> entityVector = new Vector<Entity>();
			for (int i = 0; i < entityNodes.getLength(); i++) {
				Entity entity = new Entity(unit);
				Node eEle = entityNodes.item(i);
				NodeList ecs = eEle.getChildNodes();
				for (int j = 0; j < ecs.getLength(); j++) {
					Node en = ecs.item(j);
					String nodeName = en.getNodeName();
					if (nodeName.equalsIgnoreCase("ent_img")) {
						entity.image = en.getFirstChild().getNodeValue();
					} else if (nodeName.equalsIgnoreCase("ent_phrase_audio")) {
						entity.phraseAudio = en.getFirstChild().getNodeValue();
					} else if (nodeName.equalsIgnoreCase("ent_keyphrase_audio")) {
						entity.keyphraseAudio = en.getFirstChild().getNodeValue();
					} else if (nodeName.equalsIgnoreCase("ent_phrase")) {
						// The learning-language phrase is required. A missing node throws, while
						// the native phrase may be absent.
						Node childNode = findChildNode(en, learningLanguage);
						entity.phrase = childNode.getFirstChild().getNodeValue();
						entity.phrasePhonetic = getPhoneticText(childNode, representation);
						// Getting the native language specific node
						childNode = findChildNode(en, nativeLanguage);
						entity.phraseNative = getNativeText(childNode, representation);
					} else if (nodeName.equalsIgnoreCase("ent_keyphrase")) {
						// Same rules as ent_phrase: learning language required, native optional.
						Node childNode = findChildNode(en, learningLanguage);
						entity.keyphrase = childNode.getFirstChild().getNodeValue();
						entity.keyphrasePhonetic = getPhoneticText(childNode, representation);
						// Getting the native language specific node
						childNode = findChildNode(en, nativeLanguage);
						entity.keyphraseNative = getNativeText(childNode, representation);
					}
				}
				entityVector.add(entity);
			}
			unit.entities = entityVector;
			
			GeneralUtils.logDebug("Parsing data_learn.xml + object mapping took " + (System.currentTimeMillis() - start) + " ms.");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/** 
	 * Returns a native text from the node passed as parameter. If the node,
	 * the representation or its native map is {@code null}, {@code null} is returned.
	 * Otherwise this approach is followed:
	 * - First check if the textual representation map provides a value for the node's
	 *   "alternate_script" attribute. If it exists and is not empty then this is returned.
	 * - Else the text value of the node's first child is returned.
	 * 
	 * @param node The node which wraps this text.
	 * @param representation The text presentation holding the map of alternate script texts
	 * @return The user visible native text represented by the node.  
	 */
	private static String getNativeText(Node node, TextPresentation representation) {
		String result = null;
		
		// Any missing input yields null instead of the node text.
		if (node == null || representation == null || representation.nativeMap == null) {
			return result;
		}
		
		// Retrieve alternate script if available
		Node altScriptNode = node.getAttributes().getNamedItem("alternate_script");
		if (altScriptNode != null) {
			String altCode = altScriptNode.getNodeValue();
			result = representation.nativeMap.get(altCode);
			// An unknown code or an empty mapped value falls back to the node's own text.
			if (!GeneralUtils.isEmptyString(result)) {
				return result;
			}
		}
		// Fallback
		result = node.getFirstChild().getNodeValue();
		
		return result;
	}
	
	/** 
	 * Returns a phonetic text representation for the node given as a parameter if
	 * the node has the attribute "phonetic". If it has, then the value associated
	 * with the attribute's value in the phonetic map is returned.
	 * 
	 * @param node The node which wraps the phonetic text
	 * @param representation The text presentation holding the map of phonetic texts
	 * @return User visible phonetic text or {@code null} if it isn't set
	 */
	private static String getPhoneticText(Node node, TextPresentation representation) {
		String result = null;
		
		if (node == null || representation == null || representation.phoneticMap == null) {
			return result;
		}
		
		// Retrieve phonetic text if available
		Node phoneticNode = node.getAttributes().getNamedItem("phonetic");
		if (phoneticNode != null) {
			String phoneticCode = phoneticNode.getNodeValue();
			// An unknown code gives null. There is no fallback to the node text here, unlike
			// getNativeText.
			result = representation.phoneticMap.get(phoneticCode);
		}
		
		return result;
	}
	
	/**
	 * Parses array of alternative text representations, e.g. phonetic representations
	 * or alternative script representations. The structure of the input node has to look
	 * like this:
	 * <code>
     *       &lt;...&gt;
     *           &lt;representation id="236"&gt;ˈwɪl&lt;/representation&gt;
     *           &lt;representation id="237"&gt;ˈaɪ&lt;/representation&gt;
     *           &lt;representation id="238"&gt;ˈwɛn&lt;/representation&gt;
     *       &lt;/...&gt;
     *       </code>
	 * For each "representation" node, its "id" attribute is the key in the map and
	 * the text value of the node is the object stored for that key.
	 * 
	 * @param parent The parent node of the representations node array.
	 * @return A hash map mapping from the id to the representation text.
	 */
	private static HashMap<String, String> parseAlternateRepresentations(Node parent) {
		HashMap<String, String> result = new HashMap<String, String>();
		
		if (parent == null) {
			return result;
		}
		
		NodeList repNodes = parent.getChildNodes();
		
		for (int i = 0; i < repNodes.getLength(); i++) {
			Node node = repNodes.item(i);
			// If this node is a "representation" node then extract the value
			if ("representation".equals(node.getNodeName())) {
				GeneralUtils.logDebug("LearningUnitXmlParser::parseAlternateTextRepresentations node found");
				String id = null;
				Node idNode = node.getAttributes().getNamedItem("id");
				if (idNode != null) {
					id = idNode.getNodeValue();
				}
				
				// A representation element must contain text. An empty element throws before the
				// emptiness check below.
				String value = node.getFirstChild().getNodeValue();
				// Entries with a missing or empty id or text are skipped. A repeated id keeps the
				// later value.
				if (!GeneralUtils.isEmptyString(id) && !GeneralUtils.isEmptyString(value)) {
					GeneralUtils.logDebug("LearningUnitXmlParser::parseAlternateTextRepresentations node ok, " + id + " : " + value);
					result.put(id, value);
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Gets the first child node of the node param with the tag name childName or 
	 * {@code null} if such node is not found.
	 * 
	 * @param aNode The parent node.
	 * @param childName The name of the child node to look for.
	 * @return The child of the name childName or {@code null} if not found.
	 */
	private static Node findChildNode(Node aNode, String childName) {
		Node result = null;
		
		if (aNode == null || childName == null) {
			return result;
		}
		
		NodeList children = aNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			// Case-sensitive match, so a language code must match the tag's spelling exactly.
			if (childName.equals(n.getNodeName())) {
				result = n;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the first <b>descendant</b> of the node referenced by the param aNode which has
	 * a tag name the same as described by the argument nodeName. If such node is not found then
	 * {@code null} is returned.
	 * 
	 * @param aNode The parent node.
	 * @param nodeName The name of the node to search for in the descendants (not only direct children).
	 * @return The first node with the name nodeName read in the document order. Otherwise, {@code null}.
	 */
	private static Node findFirstElementByTagName(Element aNode, String nodeName) {
		Node result = null;
		
		// Searches all descendants, so a nested alternative_representations element is also found.
		NodeList nodeList = aNode.getElementsByTagName(nodeName);
		if (nodeList != null && nodeList.getLength() > 0) {
			result = nodeList.item(0);
		}
		
		return result;
	}
}
