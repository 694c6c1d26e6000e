// Replacement for the maker's XML reader (com.lanbelor.xml.reader.XmlReader), not served by any
// registry: parses XML into a namespace-aware JDK DOM and reads the xml-stylesheet instruction.
package com.lanbelor.xml.reader;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * Reads XML documents. Every document is parsed namespace-aware, so elements carry their
 * namespace URI and local name.
 */
public class XmlReader
{
	private static final DocumentBuilderFactory objFactory = DocumentBuilderFactory.newDefaultInstance ();
	private static final Pattern objHrefPattern = Pattern.compile ("href\\s*=\\s*(['\"])(.*?)\\1");

	static
	{
		objFactory.setNamespaceAware (true);
	}

	public XmlReader ()
	{
	}

	/**
	 * parse a stream into a namespace-aware document<br><br>
	 *
	 * @param objInStream - XML content
	 * @return Document
	 */
	public Document read (InputStream objInStream) throws Exception
	{
		DocumentBuilder objBuilder;

		// the factory is shared, a builder is used by one thread only
		synchronized (objFactory)
		{
			objBuilder = objFactory.newDocumentBuilder ();
		}
		return objBuilder.parse (objInStream);
	}

	/**
	 * get the href of the first 'xml-stylesheet' processing instruction before the root element<br><br>
	 *
	 * @param xmlDocument - document to inspect
	 * @param bolRemove - true removes the instruction from the document after reading it
	 * @return String - the href, or null if the document references no stylesheet
	 */
	public static String extractStyleSheetUrl (Document xmlDocument, boolean bolRemove)
	{
		for (Node objNode = xmlDocument.getFirstChild (); objNode != null; objNode = objNode.getNextSibling ())
		{
			if ((objNode.getNodeType () == Node.PROCESSING_INSTRUCTION_NODE)
				&& ((ProcessingInstruction) objNode).getTarget ().equals ("xml-stylesheet"))
			{
				Matcher objMatcher = objHrefPattern.matcher (((ProcessingInstruction) objNode).getData ());

				if (bolRemove)
				{
					xmlDocument.removeChild (objNode);
				}
				return objMatcher.find () ? objMatcher.group (2) : null;
			}
		}
		return null;
	}
}
