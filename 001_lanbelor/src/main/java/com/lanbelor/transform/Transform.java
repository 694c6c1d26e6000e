package com.lanbelor.transform;

import com.pdftools.pdf2pdf.Pdf2PdfAPI;
import com.lanbelor.cda.utilities.FileUtilities;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.generalpurpose.utils.base64.Base64Util;
import com.lanbelor.generalpurpose.utils.cfg.SSysCfgImpl;
import com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil;
import com.lanbelor.transform.logo.LogoLoader;
import com.lanbelor.transform.tidy.JTidy;
import com.lanbelor.translation.Translation;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xml.creation.XmlCreator;
import com.lanbelor.xml.inspection.XmlInspector;
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.transformation.XmlTransformer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * This class provides transformations from XML to HTML, PDF etc.<br /> To provide the correct transformations, the
 * stylesheets (xsl) are needed.
 */
public class Transform
{

	private static final Logger sysLog = Logger.getLogger("CdaTransform");
	private static final String cnstFileSeparator = File.separator;
	public static final String ResourcePath = "styles";
	protected File configDirectory;
	protected JTidy objTidy;

	/**
	 * Default Constructor - no configuration directory is set.
	 */
	public Transform()
	{

	}

	/**
	 * Constructor - If the configDir is null, the default STransform Resources will be used.
	 *
	 */
	public Transform (File configDir)
	{

		if (configDir == null)
		{
			configDirectory = new File(SSysCfgImpl.instance().getCfgDirFor("cda_CfgDir", "cda").getAbsolutePath()
					+ File.separatorChar
					+ ResourcePath);
			
		}
		else
		{
			configDirectory = configDir;
		}
		objTidy = new JTidy(configDirectory);
	}

	/**
	 * This method returns the Resource directory
	 *
	 */
	public File getConfigDirectory()
	{
		return configDirectory;
	}

	/**
	 * This method converts an CDA {@link Document} into an HTML {@link OutputStream}.
	 *
	 *
	 * @param xmlCDA             Document to convert
	 * @param strBaseStylePath   Base URL for CSS files
	 * @param objStylesheet      Stylesheet as InputStream
	 * @param strDefaultEncoding InputStream Encoding
	 * @param strDateFormat      Text display format for dates e.g. dd-MM-yyyy
	 * @param strTimeFormat      Text display format for the timestamps e.g. dd.MM.yyyy HH:mm:ss
	 * @param strLanguage        Language for translation
	 * @param mapParameter       Parameter map for custom stylesheet, it should contain typical parameters for Stylesheets
	 *                           (parameterName, parameterValue)
	 * @return ByteArrayOutputStream
	 *
	 * @throws Exception
	 */
	public ByteArrayOutputStream transformXmlToHtml(Document xmlCDA, String strBaseStylePath,
													InputStream objStylesheet, String strDefaultEncoding, String strDateFormat, String strTimeFormat, String strLanguage,
													HashMap<String, Object> mapParameter) throws Exception
	{
		return transformXmlToHtml(xmlCDA, strBaseStylePath, objStylesheet, strDefaultEncoding, strDateFormat,
				strTimeFormat, strLanguage, mapParameter, false);
	}

