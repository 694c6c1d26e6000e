// Replacement for the maker's DOM building helper (com.lanbelor.xml.creation.XmlCreator), not
// served by any registry: creates and edits namespace-aware JDK DOM documents.
package com.lanbelor.xml.creation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lanbelor.xml.reader.XmlReader;

/**
 * Static helpers that build XML. The class is not final, so content builders can extend it and
 * call the helpers unqualified.<br><br>
 *
 * Elements appended without a namespace URI take the namespace of their parent, so a CDA built
 * under 'urn:hl7-org:v3' stays in that namespace. Attributes with a null or empty value are not
 * written.
 */
public class XmlCreator
{
	public XmlCreator ()
	{
	}

	/**
	 * create an empty document whose root element is in the given namespace<br><br>
	 *
	 * @param strRootName - name of the root element, e.g. 'ClinicalDocument'
	 * @param strNamespaceUri - namespace of the root, e.g. 'urn:hl7-org:v3'
	 */
	public static Document createDocumentWithNS (String strRootName, String strNamespaceUri) throws Exception
	{
		DocumentBuilderFactory objFactory = DocumentBuilderFactory.newDefaultInstance ();
		objFactory.setNamespaceAware (true);
		return objFactory.newDocumentBuilder ().getDOMImplementation ().createDocument (strNamespaceUri, strRootName, null);
	}

	/** parse a stream into a namespace-aware document */
	public static Document createDocument (InputStream objInStream) throws Exception
	{
		return new XmlReader ().read (objInStream);
	}

	/** parse bytes into a namespace-aware document */
	public static Document createDocument (byte[] byteContent) throws Exception
	{
		return new XmlReader ().read (new ByteArrayInputStream (byteContent));
	}

	/** deep copy of a document; changes to the copy leave the original as it is */
	public static Document cloneDocument (Document xmlDocument) throws Exception
	{
		return (Document) xmlDocument.cloneNode (true);
	}

	/**
	 * append a child element in the namespace of the parent<br><br>
	 *
	 * A prefixed name ('xsi:x') takes the namespace its prefix is bound to.
	 */
	public static Element appendElement (Element elemParent, String strName)
	{
		return appendElementNS (elemParent, getNamespaceFor (elemParent, strName), strName);
	}

	/** append a child element with a text; a null or empty text leaves the element empty */
	public static Element appendElement (Element elemParent, String strName, String strText)
	{
		Element elemChild = appendElement (elemParent, strName);
		appendTextNode (elemChild, strText);
		return elemChild;
	}

	/** append a child element with one attribute, e.g. reference value="#id" */
	public static Element appendElement (Element elemParent, String strName, String strAttrName, String strAttrValue)
	{
		Element elemChild = appendElement (elemParent, strName);
		addAttribute (elemChild, strAttrName, strAttrValue);
		return elemChild;
	}

	/** append a child element in the given namespace */
	public static Element appendElementNS (Element elemParent, String strNamespaceUri, String strName)
	{
		Element elemChild = elemParent.getOwnerDocument ().createElementNS (strNamespaceUri, strName);
		elemParent.appendChild (elemChild);
		return elemChild;
	}

	/** append a child element in the given namespace with a text; a null or empty text leaves it empty */
	public static Element appendElementNS (Element elemParent, String strNamespaceUri, String strName, String strText)
	{
		Element elemChild = appendElementNS (elemParent, strNamespaceUri, strName);
		appendTextNode (elemChild, strText);
		return elemChild;
	}

	/** append a child element in the given namespace with one attribute, e.g. xsi:type="IVL_TS" */
	public static Element appendElementNS (Element elemParent, String strNamespaceUri, String strName, String strAttrName, String strAttrValue)
	{
		Element elemChild = appendElementNS (elemParent, strNamespaceUri, strName);
		addAttribute (elemChild, strAttrName, strAttrValue);
		return elemChild;
	}

	/**
	 * set an attribute; a null or empty value is skipped<br><br>
	 *
	 * A prefixed name ('xsi:type') is set in the namespace its prefix is bound to on the element or
	 * its ancestors.
	 */
	public static void addAttribute (Element elem, String strName, String strValue)
	{
		if ((strValue == null) || strValue.equals (""))
		{
			return;
		}
		String strNamespaceUri = strName.indexOf (':') > 0 ? getNamespaceFor (elem, strName) : null;

		if (strNamespaceUri != null)
		{
			elem.setAttributeNS (strNamespaceUri, strName, strValue);
		}
		else
		{
			elem.setAttribute (strName, strValue);
		}
	}

	/** set an attribute in a namespace, e.g. the 'xmlns:xsi' declaration; a null or empty value is skipped */
	public static void addAttributeNS (Element elem, String strNamespaceUri, String strQualifiedName, String strValue)
	{
		if ((strValue != null) && !strValue.equals (""))
		{
			elem.setAttributeNS (strNamespaceUri, strQualifiedName, strValue);
		}
	}

	/** append a CDATA section */
	public static void addCDATASection (Element elem, String strData)
	{
		elem.appendChild (elem.getOwnerDocument ().createCDATASection (strData));
	}

	/** append a text node; a null or empty text appends nothing */
	public static void appendTextNode (Element elem, String strText)
	{
		if ((strText != null) && !strText.equals (""))
		{
			elem.appendChild (elem.getOwnerDocument ().createTextNode (strText));
		}
	}

	/** replace the children of the element with the text */
	public static void setContent (Element elem, String strText)
	{
		elem.setTextContent (strText);
	}

	public static void removeAttribute (Element elem, String strName)
	{
		elem.removeAttribute (strName);
	}

	public static void removeChildren (Element elem)
	{
		while (elem.getFirstChild () != null)
		{
			elem.removeChild (elem.getFirstChild ());
		}
	}

	/**
	 * namespace of a name on the element: the one bound to its prefix, else the element's default
	 * namespace (its own namespace, or for an element made without one, its parent's)
	 */
	private static String getNamespaceFor (Element elem, String strName)
	{
		int intColon = strName.indexOf (':');

		if (intColon > 0)
		{
			String strPrefix = strName.substring (0, intColon);
			return strPrefix.equals (XMLConstants.XMLNS_ATTRIBUTE) ? XMLConstants.XMLNS_ATTRIBUTE_NS_URI : elem.lookupNamespaceURI (strPrefix);
		}
		return (elem.getLocalName () != null) ? elem.getNamespaceURI () : elem.lookupNamespaceURI (null);
	}
}
