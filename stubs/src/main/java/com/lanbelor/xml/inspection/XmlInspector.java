// Replacement for the maker's DOM lookup helper (com.lanbelor.xml.inspection.XmlInspector), not
// served by any registry: finds elements, attributes and text in namespace-aware JDK DOM documents.
package com.lanbelor.xml.inspection;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.lanbelor.xml.inspection.data.CNode;

/**
 * Static lookups below an element (the element itself is never a match).<br><br>
 *
 * The trailing boolean of a lookup is 'only first hierarchy': true searches the direct children,
 * false all descendants. Lookups without it search the direct children. Without a namespace URI a
 * name matches the qualified or the local name; with one, the local name and the namespace (an
 * element made without a namespace counts in its parent's default namespace, as when written).
 * Lists are filled in document order.
 */
public class XmlInspector
{
	/**
	 * @return the attribute value, or null if the node is null or has no such attribute
	 */
	public static String getAttributeValue (Node objNode, String strAttribute)
	{
		if ((objNode == null) || (objNode.getAttributes () == null))
		{
			return null;
		}
		Node objAttr = objNode.getAttributes ().getNamedItem (strAttribute);
		return (objAttr != null) ? objAttr.getNodeValue () : null;
	}

	/**
	 * @return true or false as written in the attribute ('true' in any case is true), or the
	 *         default if the element is null or has no such attribute
	 */
	public static boolean getAttributeBooleanValue (Element elem, String strAttribute, boolean bolDefault)
	{
		String strValue = getAttributeValue (elem, strAttribute);
		return ((strValue == null) || strValue.equals ("")) ? bolDefault : Boolean.parseBoolean (strValue.trim ());
	}

	/**
	 * @return the attribute of the first direct child with the name, or "" (never null)
	 */
	public static String getAttributeValueFromChildByNameAndAttribute (Element elemParent, String strChildName, String strAttribute)
	{
		return getAttributeValueFromChildByNameAndAttribute (elemParent, strChildName, null, strAttribute);
	}

	/**
	 * @return the attribute of the first direct child with the name and namespace, or "" (never null)
	 */
	public static String getAttributeValueFromChildByNameAndAttribute (Element elemParent, String strChildName, String strNamespaceUri, String strAttribute)
	{
		String strValue = getAttributeValue (getSpecificElementByName (elemParent, strChildName, strNamespaceUri), strAttribute);
		return (strValue != null) ? strValue : "";
	}

	/**
	 * @return the text content of the first direct child with the name and namespace, or null
	 */
	public static String getContentByElementNameNS (Element elemParent, String strName, String strNamespaceUri)
	{
		Element elemChild = getSpecificElementByName (elemParent, strName, strNamespaceUri);
		return (elemChild != null) ? elemChild.getTextContent () : null;
	}

	/** first direct child with the name, or null */
	public static Element getSpecificElementByName (Element elemRoot, String strName)
	{
		return getSpecificElementByName (elemRoot, strName, null, true);
	}

	/** first direct child with the name and namespace, or null */
	public static Element getSpecificElementByName (Element elemRoot, String strName, String strNamespaceUri)
	{
		return getSpecificElementByName (elemRoot, strName, strNamespaceUri, true);
	}

	/** first element with the name and namespace, or null */
	public static Element getSpecificElementByName (Element elemRoot, String strName, String strNamespaceUri, boolean bolOnlyFirstHierarchy)
	{
		return first (find (elemRoot, strName, strNamespaceUri, null, null, bolOnlyFirstHierarchy));
	}

	/** first direct child with the name and the attribute value, or null */
	public static Element getSpecificElementByNameAndAttribute (Element elemRoot, String strName, String strAttribute, String strValue)
	{
		return getSpecificElementByNameAndAttribute (elemRoot, strName, null, strAttribute, strValue, true);
	}

	/** first element with the name, namespace and attribute value, or null */
	public static Element getSpecificElementByNameAndAttribute (Element elemRoot, String strName, String strNamespaceUri, String strAttribute, String strValue,
																boolean bolOnlyFirstHierarchy)
	{
		return first (find (elemRoot, strName, strNamespaceUri, strAttribute, strValue, bolOnlyFirstHierarchy));
	}