	/**
	 * This method converts an CDA {@link Document} into an HTML {@link OutputStream}.
	 *
	 *
	 * @param xmlCDA             Document to convert
	 * @param strBaseStylePath   Base URL for CSS files
	 * @param objStylesheet      Stylesheet as InputStream
	 * @param strDefaultEncoding InputStream Encoding
	 * @param strDateFormat      Text display format for dates e.g. dd-MM-yyyy
	 * @param strTimeFormat      Text display format for the timestamps e.g. dd.MM.yyyy HH:mm:ss
	 * @param strLanguage        Language for translation
	 * @param mapParameter       Parameter map for custom stylesheet, it should contain typical parameters for Stylesheets
	 *                           (parameterName, parameterValue)
	 * @param useSaxon           TRUE - transformation using Saxon
	 *
	 * @return ByteArrayOutputStream
	 *
	 * @throws Exception
	 */
	public ByteArrayOutputStream transformXmlToHtml(Document xmlCDA, String strBaseStylePath,
													InputStream objStylesheet, String strDefaultEncoding, String strDateFormat, String strTimeFormat, String strLanguage,
													HashMap<String, Object> mapParameter, boolean useSaxon) throws Exception
	{
		final String cnstMethod = "transformXmlToHtml: ";
		if (xmlCDA == null)
		{
			throw new Exception("Document is null. Cannot convert document to HTML.");
		}

		if (objStylesheet == null)
		{
			throw new Exception("Stylesheet is null. Cannot convert document to HTML.");
		}

		sysLog.info(cnstMethod + "useSaxon: " + useSaxon);
		// Update Document with custom values
		if (strBaseStylePath != null && !strBaseStylePath.equals(""))
		{
			strBaseStylePath = appendSeparatorToUrl(strBaseStylePath);
			sysLog.info(cnstMethod + "BaseStylePath: " + strBaseStylePath);
			setStylesheetValues(xmlCDA.getDocumentElement(), strBaseStylePath, strDateFormat, strTimeFormat);
		}

		// Convert document
		ByteArrayOutputStream objHtmlOutStream = new ByteArrayOutputStream();
		XmlTransformer objTransformer = new XmlTransformer(useSaxon);
		objTransformer.transform(xmlCDA, objStylesheet, objHtmlOutStream, mapParameter);
		sysLog.info(cnstMethod + "Transformation of document to HTML is finished.");

		// Remove custom values from Document
		removeStylesheetValues(xmlCDA.getDocumentElement());

		// Handle Translation
		if (strLanguage != null && !strLanguage.equals(""))
		{
			sysLog.info(cnstMethod + "Translate labels in HTML file for language '" + strLanguage + "'.");
			String strHTML = (strDefaultEncoding != null && !strDefaultEncoding.equals(""))
					? objHtmlOutStream.toString(strDefaultEncoding)
					: convertOutputStreamToString(objHtmlOutStream);
			strHTML = Translation.translateLabelsInHTML(strHTML, strLanguage);
			objHtmlOutStream = convertStringToOutputStream(strHTML, strDefaultEncoding);
		}

		return (objHtmlOutStream);
	}

	/**
	 * This method converts the base64 encoded PDF embedded in the nonXMLBody of a CDA into PDF/A-1a and
	 * replaces the embedded content with the converted one.
	 *
	 *
	 * @param log    The Logger
	 * @param xmlCDA Document to convert
	 *
	 * @return xmlCDA, or null if the document contains no embedded base64 PDF
	 *
	 * @throws Exception
	 */
	public Document transformCDAWithEmbeddedPDFToPDFA( STL log, Document xmlCDA) throws Exception
	{

		// Get embedded PDF from CDA
		Element elemNonXMLBody = XmlInspector.getSpecificElementByName(xmlCDA.getDocumentElement(), "nonXMLBody", "urn:hl7-org:v3", false);
		if (elemNonXMLBody == null)
		{
			log.info("nonXmlBody not available, no convertion to pdfA1A");
			return null;
		}
		Element elemText = XmlInspector.getSpecificElementByName(elemNonXMLBody, "text", "urn:hl7-org:v3");
		if (elemText == null)
		{
			log.info("nonXmlBody text element not available, no convertion to pdfA1A");
			return null;
		}
		
		String strRepresentation = XmlInspector.getAttributeValue(elemText, "representation");
		if (strRepresentation == null)
		{
			log.info("nonXmlBody representation not available, no convertion to pdfA1A");
			return null;
		}
		if (!strRepresentation.equals("B64"))
		{
			log.info("nonXmlBody representation is not B64 ("+strRepresentation+"), no convertion to pdfA1A");
			return null;
		}
		String strPdfContent = elemText.getTextContent();

		String strMediaType = XmlInspector.getAttributeValue(elemText, "mediaType");
		if (strMediaType == null)
		{
			log.info("nonXmlBody mediaType not available, no convertion to pdfA1A");
			return null;
		}

		if (!strMediaType.equalsIgnoreCase("application/pdf"))
		{
			log.info("nonXmlBody mediaType is not application/pdf ("+strMediaType+"), no convertion to pdfA1A");
			return null;
		}
		
		// Convert to PDF/A-1a
		byte[] bytePdfContent = Base64Util.decodeB64ToByteA(strPdfContent);
		
		byte[] byteNewPdfContent = convertToPdfA1A(bytePdfContent, log);
		
		String strNewPdfContent = Base64Util.encodeB64(byteNewPdfContent);
		
		XmlCreator.setContent(elemText, strNewPdfContent);			
		
		return xmlCDA;
	}

