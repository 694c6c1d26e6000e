// Replacement for the maker's XML writer (com.lanbelor.xml.writer.XmlSerializer), not served by any
// registry: writes a DOM document as UTF-8 XML through the JDK's identity transformer.
package com.lanbelor.xml.writer;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Serializes DOM documents. Namespace declarations missing from the DOM are written where the
 * elements need them, and elements created without a namespace take the default namespace of their
 * parent, as the written text is read back.
 */
public class XmlSerializer
{
	public XmlSerializer ()
	{
	}

	/**
	 * write the document as UTF-8 XML<br><br>
	 *
	 * @param xmlDocument - document to write (JDK, SAAJ or JTidy DOM)
	 * @param objOutStream - target, left open
	 */
	public void serialize (Document xmlDocument, OutputStream objOutStream) throws IOException
	{
		try
		{
			Transformer objTransformer = TransformerFactory.newDefaultInstance ().newTransformer ();
			objTransformer.setOutputProperty (OutputKeys.ENCODING, "UTF-8");
			objTransformer.transform (new DOMSource (xmlDocument), new StreamResult (objOutStream));
		}
		catch (Exception e)
		{
			throw new IOException ("Cannot serialize XML document: " + e.getMessage (), e);
		}
	}
}
