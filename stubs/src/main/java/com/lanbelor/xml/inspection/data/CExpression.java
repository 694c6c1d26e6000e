// Replacement for the maker's path expression (com.lanbelor.xml.inspection.data.CExpression), not
// served by any registry: a path as written in level 2 templates ('src') and in CdaConverter,
// compiled to an XPath 1.0 expression of the JDK.
package com.lanbelor.xml.inspection.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A path evaluated against an element. The syntax is that of XPath 1.0 location paths, with these
 * rules:
 * <ul>
 * <li>The first step tests the element itself: '.' or its name ('ClinicalDocument/component' on
 * the root, './substanceAdministration/code' on an entry). A path starting with '/' is absolute.</li>
 * <li>Unprefixed element names in steps match the local name in any namespace; 'hl7:name' matches
 * in 'urn:hl7-org:v3' only ('xsi' is bound as well).</li>
 * <li>A predicate [@xmlns='uri'] tests the namespace of the step's element. Other predicates are
 * plain XPath (element names in them need the 'hl7:' prefix).</li>
 * </ul>
 * Example: "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.2']/.."
 * gives the sections carrying that template id.
 */
public class CExpression
{
	public static final String NS_Prefix = "hl7";
	public static final String NS_Cda = "urn:hl7-org:v3";
	public static final String NS_Xsi = XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI;

	private static final Pattern objXmlnsPattern = Pattern.compile ("\\[\\s*@xmlns\\s*=\\s*(['\"])(.*?)\\1\\s*\\]");

	private String strSource;
	private String strXPath;
	private XPathExpression objExpression;

	/**
	 * @param strSource - the path, e.g. the 'src' attribute of a template
	 * @throws IllegalArgumentException if the path is not a valid expression
	 */
	public CExpression (String strSource)
	{
		this.strSource = strSource;
		this.strXPath = toXPath (strSource);
		try
		{
			XPath objXPath = XPathFactory.newDefaultInstance ().newXPath ();
			objXPath.setNamespaceContext (new CdaNamespaceContext ());
			this.objExpression = objXPath.compile (this.strXPath);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException ("Invalid path '" + strSource + "' (XPath '" + this.strXPath + "'): " + e.getMessage (), e);
		}
	}

	/**
	 * select the nodes of the path, in document order<br><br>
	 *
	 * @param elemContext - element the first step is tested against
	 */
	public ArrayList<Node> evaluate (Element elemContext) throws Exception
	{
		ArrayList<Node> objNodeList = new ArrayList<Node> ();
		NodeList objResult;

		// a compiled expression may not be evaluated by two threads at once
		synchronized (this)
		{
			objResult = (NodeList) this.objExpression.evaluate (elemContext, XPathConstants.NODESET);
		}
		for (int i = 0; i < objResult.getLength (); i ++)
		{
			objNodeList.add (objResult.item (i));
		}
		return objNodeList;
	}

	@Override
	public String toString ()
	{
		return this.strSource;
	}

	/** translate the path into XPath 1.0, step by step */
	private static String toXPath (String strSource)
	{
		ArrayList<String> objStepList = splitSteps (strSource.trim ());
		StringBuilder objXPath = new StringBuilder ();
		// a leading '/' leaves an empty first step: the path is absolute and has no self step
		boolean bolAbsolute = objStepList.get (0).equals ("");

		for (int i = 0; i < objStepList.size (); i ++)
		{
			if (i > 0)
			{
				objXPath.append ('/');
			}
			objXPath.append (toXPathStep (objStepList.get (i), (i == 0) && !bolAbsolute));
		}
		return objXPath.toString ();
	}

	/** one step: an optional axis, a node test and predicates; an empty step stands for '//' */
	private static String toXPathStep (String strStep, boolean bolSelf)
	{
		if (strStep.equals (""))
		{
			return "";
		}
		int intPredicates = strStep.indexOf ('[');
		String strTest = (intPredicates < 0 ? strStep : strStep.substring (0, intPredicates)).trim ();
		String strPredicates = intPredicates < 0 ? "" : strStep.substring (intPredicates);

		Matcher objMatcher = objXmlnsPattern.matcher (strPredicates);
		strPredicates = objMatcher.replaceAll ("[namespace-uri()=$1$2$1]");

		String strAxis = bolSelf ? "self::" : "";
		int intAxis = strTest.indexOf ("::");

		if (intAxis > 0)
		{
			strAxis = strTest.substring (0, intAxis + 2);
			strTest = strTest.substring (intAxis + 2);
		}
		if (strTest.equals ("."))
		{
			strAxis = "self::";
			strTest = "node()";
		}
		else if (strTest.equals (".."))
		{
			strAxis = "parent::";
			strTest = "node()";
		}
		else if (!strTest.equals ("*") && !strTest.startsWith ("@") && (strTest.indexOf (':') < 0) && (strTest.indexOf ('(') < 0))
		{
			strTest = "*[local-name()='" + strTest + "']";
		}
		return strAxis + strTest + strPredicates;
	}

	/** split at every '/' outside predicates and quotes */
	private static ArrayList<String> splitSteps (String strPath)
	{
		ArrayList<String> objStepList = new ArrayList<String> ();
		StringBuilder objStep = new StringBuilder ();
		int intDepth = 0;
		char chrQuote = 0;

		for (char chr : strPath.toCharArray ())
		{
			if (chrQuote != 0)
			{
				if (chr == chrQuote)
				{
					chrQuote = 0;
				}
			}
			else if ((chr == '\'') || (chr == '"'))
			{
				chrQuote = chr;
			}
			else if ((chr == '[') || (chr == '('))
			{
				intDepth ++;
			}
			else if ((chr == ']') || (chr == ')'))
			{
				intDepth --;
			}
			else if ((chr == '/') && (intDepth == 0))
			{
				objStepList.add (objStep.toString ().trim ());
				objStep.setLength (0);
				continue;
			}
			objStep.append (chr);
		}
		objStepList.add (objStep.toString ().trim ());
		return objStepList;
	}

	/** binds 'hl7' to the CDA namespace and 'xsi' to XML Schema instance */
	private static class CdaNamespaceContext implements NamespaceContext
	{
		public String getNamespaceURI (String strPrefix)
		{
			if (NS_Prefix.equals (strPrefix))
			{
				return NS_Cda;
			}
			return "xsi".equals (strPrefix) ? NS_Xsi : XMLConstants.NULL_NS_URI;
		}

		public String getPrefix (String strNamespaceUri)
		{
			if (NS_Cda.equals (strNamespaceUri))
			{
				return NS_Prefix;
			}
			return NS_Xsi.equals (strNamespaceUri) ? "xsi" : null;
		}

		public Iterator<String> getPrefixes (String strNamespaceUri)
		{
			String strPrefix = getPrefix (strNamespaceUri);
			return (strPrefix == null ? new ArrayList<String> () : java.util.List.of (strPrefix)).iterator ();
		}
	}
}