	public synchronized byte[] convertToPdfA1A(byte[] pdfBytes, STL log) throws SException
	{
		Pdf2PdfAPI doc = new Pdf2PdfAPI();
		doc.setCompliance(5122);
		doc.setReportSummary(true);
		doc.setConversionErrorMask(0);
		doc.setAllowDowngrade(true);
		//disable post analysis
		doc.setPostAnalyze(false);
		
		//convert from memory to memory
		boolean convert = doc.convertMem2(pdfBytes, null);
		
		byte[] convertLog = doc.getLog();
		log.info(new String(convertLog));
		
		if (!convert)
		{
			if (doc.getErrorCode() == -2143223551)
			{
				log.error("Error opening pdf file!");
			}
			else if (doc.getErrorCode() == -2143223550)
			{
				log.error("Error creating pdf file!");
			}
			else if(doc.getErrorCode() >= 0x8A120000 && doc.getErrorCode() <= 0x8A12FFFF)
			{
				log.error("No valid license key found (" + doc.getErrorCode() + ").");
			}
			else
			{
				log.error("Error: " + doc.getErrorMessage());
				log.error("Code: 0x" + Integer.toHexString(doc.getErrorCode()));
			}
			
			//target not reached, something failed!
			log.error("Pdf was not converted because an unexpected error happens!");
			String strError = "Pdf was not converted because an unexpected error happens! " + doc.getErrorMessage() + " (0x" + Integer.toHexString(doc.getErrorCode()) + ")";
			doc.destroyObject();
			throw  new SException(SExceptionInfoXDS.PDFAUnexpectedFailure, strError);
		}
		else
		{
			int level = doc.getCompliance();
			if (level == 5122)//successfully converted to PDF/A 1a
			{
				log.info("Convert PDF to PDFA1a success.");
			}
			else if (level == 5121)//successfully converted to PDF/A 1b
			{
				log.info("Convert PDF to PDFA1b success.");
			}
			
			byte[] pdfA = doc.getPDF();
			doc.destroyObject();
			Pdf2PdfAPI.terminate();
			return pdfA;
		}
	}
	
	/**
	 * This method converts an HTML {@link InputStream} into a pdf {@link OutputStream}.
	 *
	 *
	 * @param objHtmlInStream  Html InputStream
	 * @param strBaseStylePath Base URL for CSS files
	 * @param strEncoding      Html Encoding
	 * @param objPdfOutStream  Result OutputStream
	 *
	 * @throws Exception
	 */
	public void transformHtmlToPdf(InputStream objHtmlInStream, String strBaseStylePath, String strEncoding,
								   OutputStream objPdfOutStream) throws Exception
	{
		sysLog.info("transformHtml: BaseStylePath=\n" + strBaseStylePath + ", Encoding=" + strEncoding);

		/*Clean up the HTML and convert it to xml*/
		objTidy.setEncoding(strEncoding);
		Document xmlHTML = objTidy.transformHtmlToXml(objHtmlInStream);

		/*invoke the transformation from html to pdf*/
		transformHtmlToPdf(xmlHTML, strBaseStylePath, objPdfOutStream);

	}

	/**
	 * This method converts an HTML {@link Document} into an pdf {@link OutputStream}.
	 *
	 *
	 * @param xmlHTML          Document to convert
	 * @param strBaseStylePath Base URL for CSS files
	 * @param objPdfOutStream  Result OutputStream
	 *
	 * @throws Exception
	 */
	public void transformHtmlToPdf(Document xmlHTML, String strBaseStylePath, OutputStream objPdfOutStream)
			throws Exception
	{
		final String cnstMethod = "transformHtmlToPdf: ";

		/*Prepare the BaseUrl for PDF Rendering*/
		strBaseStylePath = preparePdfBaseStyleUrl(strBaseStylePath);
		sysLog.info(cnstMethod + "BaseURL for pdf rendering: " + strBaseStylePath);

		/*invoke the transformation from html to pdf*/
		ITextRenderer renderer = new ITextRenderer();
		renderer.setDocument(xmlHTML, strBaseStylePath);
		renderer.layout();
		renderer.createPDF(objPdfOutStream);
		sysLog.info(cnstMethod + "Transforming HTML to PDF is finished.");

	}

