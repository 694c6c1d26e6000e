// Replacement for the maker's XSLT runner (com.lanbelor.xml.transformation.XmlTransformer), not
// served by any registry: runs a stylesheet through JAXP, with Saxon-HE or the JDK's XSLT processor.
package com.lanbelor.xml.transformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

import com.lanbelor.xml.writer.XmlSerializer;

/**
 * Transforms a document with an XSLT stylesheet. Saxon-HE (XSLT 3.0) is used when asked for,
 * otherwise the JDK's processor (XSLT 1.0).
 */
public class XmlTransformer
{
	private static final Logger sysLog = Logger.getLogger (XmlTransformer.class.getSimpleName ());

	private boolean bolUseSaxon;

	/**
	 * @param useSaxon - true: Saxon-HE, false: the JDK's XSLT processor
	 */
	public XmlTransformer (boolean useSaxon)
	{
		this.bolUseSaxon = useSaxon;
	}

	/**
	 * run the stylesheet on the document<br><br>
	 *
	 * The document is written out and read back as text first, so the stylesheet sees the document
	 * as it would be stored (elements added without a namespace take their parent's default one).
	 *
	 * @param xmlDocument - document to transform
	 * @param objStylesheet - XSLT stylesheet
	 * @param objOutStream - result
	 * @param mapParameter - stylesheet parameters (name, value); may be null, null values are not passed
	 */
	public void transform (Document xmlDocument, InputStream objStylesheet, OutputStream objOutStream, HashMap<String, Object> mapParameter) throws Exception
	{
		TransformerFactory objFactory = this.bolUseSaxon ? new net.sf.saxon.TransformerFactoryImpl () : TransformerFactory.newDefaultInstance ();
		sysLog.debug ("transform: XSLT processor " + objFactory.getClass ().getName ());

		Transformer objTransformer = objFactory.newTransformer (new StreamSource (objStylesheet));

		if (mapParameter != null)
		{
			for (Map.Entry<String, Object> objEntry : mapParameter.entrySet ())
			{
				if (objEntry.getValue () != null)
				{
					objTransformer.setParameter (objEntry.getKey (), objEntry.getValue ());
				}
			}
		}
		ByteArrayOutputStream objXmlStream = new ByteArrayOutputStream ();
		new XmlSerializer ().serialize (xmlDocument, objXmlStream);

		objTransformer.transform (new StreamSource (new ByteArrayInputStream (objXmlStream.toByteArray ())), new StreamResult (objOutStream));
	}
}