	/** first element of any name whose attribute has the value, or null */
	public static Element getSpecificElementByAttribute (Element elemRoot, String strAttribute, String strValue, boolean bolOnlyFirstHierarchy)
	{
		return first (find (elemRoot, null, null, strAttribute, strValue, bolOnlyFirstHierarchy));
	}

	/** first element with the name whose parent has the parent name, or null */
	public static Element getSpecificElementByNameAndParent (Element elemRoot, String strParentName, String strName, boolean bolOnlyFirstHierarchy)
	{
		return getSpecificElementByNameAndParentAndAttribute (elemRoot, strParentName, strName, null, null, null, bolOnlyFirstHierarchy);
	}

	/** first element with the name whose parent (a direct child of the root) has the parent name, or null */
	public static Element getSpecificElementByNameAndParent (Element elemRoot, String strParentName, String strName, String strNamespaceUri)
	{
		return getSpecificElementByNameAndParentAndAttribute (elemRoot, strParentName, strName, strNamespaceUri, null, null, true);
	}

	/** first element with the name whose parent has the parent name (both in the namespace), or null */
	public static Element getSpecificElementByNameAndParent (Element elemRoot, String strParentName, String strName, String strNamespaceUri,
															 boolean bolOnlyFirstHierarchy)
	{
		return getSpecificElementByNameAndParentAndAttribute (elemRoot, strParentName, strName, strNamespaceUri, null, null, bolOnlyFirstHierarchy);
	}

	/** first element with the name and attribute value whose parent has the parent name, or null */
	public static Element getSpecificElementByNameAndParentAndAttribute (Element elemRoot, String strParentName, String strName, String strNamespaceUri,
																		 String strAttribute, String strValue, boolean bolOnlyFirstHierarchy)
	{
		for (Element elemParent : find (elemRoot, strParentName, strNamespaceUri, null, null, bolOnlyFirstHierarchy))
		{
			Element elemChild = first (find (elemParent, strName, strNamespaceUri, strAttribute, strValue, true));

			if (elemChild != null)
			{
				return elemChild;
			}
		}
		return null;
	}

	/** append every direct child with the name */
	public static <T extends Node> void getSpecificElementsByName (ArrayList<T> objOutList, Element elemRoot, String strName)
	{
		getSpecificElementsByName (objOutList, elemRoot, strName, null, true);
	}

	/** append every direct child with the name and namespace */
	public static <T extends Node> void getSpecificElementsByName (ArrayList<T> objOutList, Element elemRoot, String strName, String strNamespaceUri)
	{
		getSpecificElementsByName (objOutList, elemRoot, strName, strNamespaceUri, true);
	}

	/** append every element with the name and namespace */
	public static <T extends Node> void getSpecificElementsByName (ArrayList<T> objOutList, Element elemRoot, String strName, String strNamespaceUri,
																   boolean bolOnlyFirstHierarchy)
	{
		addAll (objOutList, find (elemRoot, strName, strNamespaceUri, null, null, bolOnlyFirstHierarchy));
	}

	/** append every element with the name whose parent has the parent name (both in the namespace) */
	public static <T extends Node> void getSpecificElementsByNameAndParent (ArrayList<T> objOutList, Element elemRoot, String strParentName, String strName,
																		   String strNamespaceUri, boolean bolOnlyFirstHierarchy)
	{
		for (Element elemParent : find (elemRoot, strParentName, strNamespaceUri, null, null, bolOnlyFirstHierarchy))
		{
			addAll (objOutList, find (elemParent, strName, strNamespaceUri, null, null, true));
		}
	}

	/** append every element with the name and namespace that has the attribute (any value) */
	public static <T extends Node> void getSpecificElementsByNameAndAttributeName (ArrayList<T> objOutList, Element elemRoot, String strName,
																				  String strNamespaceUri, String strAttribute, boolean bolOnlyFirstHierarchy)
	{
		addAll (objOutList, find (elemRoot, strName, strNamespaceUri, strAttribute, null, bolOnlyFirstHierarchy));
	}

