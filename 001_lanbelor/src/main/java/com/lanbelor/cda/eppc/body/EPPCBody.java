/*
 * Builds the structured body of a privacy consent CDA document as one section holding an optional
 * narrative text, a policy observation and an optional attachment entry. The constructor used
 * decides the consent form: an attached file, stored Base64-encoded with no description, or a
 * description string with no attachment. createStructuredBody appends component and then
 * structuredBody, and delegates to the section builder. The section builder adds the section, its
 * text, the policy observation entry and then the media entry, in that order, so the XML entries
 * follow the narrative.
 */
package com.lanbelor.cda.eppc.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Multimedia;
import com.lanbelor.generalpurpose.utils.base64.Base64Util;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.lanbelor.xml.creation.XmlCreator;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Holds the consent data until createStructuredBody is called; the fields are set once in a
 * constructor and only read by the creation methods.
 */
public class EPPCBody extends CdaBody {
/***** Pieces for Privacy Consent Details Content *****/
	
	private String strObservationCode;
	/**
	 * Written as the section's code by createComponentSection, while strObservationCode becomes
	 * the policy observation's code.
	 */
	private ConceptDescriptor objSectionCode;
	private String strTitle;
	
	/**
	 * description of the privacy consent
	 * 
	 * NULL when the consent is given as an attached document
	 */
	private String strConsentDescription;
	
	/**
	 * the privacy policy, written as CDATA into the observation value
	 */
	private byte[] bytePolicy;
	
	/**
	 * the privacy consent
	 */
	private Multimedia objConsent;
	
/**********************************************/
        
    
    public EPPCBody(String strLanguageCode, String strObservationCode, ConceptDescriptor objSectionCode, String strTitle, byte[] bytePolicy,
    				byte[] byteConsent, String strMediaType) throws Exception {
    	// Both constructors pass the same "COMP" and "true" values, so the two consent forms
    	// differ only in the fields set below.
    	super(strLanguageCode, "COMP", "true");
    	this.strObservationCode = strObservationCode;
    	this.objSectionCode = objSectionCode;
    	this.strTitle = strTitle;
    	this.bytePolicy = bytePolicy;
    	// No narrative in the attachment form, so the section's text element gets a null
    	// description.
    	strConsentDescription = null;
    	
    	// The consent bytes are turned into Base64 text here, once; the "B64" marker stored with
    	// them is later written as the value's representation attribute.
    	String strNonXmlContent = Base64Util.encodeB64(byteConsent);
    	objConsent = new Multimedia(strNonXmlContent, strMediaType, "B64");
        
    }
	
	/**
	 * Description form: no attachment is stored, so
	 * createPrivacyConsentDetailsObservationMediaEntry writes no media entry.
	 */
	public EPPCBody(String strLanguageCode, String strObservationCode, ConceptDescriptor objSectionCode, String strTitle,
					String strDescription, byte[] bytePolicy) {
    	super(strLanguageCode, "COMP", "true");
    	this.strObservationCode = strObservationCode;
    	this.objSectionCode = objSectionCode;
    	this.strTitle = strTitle;
    	this.bytePolicy = bytePolicy;
    	strConsentDescription = strDescription;
    	
    	// A null consent is the signal the media-entry builder checks before writing anything.
    	objConsent = null;
        
    }
    
    
/***** Creation Methods for Privacy Consent Details Content *****/    
    
    
    @Override
    protected Element createStructuredBody(Element elemOwnerDocument) throws Exception {    	
    	//Parent <component>
        Element elemComponent = (Element)XmlCreator.appendElement(elemOwnerDocument,"component");
        // Attribute values come from the fields set through the base class.
        XmlCreator.addAttribute(elemComponent, "contextConductionInd", strContextConductionInd);
        XmlCreator.addAttribute(elemComponent, "typeCode", strTypeCode);

        //Parent <structuredBody>
        Element elemStructuredBody = (Element)XmlCreator.appendElement(elemComponent,"structuredBody");
        // The section is built under structuredBody, but the structuredBody element itself is what
        // gets returned.
        createPrivacyConsentDetailsSection(elemStructuredBody);
        return elemStructuredBody;
    }
    
    
    //Privacy Consent Details Section
    private Element createPrivacyConsentDetailsSection(Element elemStructuredBody) throws Exception {
      	ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
    	// Section-level template id, passed with the section code and title to the shared
    	// component builder.
    	objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.445.17"));
    	
    	//Parent <component>
        Element elemSection = createComponentSection(elemStructuredBody, "COMP", "true",
        							  "DOCSECT", "EVN", objTemplateIdList, objSectionCode, strTitle);
        
        //Element <text>
        appendElementOnlyWithContent(elemSection, "text", strConsentDescription);
        
        //Parent <entry>
        createPrivacyConsentDetailsObservationEntry(elemSection);
        // Runs last, so any attachment entry is placed after the policy observation; its null
        // result in the description form is ignored here.
        createPrivacyConsentDetailsObservationMediaEntry(elemSection);
    	
    	return elemSection;
	}
    