	/**
	 * This method appends the separator to the url, based on the type of url
	 *
	 *
	 * @param strUrl Webapp Style Url to append the Separator
	 *
	 * @return String
	 *
	 * @throws Exception
	 */
	private String appendSeparatorToUrl(String strUrl) throws Exception
	{

		if (strUrl == null)
		{
			strUrl = "";
		}

		String strSeparator = "";
		if (strUrl.toLowerCase().startsWith("http") || strUrl.toLowerCase().startsWith("https"))
		{
			strSeparator = "/";
		}
		else
		{
			strSeparator = cnstFileSeparator;
		}

		if (!strUrl.equals("") && !strUrl.endsWith(strSeparator))
		{
			strUrl += strSeparator;
		}

		return strUrl;
	}

	/**
	 * This method converts the given InputStream to a byteArray.
	 *
	 *
	 * @param objInStream Source
	 *
	 * @return byte[]
	 *
	 * @throws IOException Source cannot be read.
	 */
	public static byte[] convertInputStreamToBytes(InputStream objInStream) throws IOException
	{
		ByteArrayOutputStream objOutStream = new ByteArrayOutputStream();

		FileSystemUtil.copyInOut(objInStream, objOutStream);

		return objOutStream.toByteArray();
	}

	/**
	 * This method converts the given InputStream to a String object.
	 *
	 *
	 * @param objInStream  Source to convert.
	 * @param strEncoding  Encoding of the source e.g. UTF-8
	 *
	 * @return String
	 *
	 * @throws Exception
	 */
	public static String convertInputStreamToString(InputStream objInStream, String strEncoding) throws Exception
	{
		InputStreamReader objStreamReader = null;

		if (strEncoding != null && !strEncoding.equals(""))
		{
			objStreamReader = new InputStreamReader(objInStream, strEncoding);
		}
		else
		{
			objStreamReader = new InputStreamReader(objInStream);
		}

		BufferedReader objBufferedReader = new BufferedReader(objStreamReader);
		StringBuilder objStringBuilder = new StringBuilder();
		String strLine = null;
		while ((strLine = objBufferedReader.readLine()) != null)
		{
			objStringBuilder.append(strLine + "\n");
		}
		objBufferedReader.close();

		return objStringBuilder.toString();
	}

	/**
	 * This method converts the given String to an InputStream.
	 *
	 *
	 * @param strContent  Source to convert
	 * @param strEncoding Encoding of the source e.g. UTF-8
	 *
	 * @return InputStream
	 *
	 * @throws Exception
	 */
	public static InputStream convertStringToInputStream(String strContent, String strEncoding) throws Exception
	{
		if (strContent == null)
		{
			return null;
		}

		if (strEncoding != null && !strEncoding.equals(""))
		{
			return new ByteArrayInputStream(strContent.getBytes(strEncoding));
		}
		else
		{
			return new ByteArrayInputStream(strContent.getBytes());
		}

	}

	/**
	 * This method converts the given OutputStream into a String.
	 *
	 *
	 * @param objOutStream Source
	 *
	 * @return String
	 *
	 * @throws Exception
	 */
	public static String convertOutputStreamToString(OutputStream objOutStream) throws Exception
	{

		try
		{
			return (objOutStream != null ? objOutStream.toString() : "");
		}
		finally
		{
			if (objOutStream != null)
			{
				objOutStream.close();
			}
		}
	}

	/**
	 * This method converts the String into an OutputStream.
	 *
	 *
	 * @param strContent Source
	 *
	 * @return ByteArrayOutputStream
	 *
	 * @throws Exception
	 */
	public static ByteArrayOutputStream convertStringToOutputStream(String strContent, String strEncoding)
			throws Exception
	{
		if (strContent == null)
		{
			return null;
		}

		ByteArrayOutputStream objOutStream = new ByteArrayOutputStream();
		if (strEncoding != null && !strEncoding.equals(""))
		{
			objOutStream.write(strContent.getBytes(strEncoding));
		}
		else
		{
			objOutStream.write(strContent.getBytes());
		}

		return objOutStream;
	}

