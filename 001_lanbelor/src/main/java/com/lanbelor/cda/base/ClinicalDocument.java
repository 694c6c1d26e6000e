package com.lanbelor.cda.base;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.xml.creation.XmlCreator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <strong>HL7 CDA Standard</strong><br>
 * HL7 - Clinical Document Root element class
 */

abstract public class ClinicalDocument<Header extends CdaHeader, Body extends CdaBody> {

	/**
	 * Null until initializeDocument runs inside the constructor.
	 */
	protected Document xmlCda;	
	protected Header objCdaHeader;
	protected Body objCdaBody;
	
	/**
	 * Header and body are serialized during construction. Subclass field initializers have not run
	 * yet at this point, so everything the header or body needs must arrive through these
	 * arguments.
	 */
	public ClinicalDocument(Header objCdaHeader, Body objCdaBody) 
		throws Exception {
		// init member attributes
		this.objCdaHeader = objCdaHeader;
		// Header is built before body so header elements precede the body in the document.
		this.objCdaBody = objCdaBody;
		// construct the document
		Element elemDocument = initializeDocument(null, null, (String[][])null);
		// build header information
		this.objCdaHeader.createHeaderInformation(elemDocument);
		// build body information
		this.objCdaBody.createBodyInformation(elemDocument);
	} 
	/**
	 * 
	 * @param objCdaHeader
	 * @param objCdaBody
	 * @param strClassCode
	 * @param strMoodCode
	 * @param objNamespaceArray
	 * @throws Exception
	 */
	public ClinicalDocument(Header objCdaHeader, Body objCdaBody, String strClassCode, String strMoodCode, String[]... objNamespaceArray) 
		throws Exception {
		// Init member attributes
		this.objCdaHeader = objCdaHeader;
		// Same order as the other constructor. Only the root attributes and extra namespaces
		// differ.
		this.objCdaBody = objCdaBody;
		// construct the document
		Element elemDocument = initializeDocument(strClassCode, strMoodCode, objNamespaceArray);
		// build header information
		this.objCdaHeader.createHeaderInformation(elemDocument);
		// build body information
		this.objCdaBody.createBodyInformation(elemDocument);
	}
	//////////////////////////
	/// Private
	//////////////////////////
	
	/**
	 * Initialize the clinical document root element 'ClinicalDocument' 
	 * of the namespace urn='urn:hl7-org:v3'.
	 * 
	 * The classCode and moodCode attributes and any extended namespace
	 * declarations are added from the given values.
	 * 
	 * @param strClassCode
	 * @param strMoodCode
	 * @param objNamespaceArray
	 * @throws Exception
	 */
	private Element initializeDocument(String strClassCode, String strMoodCode, String[]... objNamespaceArray) 
		throws Exception {
		
		// Each call creates a fresh document. Namespace declarations such as xmlns:xsi must be
		// added under the XMLNS namespace URI.
		this.xmlCda = XmlCreator.createDocumentWithNS("ClinicalDocument", "urn:hl7-org:v3");
		// mandatory - add general namespace attribute
		XmlCreator.addAttributeNS(this.xmlCda.getDocumentElement(), "http://www.w3.org/2000/xmlns/", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// optional - add classCode attribute
		XmlCreator.addAttribute(this.xmlCda.getDocumentElement(), "classCode", strClassCode);
		// optional - add moodCode attribute
		XmlCreator.addAttribute(this.xmlCda.getDocumentElement(), "moodCode", strMoodCode);
		// optional - add extended namespace attributes
		if (objNamespaceArray != null && objNamespaceArray.length > 0) {
			// Each tuple must hold at least two entries: [0] is the qualified attribute name, for
			// example "xmlns:x", and [1] its URI. A shorter tuple throws
			// ArrayIndexOutOfBoundsException. A null array, as passed by the first constructor,
			// skips the loop.
			for (String[] strNSTuple : objNamespaceArray) {
				XmlCreator.addAttributeNS(this.xmlCda.getDocumentElement(), "http://www.w3.org/2000/xmlns/", strNSTuple[0], strNSTuple[1]);
			} 
		}
		// return the constructed clinical document root
		return this.xmlCda.getDocumentElement();
	}
	//////////////////////////
	/// Public
	//////////////////////////
	/**
	 * Get the CDA Header object representation
	 * @return
	 */
	public Header getCdaHeader() {
		return this.objCdaHeader;
	}
	
	/**
	 * Get the CDA Body object representation
	 * @return
	 */
	public Body getCdaBody() {
		return this.objCdaBody;
	}
	/**
	 * Get the CDA document representation
	 * @return
	 */
	public Document getCda() {
		// Returns the live document held in xmlCda, so caller changes affect this object.
		return this.xmlCda;
	}
	/**
	 * Static attempt to check whether the given document is of 
	 * type CDA or not
	 * 
	 * Info: The document needs to match given name and namespace
	 * requirements
	 * 
	 * @param xmlDocument
	 * @return
	 * @throws Exception
	 */
	public static boolean isCda(Document xmlDocument) 
		throws Exception {
	
		// A null document, or one parsed without namespace awareness (null local name or
		// namespace), is reported as not CDA.
		Element elemClinicalDocument = (xmlDocument != null ? xmlDocument.getDocumentElement() : null);
		
		if (elemClinicalDocument != null && 
				        elemClinicalDocument.getLocalName() != null && 
				        elemClinicalDocument.getNamespaceURI() != null && 
				        elemClinicalDocument.getLocalName().equals("ClinicalDocument") && 
				        elemClinicalDocument.getNamespaceURI().equals("urn:hl7-org:v3")) {
			return true;
		}
		return false;
	}
}