    // Privacy Policy Observation (Entry at Section Level)
    private Element createPrivacyConsentDetailsObservationEntry(Element elemSection) throws Exception {
    	//Parent <entry>
    	Element elemEntry = XmlCreator.appendElement(elemSection,"entry", "typeCode", "COMP");
    	
    	// The entry template id is the same one the media entry uses at the entry level.
    	ArrayList<Identifier> objEntryTemplateIdList = new ArrayList<>();
    	objEntryTemplateIdList.add(new Identifier("2.16.840.1.113883.3.445.4"));
    	createTemplateIds(elemEntry, objEntryTemplateIdList);
    	
        //Parent <observation>    	
    	Element elemObservation = (Element)XmlCreator.appendElement(elemEntry, "observation");
    	XmlCreator.addAttribute(elemObservation, "classCode", "OBS");
    	XmlCreator.addAttribute(elemObservation, "moodCode", "DEF");
    	
    	// Second template id, placed on the observation itself rather than on its enclosing entry.
    	ArrayList<Identifier> objObservationTemplateIdList = new ArrayList<>();
    	objObservationTemplateIdList.add(new Identifier("2.16.840.1.113883.3.445.16"));
    	createTemplateIds(elemObservation, objObservationTemplateIdList);
    	
    	//Element <code>
    	createConceptDescriptor(elemObservation, "code", SchemeSetDefinition.SectionTypeCodes, strLanguageCode, strObservationCode);
    	
    	//Element <value> 
    	Element elemValue = (Element)XmlCreator.appendElement(elemObservation,"value");
    	XmlCreator.addAttribute(elemValue,"xsi:type","ED");
    	XmlCreator.addAttribute(elemValue,"mediaType","text/xml");
    	XmlCreator.addAttribute(elemValue,"representation", "TXT");
        // The policy bytes are decoded with the platform default charset and embedded as CDATA, so
        // the markup inside the policy is kept as text, matching the text/xml media type above.
        XmlCreator.addCDATASection(elemValue, new String(bytePolicy));
        
        // The enclosing entry is returned, not the observation.
        return elemEntry;
    }
    
    
    // Privacy Consent Observation Media (Entry at Section Level)
    private Element createPrivacyConsentDetailsObservationMediaEntry(Element elemSection) throws Exception {
    	Element elemEntry = null;
    	
    	// The entry is written only when a consent exists and its encoded text is non-null and
    	// non-empty; the description constructor leaves objConsent null, so this method returns
    	// null there.
    	if (objConsent != null && objConsent.getEncodedContent() != null && !objConsent.getEncodedContent().equals("")){
	    	//Parent <entry>
	    	elemEntry = XmlCreator.appendElement(elemSection, "entry", "typeCode", "COMP");
	    	
	    	ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
	    	objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.445.4"));
	    	createTemplateIds(elemEntry, objTemplateIdList);
	    	
	        //Parent <observationMedia>    	
	    	Element elemObservationMedia = (Element)XmlCreator.appendElement(elemEntry, "observationMedia");
	    	
	    	//Element <id>
	    	Identifier objId = new Identifier("MDHT","496522716");
	    	// Every media entry gets this same fixed identifier, whatever the attachment.
	    	createIdentifier(elemObservationMedia, "id", objId);
	    	// The Base64 text becomes the element's content, and the attributes below give its
	    	// media type and encoding.
	    	Element elemValue = (Element)XmlCreator.appendElement(elemObservationMedia, "value", objConsent.getEncodedContent());
	    	XmlCreator.addAttribute(elemValue,"xsi:type","ED");
	    	XmlCreator.addAttribute(elemValue,"mediaType",objConsent.getMediaType());
	    	XmlCreator.addAttribute(elemValue,"representation",objConsent.getEncoding());
    	}
        
        // Null when no attachment entry was written.
        return elemEntry;
    }

}//end class