	/**
	 * This method creates from a CDA Level 3 a CDA Document Level 1 with a base64 encoded PDF.
	 *
	 *
	 * @param xmlCDA        Document
	 * @param bytePdfArray  Content of pdf document
	 *
	 * @return xmlCDA
	 *
	 * @throws Exception
	 */
	public Document transformCdaL3ToL1(Document xmlCDA, byte[] bytePdfArray) throws Exception
	{
		if (bytePdfArray == null)
		{
			throw new Exception("PDF byte array is null. Not possible to create CDA Level 1.");
		}

		Document xmlCDALevel1 = XmlCreator.cloneDocument(xmlCDA);

		Element elemStructuredBody = XmlInspector.getSpecificElementByNameAndParent(
				xmlCDALevel1.getDocumentElement(),
				"component", "structuredBody", "urn:hl7-org:v3", false);
		if (elemStructuredBody == null)
		{
			throw new Exception("No 'structuredBody' element in CDA available.");
		}

		String strPdfContent = Base64Util.encodeB64(bytePdfArray);

		Element elemComponentToRemove = (Element) elemStructuredBody.getParentNode();
		xmlCDALevel1.getDocumentElement().removeChild(elemComponentToRemove);

		Element elemComponent = (Element) XmlCreator.appendElement(xmlCDALevel1.getDocumentElement(), "component");
		Element elemNonXMLBody = (Element) XmlCreator.appendElement(elemComponent, "nonXMLBody");
		Element elemText = (Element) XmlCreator.appendElement(elemNonXMLBody, "text");
		XmlCreator.addAttribute(elemText, "mediaType", "application/pdf");
		XmlCreator.addAttribute(elemText, "representation", "B64");
		XmlCreator.setContent(elemText, strPdfContent);

		return xmlCDALevel1;
	}

	/**
	 * This method embeds  some content in an HTML wrapper, equal to the following format:
	 * <html>
	 * <head></head>
	 * <body>
	 * *HTML_CONTENT*
	 * </body>
	 *
	 * </html>
	 *
	 *
	 * @param strHtmlContent: The HTML Context that should be wrapped
	 *
	 * @return The wrapped HTML Content
	 *
	 * @throws Exception
	 */
	public String embedContentInHtml(String strHtmlContent) throws Exception
	{

		if (!strHtmlContent.toLowerCase().contains("<html>"))
		{
			String strHtml = "<html><head></head><body>";
			strHtml += strHtmlContent + "</body>" +
					"</html>";
			strHtmlContent = strHtml;
		}

		return strHtmlContent;
	}

	/**
	 * This method reads a stylesheet file, the named file must be included in the CDA-File in the
	 * "xml-stylesheet"-Tag of the HEAD
	 *
	 *
	 * @param log                      :                   The Logger
	 * @param xmlCDA:                  The CDA Document
	 * @param intStylesheetURLTimeout: The timeout to read a stylesheet from the URL
	 *
	 * @return The InputStream of the Stylesheet
	 *
	 * @throws Exception
	 */
	protected InputStream readReferencedStylesheet(STLSoap log, Document xmlCDA, int intStylesheetURLTimeout)
			throws Exception
	{

		final String cnstMethod = "readReferencedStylesheet: ";
		log.startPart(this.getClass(), cnstMethod);

		try
		{
			InputStream objStylesheetStream = null;
			log.info("readReferencedStylesheet");
			String strStylesheetURL = XmlReader.extractStyleSheetUrl(xmlCDA, false);

			if (strStylesheetURL != null && !strStylesheetURL.equals(""))
			{
				try
				{
					URL objStylesheetURL = new URL(strStylesheetURL);
					URLConnection objUrlCon = objStylesheetURL.openConnection();
					objUrlCon.setConnectTimeout(intStylesheetURLTimeout);
					objUrlCon.setReadTimeout(intStylesheetURLTimeout);
					log.debug(cnstMethod + "StylesheetURL: " + strStylesheetURL);
					log.debug(cnstMethod + "StylesheetURL Timeout: " + intStylesheetURLTimeout);
					objStylesheetStream = objUrlCon.getInputStream();
				}
				catch (Exception e)
				{
					/*Only accept stylesheet from URL, if unable it's not possible to
					read referenced stylesheet. In this case return null.*/
					log.warn(cnstMethod + "Unable to load referenced Stylesheet from URL '" + strStylesheetURL + "'.");
					return null;
				}
			}
			else
			{
				log.debug(cnstMethod + "No referenced StyleSheet in CDA Document found.");
			}

			return objStylesheetStream;

		}
		finally
		{
			log.stopActPart();
		}

	}