	/**
	 * append the nodes the expression selects from the element (see CExpression); a null
	 * expression or element adds nothing
	 */
	public static void compareNodes (ArrayList<Node> objOutList, Element elemRoot, CNode objCNode) throws Exception
	{
		if ((objCNode != null) && (elemRoot != null))
		{
			objOutList.addAll (objCNode.getExpression ().evaluate (elemRoot));
		}
	}

	/** the nodes the expression selects from the element */
	public static ArrayList<Node> compareNodes (Element elemRoot, CNode objCNode) throws Exception
	{
		ArrayList<Node> objNodeList = new ArrayList<Node> ();
		compareNodes (objNodeList, elemRoot, objCNode);
		return objNodeList;
	}

	/** the first element the expression selects from the element, or null */
	public static Element compareNode (Element elemRoot, CNode objCNode) throws Exception
	{
		for (Node objNode : compareNodes (elemRoot, objCNode))
		{
			if (objNode.getNodeType () == Node.ELEMENT_NODE)
			{
				return (Element) objNode;
			}
		}
		return null;
	}

	/**
	 * the elements below the root, in document order, that match name (null: any), namespace
	 * (null: any), attribute (null: none asked) and attribute value (null: any)
	 */
	private static ArrayList<Element> find (Element elemRoot, String strName, String strNamespaceUri, String strAttribute, String strValue,
											boolean bolOnlyFirstHierarchy)
	{
		ArrayList<Element> objFoundList = new ArrayList<Element> ();

		if (elemRoot != null)
		{
			collect (objFoundList, elemRoot, strName, strNamespaceUri, strAttribute, strValue, bolOnlyFirstHierarchy);
		}
		return objFoundList;
	}

	private static void collect (ArrayList<Element> objFoundList, Element elemParent, String strName, String strNamespaceUri, String strAttribute,
								 String strValue, boolean bolOnlyFirstHierarchy)
	{
		for (Node objChild = elemParent.getFirstChild (); objChild != null; objChild = objChild.getNextSibling ())
		{
			if (objChild.getNodeType () == Node.ELEMENT_NODE)
			{
				Element elemChild = (Element) objChild;

				if (((strName == null) || matchesName (elemChild, strName, strNamespaceUri))
					&& ((strAttribute == null) || matchesAttribute (elemChild, strAttribute, strValue)))
				{
					objFoundList.add (elemChild);
				}
				if (!bolOnlyFirstHierarchy)
				{
					collect (objFoundList, elemChild, strName, strNamespaceUri, strAttribute, strValue, false);
				}
			}
		}
	}

	private static boolean matchesName (Element elem, String strName, String strNamespaceUri)
	{
		String strLocalName = (elem.getLocalName () != null) ? elem.getLocalName () : elem.getNodeName ();

		if (strNamespaceUri == null)
		{
			return strName.equals (elem.getNodeName ()) || strName.equals (strLocalName);
		}
		String strElemNamespaceUri = (elem.getLocalName () != null) ? elem.getNamespaceURI () : elem.lookupNamespaceURI (null);
		return strName.equals (strLocalName) && strNamespaceUri.equals (strElemNamespaceUri);
	}

	private static boolean matchesAttribute (Element elem, String strAttribute, String strValue)
	{
		String strAttrValue = getAttributeValue (elem, strAttribute);
		return (strAttrValue != null) && ((strValue == null) || strValue.equals (strAttrValue));
	}

	private static Element first (ArrayList<Element> objElementList)
	{
		return objElementList.isEmpty () ? null : objElementList.get (0);
	}

	@SuppressWarnings ("unchecked")
	private static <T extends Node> void addAll (ArrayList<T> objOutList, ArrayList<Element> objElementList)
	{
		for (Element elem : objElementList)
		{
			objOutList.add ((T) elem);
		}
	}
}
