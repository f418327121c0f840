/*
 * Loads an XML file from a path into a DOM Document once, in the constructor, and gives subclasses
 * helpers to read the first element or text value for a tag. If opening or parsing fails, the
 * error is only logged at debug level and doc stays null, so later helper calls that use doc will
 * fail. The typed getters all build on GetNodeValueByTag and turn an empty result into a fixed
 * default.
 */
package com.sf.stickerfactory.Utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserController {
	
	protected DocumentBuilderFactory dbf;
	protected DocumentBuilder db;
	protected Document doc;
	protected final String TAG = "XmlParserController";
	
	public XmlParserController(String xmlSource) {
		try {
			dbf = DocumentBuilderFactory.newInstance();
			// refuse external entities where the parser supports it
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			db = dbf.newDocumentBuilder();
			try (InputStream xmlIs = new FileInputStream(xmlSource)) {
				doc = db.parse(xmlIs);
			}
			// Normalizing merges adjacent text nodes, so the first child read by GetNodeValueByTag
			// holds the whole text of an element.
			doc.getDocumentElement().normalize();	
		}
		catch (Exception e) {
			simpleLog(1, "XML Pasing Excpetion = " + e);
		}
		
	}
	
	/**
	 * Searches all descendants, not only direct children, and reads just the first child of the
	 * first match; it returns "" when the tag is missing, the element is empty or that child has
	 * no value, such as a nested element.
	 */
	protected String GetNodeValueByTag(Element p_element, String p_tag) {
        String value = "";
        NodeList List = p_element.getElementsByTagName(p_tag);

        if (List.getLength() > 0) {
            Node node = List.item(0);

            if (node.hasChildNodes()) {
                value = node.getChildNodes().item(0).getNodeValue();
            }
            
            if (value != null) {
                return value;
            }
        }

        return "";
    }
	
	
	
	protected boolean GetNodeBooleanValueByTag(Element p_element, String p_tag) {
        String value = GetNodeValueByTag(p_element, p_tag);
        
        // "Yes" becomes "true" and gives true, "NO" gives false, any other word gives false, and a
        // missing or empty tag gives true.
        return (value != "" ? Boolean.parseBoolean(value.replaceAll("(?i:yes)", "true").replaceAll("(?i:no)", "false")) : true);
    }

	protected int GetNodeIntValueByTag(Element p_element, String p_tag) {
        String value = GetNodeValueByTag(p_element, p_tag);
        // An empty result gives 0; text that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException.
        return (value != "" ? Integer.parseInt(value) : 0);
    }
	
	protected float GetNodeFloatValueByTag(Element p_element, String p_tag) {
        String value = GetNodeValueByTag(p_element, p_tag);
        return (value != "" ? Float.parseFloat(value) : 0);
    }
	
	protected String GetNodeValueByTag(Document p_document, String p_tag) {
        String value = "";
        NodeList List = p_document.getElementsByTagName(p_tag);

        if (List.getLength() > 0) {
            Node node = List.item(0);

            if (node.hasChildNodes()) {
                value = node.getChildNodes().item(0).getNodeValue();
            }
            
            if (value != null) {
                return value;
            }
        }

        // Unlike the Element overload, this returns null rather than "" when the first child has
        // no value.
        return value;
    }
	
	protected Element GetFirstElementByTag(Document p_document, String p_tag) {
		NodeList List = p_document.getElementsByTagName(p_tag);
		if (List.getLength() > 0) {
			// getElementsByTagName returns only elements, so the cast holds; the first match in
			// document order is returned.
			return (Element) List.item(0);
		}
		
		return null;
	}
	
	protected Element GetFirstElementByTag(Element p_element, String p_tag) {
		NodeList List = p_element.getElementsByTagName(p_tag);

		if (List.getLength() > 0) {
			return (Element) List.item(0);
		}
		return null;
	}
	
	protected void simpleLog(int logType, String log) {
		// Only 1 (debug) and 2 (error) produce output; any other type is dropped silently.
		switch (logType) {
		// d for debugging
		case 1: {
			Log.d(TAG, log);
			break;
		}
			// e for error
		case 2: {
			Log.e(TAG, log);
			break;
		}

		default:
			break;
		}
	}
}