	/**
	 * This method invokes the cleanUp of the HTML-text with the
	 * defined encoding.
	 *
	 *
	 * @param objHtmlInStream: The HTML
	 * @param strEncoding:     The wanted encoding
	 *
	 * @return The transformed HTML
	 *
	 * @throws Exception
	 */
	protected InputStream cleanUpHtml(InputStream objHtmlInStream, String strEncoding) throws Exception
	{
		objTidy.setEncoding(strEncoding);
		return objTidy.cleanUpHtml(objHtmlInStream);
	}

	/**
	 * This method extends a Section.text element with CDA-translations
	 * From:
	 * <td ID="codesystem1">
	 * L<br/>
	 * </td>
	 * <td>
	 * <reference value="#codesystem1"/>
	 * <code code="L" codeSystemName="LOINC" displayName="Lead Opinions"/>
	 * <translation code="L7" codeSystemName="Translation1" displayName="Translation1"/>
	 * <translation code="L2" codeSystemName="Translation2" displayName="Translation2"/>
	 * <translation code="L3" codeSystemName="Translation3" displayName="Translation3"/>
	 * </td>
	 * To:
	 * <td ID="codesystem1" code="L" codeSystemName="LOINC" displayName="Lead Opinions" translation="Translation1, Translation2, Translation3">
	 * L<br/>
	 * </td>
	 * <td>
	 * <reference value="#codesystem1"/>
	 * <code code="L" codeSystemName="LOINC" displayName="Lead Opinions"/>
	 * <translation code="L7" codeSystemName="Translation1" displayName="Translation1"/>
	 * <translation code="L2" codeSystemName="Translation2" displayName="Translation2"/>
	 * <translation code="L3" codeSystemName="Translation3" displayName="Translation3"/>
	 * </td>
	 *
	 *
	 * @param xmlCDA Document to add translations for code elements
	 *
	 * @throws Exception
	 */
	protected void addTranslationEntriesToTextEntries(Document xmlCDA) throws Exception
	{

		final String cnstMethod = "addTranslationEntriesToTextEntries: ";

		Element elemStructuredBody = XmlInspector.getSpecificElementByNameAndParent(
				xmlCDA.getDocumentElement(),
				"component", "structuredBody", "urn:hl7-org:v3", false);
		if (elemStructuredBody == null)
		{
			sysLog.warn(cnstMethod + "No structuredBody available.");
			return;
		}

		ArrayList<Element> objTextList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByNameAndParent(objTextList, elemStructuredBody, "section", "text",
				"urn:hl7-org:v3", false);
		for (int i = 0; i < objTextList.size(); i++)
		{
			Element elemText = objTextList.get(i);

			ArrayList<Node> objTextReferenceNodeList = new ArrayList<Node>();
			XmlInspector.getSpecificElementsByNameAndAttributeName(objTextReferenceNodeList, elemText, "td",
					"urn:hl7-org:v3", "ID", false);

			Element elemSection = (Element) elemText.getParentNode();
			for (int j = 0; j < objTextReferenceNodeList.size(); j++)
			{
				Element elemTextReference = (Element) objTextReferenceNodeList.get(j);
				String strAttributeValue = XmlInspector.getAttributeValue(elemTextReference, "ID");
				strAttributeValue = "#" + strAttributeValue;

				Element elemReference = XmlInspector.getSpecificElementByNameAndParentAndAttribute(elemSection,
						"originalText", "reference", "urn:hl7-org:v3", "value", strAttributeValue, false);
				if (elemReference != null
						&& elemReference.getParentNode() != null
						&& elemReference.getParentNode().getParentNode() != null)
				{
					Element elemCode = (Element) elemReference
							.getParentNode().getParentNode();
					if (elemCode.getNodeName().equals("code")
							|| elemCode.getNodeName().equals("value"))
					{

						/*Set code, codesytemName and displayName*/
						String strCode = XmlInspector.getAttributeValue(elemCode, "code");
						String strDisplayName = XmlInspector
								.getAttributeValue(elemCode, "displayName");
						String strCodeSystem = XmlInspector
								.getAttributeValue(elemCode, "codeSystem");
						String strCodeSystemName = XmlInspector
								.getAttributeValue(elemCode, "codeSystemName");
						String strCodeSystemVersion = XmlInspector
								.getAttributeValue(elemCode, "codeSystemVersion");

						XmlCreator.addAttribute(elemTextReference, "code", strCode);
						XmlCreator.addAttribute(elemTextReference, "displayName",
								strDisplayName);
						XmlCreator.addAttribute(elemTextReference, "codeSystem",
								strCodeSystem);
						XmlCreator.addAttribute(elemTextReference, "codeSystemName",
								strCodeSystemName);
						XmlCreator.addAttribute(elemTextReference, "codeSystemVersion",
								strCodeSystemVersion);

						/*Build translations*/
						String strTranslation = "";
						ArrayList<Element> objTranslationList = new ArrayList<Element>();
						XmlInspector.getSpecificElementsByName(objTranslationList, elemCode, "translation",
								"urn:hl7-org:v3", false);
						for (int k = 0; k < objTranslationList.size(); k++)
						{
							Element elemTranslation = objTranslationList.get(k);
							String strTranslationValue = XmlInspector.getAttributeValue(elemTranslation,
									"displayName");
							strTranslation += (strTranslationValue != null && !strTranslationValue
									.equals("") ? strTranslationValue + ", " : "");
						}

						/*Set Translation entries*/
						if (strTranslation != null && !strTranslation.equals(""))
						{
							// Removing last ,
							int intLastIndex = strTranslation.lastIndexOf(',');
							if (intLastIndex > 0)
							{
								strTranslation = strTranslation
										.substring(0, intLastIndex);
							}
							XmlCreator.addAttribute(elemTextReference, "translation", strTranslation);
						}
					}
				}
			}

		}

	}

	/**
	 * This method converts a local base style path into an external URL form; http(s) URLs are returned unchanged.
	 *
	 *
	 * @param strBaseStyleUrl: The CSS-Stylesheet Base Url e.g. 'http://localhost:8080/styles'
	 *
	 * @return The modified Base URL
	 *
	 * @throws Exception
	 */
	public static String preparePdfBaseStyleUrl(String strBaseStyleUrl) throws Exception
	{

		if (strBaseStyleUrl == null)
		{
			return strBaseStyleUrl;
		}

		if (!strBaseStyleUrl.equals("")
				&& !(strBaseStyleUrl.toLowerCase().startsWith("http") || strBaseStyleUrl.toLowerCase()
				.startsWith("https")))
		{
			try
			{
				File objBasePath = new File(strBaseStyleUrl);
				strBaseStyleUrl = objBasePath.toURI().toURL().toExternalForm();
			}
			catch (Exception e)
			{
				sysLog.error("Converting path '" + strBaseStyleUrl + "' to external form was NOT successful.",
						e);
				throw new Exception("Converting path '" + strBaseStyleUrl
						+ "' to external form was NOT successful.");
			}
		}

		return strBaseStyleUrl;

	}

	/**
	 * This method extends the Style-Path with the according EHR-Portal theme
	 *
	 *
	 * @param strBaseStyleUrl  CSS-Stylesheet Base Url e.g. 'http://localhost:8080/styles'
	 * @param strEhrPortalTheme:The related Theme of the stylesheet
	 *
	 * @return The base URL based on the Theme
	 *
	 * @throws Exception
	 */
	public static String appendPortalThemeToBaseStyleUrl(String strBaseStyleUrl, String strEhrPortalTheme)
			throws Exception
	{

		if (strBaseStyleUrl == null)
		{
			strBaseStyleUrl = "";
		}

		String strSeparator = "";
		if (strBaseStyleUrl.toLowerCase().startsWith("http") || strBaseStyleUrl.toLowerCase().startsWith("https"))
		{
			strSeparator = "/";
		}
		else
		{
			strSeparator = cnstFileSeparator;
		}

		if (!strBaseStyleUrl.equals("") && !strBaseStyleUrl.endsWith(strSeparator))
		{
			strBaseStyleUrl += strSeparator + strEhrPortalTheme + strSeparator;
		}
		else
		{
			strBaseStyleUrl += strEhrPortalTheme + strSeparator;
		}

		return strBaseStyleUrl;
	}

	/**
	 * This method loads a stylesheet file from the styles folder of the configuration directory.
	 * The filename gets extended with the .xsl file name
	 * extension if it is missing.
	 *
	 *
	 * @param strStylesheet name of the stylesheet to load
	 *
	 * @return InputStream
	 *
	 * @throws Exception
	 */
	public InputStream getStylesheet(String strStylesheet) throws Exception
	{
		if (strStylesheet != null && !strStylesheet.equals(""))
		{
			if (!strStylesheet.toLowerCase().endsWith(".xsl"))
			{
				strStylesheet += ".xsl";
			}

			return (FileUtilities.readFile(getConfigDirectory().getAbsolutePath(),
					ResourcePath,
					strStylesheet));
		}
		else
		{
			throw new Exception("No stylesheet is given. Cannot load resource.");
		}

	}

	/**
	 * This method removes attributes from a Document which are necessary for Transformation.
	 *
	 *
	 * @param elemCDA The XML element on which the attributes for stylesheets are removed.
	 *
	 * @throws Exception
	 */
	protected static void removeStylesheetValues(Element elemCDA) throws Exception
	{
		XmlCreator.removeAttribute(elemCDA, "baseStyleUrl");
		XmlCreator.removeAttribute(elemCDA, "dateFormat");
		XmlCreator.removeAttribute(elemCDA, "timeFormat");
		XmlCreator.removeAttribute(elemCDA, "logo");
	}

	/**
	 * This method identifies the custodian of a CDA Document. The custodian is the organization
	 * that handled the CDA Document.
	 *
	 *
	 * @param elemCDA element in which the custodian organization is searched.
	 *
	 * @return The OID of the custodian.
	 *
	 * @throws Exception
	 */
	protected static String getCustodianOID(Element elemCDA) throws Exception
	{
		String strCustodianOID = null;

		Element elemId = XmlInspector.getSpecificElementByNameAndParent(elemCDA,
				"representedCustodianOrganization", "id", false);

		if (elemId != null)
		{
			String strOrgId = XmlInspector.getAttributeValue(elemId, "root");
			String strOrgIdExt = XmlInspector.getAttributeValue(elemId, "extension");
			if (strOrgId != null && !strOrgId.equals(""))
			{
				strCustodianOID = strOrgId;
				if (strOrgIdExt != null && !strOrgIdExt.equals(""))
				{
					strCustodianOID += "^" + strOrgIdExt;
				}
			}
		}

		return strCustodianOID;
	}

	/**
	 * This method adds attributes to a Document which can be used in Stylesheets.
	 *
	 *
	 * @param elemCDA          : The XML element on which the attributes for stylesheets are added.
	 * @param strBaseStyleUrl: The Web-URL on which the stylesheets can be loaded, like styling, etc.
	 * @param strDateFormat:   The date format which should be used in the document
	 * @param strTimeFormat:   The time format which should be used in the document
	 *
	 * @throws Exception
	 */
	private void setStylesheetValues(Element elemCDA, String strBaseStyleUrl, String strDateFormat, String strTimeFormat)
			throws Exception
	{
		XmlCreator.addAttribute(elemCDA, "baseStyleUrl", strBaseStyleUrl);
		XmlCreator.addAttribute(elemCDA, "dateFormat", strDateFormat);
		XmlCreator.addAttribute(elemCDA, "timeFormat", strTimeFormat);

		String strCustodianOID = getCustodianOID(elemCDA);
		sysLog.info("setStylesheetValues: CustodianOID=" + strCustodianOID);

		if (strCustodianOID != null && !strCustodianOID.equals(""))
		{
			String strLogo = new LogoLoader(getConfigDirectory()).mapLogo(strCustodianOID);
			sysLog.info("setStylesheetValues: Logo=" + strLogo);

			XmlCreator.addAttribute(elemCDA, "logo", strLogo);
		}
	}

}
