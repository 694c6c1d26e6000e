package com.lanbelor.cda.convert;
import com.lanbelor.cda.base.data.AsOrganizationPartOf;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.xml.inspection.XmlInspector;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritOrganisationClientDto;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads a CDA document and maps its header (author, custodian, recipients,
 * authenticators, participants and identifiers) and its body onto the data objects.
 */
public class CdaConverter {
	/**
	 * Every element lookup in this class passes this namespace, so the header and body are read as
	 * HL7 CDA elements.
	 */
	private Logger sysLog = Logger.getLogger(this.getClass().toString());
	private static String NS_Cda = "urn:hl7-org:v3";

	// -----------------------------------------------------------------------------------
	// General attributes

	private Document xmlDocument;
	private ArrayList<ConceptDescriptor> objCountryCodeList;
	private String strLocale;
	private Identifier objId;
	private Identifier objSetId;
	private String strVersionNumber;
	private String strTypeCode;
	private ConceptDescriptor objCode;
	private String strTitle;
	private Date datEffectiveTime;
	private String strConfidentialityCode;

	// -----------------------------------------------------------------------------------
	// Patient

	private EhrPatientClientDto objPatient;
	private ArrayList<MedicalPerson> objGuardianList;

	// -----------------------------------------------------------------------------------
	// Document header

	private Device objAuthorDevice;
	private ArrayList<MedicalPerson> objAuthorList;
	private MedicalPerson objDataEnterer;
	private IOrganization objCustodian;
	private ArrayList<MedicalPerson> objInformationRecipientList;
	private MedicalPerson objLegalAuthenticator;
	private ArrayList<MedicalPerson> objAuthenticatorList;
	private ArrayList<MedicalPerson> objParticipantList;

	// -----------------------------------------------------------------------------------
	// Documentation

	private ArrayList<InFulfillmentOf> objInFulfillmentOfList;
	private DocumentationOf objDocumentationOf;
	private ArrayList<RelatedDocument> objRelatedDocumentList;

	// -----------------------------------------------------------------------------------
	// Encompassing encounter

	private EncompassingEncounter objEncounter;

	// -----------------------------------------------------------------------------------
	// Sections

	private ArrayList<Section> objSectionList;

	// -----------------------------------------------------------------------------------

	public CdaConverter(Document xmlDocument) throws Exception {
		// All parsing runs from the constructor, so any exception from the mapping steps leaves
		// the caller without a converter instance.
		this.xmlDocument = xmlDocument;
		// Lists start empty and single-valued parts start null, so a header part that is absent
		// stays empty or null rather than failing.
		objCountryCodeList = new ArrayList<>();
		strLocale = "";
		objId = null;
		objSetId = null;
		strVersionNumber = "";
		strTypeCode = "";
		strTitle = "";
		datEffectiveTime = null;
		strConfidentialityCode = "";
		objPatient = null;
		objGuardianList = new ArrayList<>();
		objAuthorDevice = null;
		objAuthorList = new ArrayList<>();
		objDataEnterer = null;
		objCustodian = null;
		objInformationRecipientList = new ArrayList<>();
		objLegalAuthenticator = null;
		objAuthenticatorList = new ArrayList<>();
		objParticipantList = new ArrayList<>();
		objInFulfillmentOfList = new ArrayList<>();
		objDocumentationOf = null;
		objRelatedDocumentList = new ArrayList<>();
		objEncounter = null;
		objSectionList = new ArrayList<>();
		
        // map document info into dto
		mapDocument();
	}


	// Map document into dto --------------------------------------------------------------------------------------------------------

	private void mapDocument() throws Exception {
		// Each step fills its own field, and a later step never reads a field set by an earlier
		// one.
		mapCountryCodes();
		mapDocumentId();
		mapTypeCode();
		mapTitle();
		mapEffectiveTime();
		mapConfidentialityCode();
		mapLanguageCode();
		mapSetId();
		mapVersionNumber();
		mapPatient();
		mapAuthors();
		mapCustodian();
		mapDataEnterer();
		mapInformationRecipients();
		mapLegalAuthenticator();
		mapAuthenticators();
		mapParticipants();
		mapInFulfillmentOf();
		mapRelatedDocument();
		mapEncompassingEncounter();
		mapSections();
	}

	/**
	 * The time read here is set first, but mapAssignedEntity sets the effective time again from
	 * the same "time" child, so its value is the one kept.
	 */
	private void mapDataEnterer() throws Exception {
		Element elemDataEnterer = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "dataEnterer", NS_Cda);
		if (elemDataEnterer != null) {
			objDataEnterer = new MedicalPerson();
			String strTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemDataEnterer, "time", NS_Cda, "value");
			objDataEnterer.setEffectiveTime(DateTimeUtilities.getDate(strTime));
			mapAssignedEntity(elemDataEnterer, "assignedEntity", "assignedPerson", "representedOrganization", objDataEnterer);
		}
	}

	private void mapLegalAuthenticator() throws Exception {
		Element elemLegalAuthenticator = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "legalAuthenticator", NS_Cda);
		if (elemLegalAuthenticator != null) {
			objLegalAuthenticator = new MedicalPerson();
			String strTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemLegalAuthenticator, "time", NS_Cda, "value");
			objLegalAuthenticator.setEffectiveTime(DateTimeUtilities.getDate(strTime));
			mapAssignedEntity(elemLegalAuthenticator, "assignedEntity", "assignedPerson", "representedOrganization", objLegalAuthenticator);
		}
	}	

	private void mapAuthenticators() throws Exception {
		// This local list shadows the field of the same name, which is why the mapped person is
		// added through "this.".
		ArrayList<Element> objAuthenticatorList = new ArrayList<>();
		XmlInspector.getSpecificElementsByName(objAuthenticatorList, xmlDocument.getDocumentElement(), "authenticator", NS_Cda);
		for (Element elemAuthenticator : objAuthenticatorList) {
			MedicalPerson objAuthenticator = new MedicalPerson();
			String strTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemAuthenticator, "time", NS_Cda, "value");
			objAuthenticator.setEffectiveTime(DateTimeUtilities.getDate(strTime));
			mapAssignedEntity(elemAuthenticator, "assignedEntity", "assignedPerson", "representedOrganization", objAuthenticator);
			this.objAuthenticatorList.add(objAuthenticator);
		}
	}	

	/**
	 * Recipients use a different element vocabulary (intendedRecipient, informationRecipient,
	 * receivedOrganization), and no time is read for them before mapping.
	 */
	private void mapInformationRecipients() throws Exception {
		ArrayList<Element> objRecipientList = new ArrayList<>();
		XmlInspector.getSpecificElementsByName(objRecipientList, xmlDocument.getDocumentElement(), "informationRecipient", NS_Cda);
		for (Element elemRecipient: objRecipientList) {
			MedicalPerson objRecipient = new MedicalPerson();
			mapAssignedEntity(elemRecipient, "intendedRecipient", "informationRecipient", "receivedOrganization", objRecipient);
			objInformationRecipientList.add(objRecipient);
		}
	}	

	private void mapAuthors() throws Exception {
		// This local list shadows the author field, so results go to "this.objAuthorList".
		ArrayList<Element> objAuthorList = new ArrayList<>();
		XmlInspector.getSpecificElementsByName(objAuthorList, xmlDocument.getDocumentElement(), "author", NS_Cda);
		for (Element elemAuthor: objAuthorList) {
			MedicalPerson objAuthor = new MedicalPerson();
			String strTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemAuthor, "time", NS_Cda, "value");
			objAuthor.setEffectiveTime(DateTimeUtilities.getDate(strTime));
			mapAssignedEntity(elemAuthor, "assignedAuthor", "assignedPerson", "representedOrganization", objAuthor);
			this.objAuthorList.add(objAuthor);
		}
	}	

	/**
	 * Participants are read through associatedEntity, associatedPerson and scopingOrganization
	 * instead of the assigned-entity names.
	 */
	private void mapParticipants() throws Exception {
		ArrayList<Element> objParticipantList = new ArrayList<>();
		XmlInspector.getSpecificElementsByName(objParticipantList, xmlDocument.getDocumentElement(), "participant", NS_Cda);
		for (Element elemParticipant : objParticipantList) {
			MedicalPerson objParticipant = new MedicalPerson();
			mapAssignedEntity(elemParticipant, "associatedEntity", "associatedPerson", "scopingOrganization", objParticipant);
			this.objParticipantList.add(objParticipant);
		}
	}

	/**
	 * Maps one header participation onto objPerson. strAssociatedEntity, strElemAssignedPersonName
	 * and strElemOrganziationName name the child elements, because each participation type uses
	 * different element names.
	 */
	private void mapAssignedEntity(Element elemPerson, String strAssociatedEntity, String strElemAssignedPersonName, String strElemOrganziationName, MedicalPerson objPerson) throws Exception {
		objPerson.setTypeCode(XmlInspector.getAttributeValue(elemPerson, "typeCode"));
		ArrayList<Element> objTemplateIdList = new ArrayList<>();
		XmlInspector.getSpecificElementsByName(objTemplateIdList, elemPerson, "templateId", NS_Cda);
		for (Element objTemplateId : objTemplateIdList) {
			objPerson.getTemplateIdList().add(CdaUtilities.createIdentifer(objTemplateId));
		}
		
		// A time with neither low nor high is read as a single point in time. Otherwise low
		// becomes the effective time and high the end time. For example, low="20200101" and
		// high="20201231" give a start and an end, while value="20200101" gives only a start.
		Element elemTime = XmlInspector.getSpecificElementByName(elemPerson, "time", NS_Cda);
		Element elemLow = XmlInspector.getSpecificElementByName(elemTime, "low", NS_Cda);
		Element elemHigh = XmlInspector.getSpecificElementByName(elemTime, "high", NS_Cda);
		if (elemLow == null && elemHigh == null) {
			String strTime = XmlInspector.getAttributeValue(elemTime, "value");
			objPerson.setEffectiveTime(DateTimeUtilities.getDate(strTime));
		}
		else {
			String strLow = XmlInspector.getAttributeValue(elemLow, "value");
			String strHigh = XmlInspector.getAttributeValue(elemHigh, "value"); 
			objPerson.setEffectiveTime(DateTimeUtilities.getDate(strLow));
			objPerson.setEndTime(DateTimeUtilities.getDate(strHigh));
		}
		objPerson.setFunctionCode(CdaUtilities.createConceptDescriptor(XmlInspector.getSpecificElementByName(elemPerson, "functionCode", NS_Cda)));
		
		Element elemAssociatedEntity = XmlInspector.getSpecificElementByName(elemPerson, strAssociatedEntity, NS_Cda);
		ArrayList<Element> objIdList = new ArrayList<>();
		XmlInspector.getSpecificElementsByName(objIdList, elemAssociatedEntity, "id", NS_Cda);
		// Only non-empty id extensions are kept as user ids. Ids with just a root add nothing to
		// this list.
		ArrayList<String> objUidList = new ArrayList<>();
		for (Element elemId : objIdList) {
			String strUid = XmlInspector.getAttributeValue(elemId, "extension");
			if (strUid != null && !strUid.equals(""))
				objUidList.add(strUid); 
		}
		// An existing person object is reused, so values set on it earlier are kept unless they
		// are overwritten below.
		if (objPerson.getPerson() == null)
			objPerson.setPerson(new SpiritUserClientDto());
		objPerson.getPerson().setUid(convertListToArray(objUidList));
		
		objPerson.setClassCode(XmlInspector.getAttributeValue(elemAssociatedEntity, "classCode"));
		objPerson.setCode(CdaUtilities.createConceptDescriptor(XmlInspector.getSpecificElementByName(elemAssociatedEntity, "code", NS_Cda)));
		
		Element elemAddr = XmlInspector.getSpecificElementByName(elemAssociatedEntity, "addr", NS_Cda);
		mapAddr(elemAddr, objPerson);
		
		mapTelecom(elemAssociatedEntity, objPerson);
		
		Element elemAssociatedPerson = XmlInspector.getSpecificElementByName(elemAssociatedEntity, strElemAssignedPersonName, NS_Cda);
		mapName(elemAssociatedPerson, objPerson);
		
		// When an organization element name is given, the login organisation comes from that
		// element. Otherwise the root of the first id is used as both the universal id and the
		// organisation OID.
		if (strElemOrganziationName != null && !strElemOrganziationName.equals("")) {
			Element elemOrganization = XmlInspector.getSpecificElementByName(elemAssociatedEntity, strElemOrganziationName, NS_Cda);
			objPerson.getPerson().setLoginOrganisation(mapOrganization(elemOrganization));
			
			Element elemAsOrganizationPartOf = XmlInspector.getSpecificElementByName(elemOrganization, "asOrganizationPartOf", NS_Cda);
			objPerson.setOrganizationPart(mapAsOrganizationPartOf(elemAsOrganizationPartOf));
		}
		else if (objIdList != null && !objIdList.isEmpty()) {
			String strOid = XmlInspector.getAttributeValue(objIdList.get(0), "root");
			// An empty or missing root leaves the universal id and the login organisation unset.
			if (strOid != null && !strOid.equals("")) {
				objPerson.setUniversalId(strOid);
				SpiritOrganisationClientDto objOrganization = new SpiritOrganisationClientDto();
				objOrganization.setOid(strOid);
				objPerson.getPerson().setLoginOrganisation(objOrganization);
			}
		}
	}	

	private void mapCustodian() throws Exception {
		Element elemCustodian = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "custodian", NS_Cda);
		// Each step looks only inside the element found in the step before it.
		Element elemAssignedCustodian = XmlInspector.getSpecificElementByName(elemCustodian, "assignedCustodian", NS_Cda);
		Element elemOrganization = XmlInspector.getSpecificElementByName(elemAssignedCustodian, "representedCustodianOrganization", NS_Cda);
		objCustodian = mapOrganization(elemOrganization);
	}

	/**
	 * Returns null when the element is absent, so callers get a null organisation instead of an
	 * empty one.
	 */
	private SpiritOrganisationClientDto mapOrganization(Element elemOrganization) throws Exception {
		SpiritOrganisationClientDto objOrganization = null;
		if (elemOrganization != null) {
			objOrganization = new SpiritOrganisationClientDto();
			Element elemId = XmlInspector.getSpecificElementByName(elemOrganization, "id", NS_Cda);
			// Only the first id is read. Its root becomes the OID and its extension the OID
			// extension.
			if (elemId != null) {
				String strOID = XmlInspector.getAttributeValue(elemId, "root");
				String strOIDExt = XmlInspector.getAttributeValue(elemId, "extension");
				objOrganization.setOid(strOID);
				objOrganization.setOidExt(strOIDExt);
			}
			
			Element elemName = XmlInspector.getSpecificElementByName(elemOrganization, "name", NS_Cda);
			// A missing name element sets the name to null, not to an empty string.
			String strName = (elemName != null) ? elemName.getTextContent() : null;
			objOrganization.setOrganisationName(strName);
			
			Element elemAddr = XmlInspector.getSpecificElementByName(elemOrganization, "addr", NS_Cda);
			mapAddr(elemAddr, objOrganization);
			
			ConceptDescriptor objHealthcareFacilityTypeCode = CdaUtilities.createConceptDescriptor(XmlInspector.getSpecificElementByName(elemOrganization, "standardIndustryClassCode", NS_Cda));
			// The industry class code is stored as a one-element business category array, and only
			// when its code is non-empty.
			if (objHealthcareFacilityTypeCode != null && objHealthcareFacilityTypeCode.getCode() != null && !objHealthcareFacilityTypeCode.getCode().equals("")) {
				objOrganization.setBusinessCategory(new String[] {objHealthcareFacilityTypeCode.getCode() });
			}
			
			mapTelecom(elemOrganization, objOrganization);
		}
		return objOrganization;
	}

	private AsOrganizationPartOf mapAsOrganizationPartOf(Element elemAsOrganizationPartOf) throws Exception {
		AsOrganizationPartOf objAsOrganizationPartOf = null;
		// Class code, template ids, id and code are read only when the element exists. The result
		// stays null when it is absent.
		if (elemAsOrganizationPartOf != null) {
			objAsOrganizationPartOf = new AsOrganizationPartOf();
			objAsOrganizationPartOf.setClassCode(XmlInspector.getAttributeValue(elemAsOrganizationPartOf, "classCode"));
			
			ArrayList<Element> objTemplateIdList = new ArrayList<>();
			XmlInspector.getSpecificElementsByName(objTemplateIdList, elemAsOrganizationPartOf, "templateId", NS_Cda);
			for (Element elemTemplateId : objTemplateIdList) {
				objAsOrganizationPartOf.getTemplateIdList().add(CdaUtilities.createIdentifer(elemTemplateId));
			}
			
			Element elemId = XmlInspector.getSpecificElementByName(elemAsOrganizationPartOf, "id", NS_Cda);
			if (elemId != null)
				objAsOrganizationPartOf.setId(CdaUtilities.createIdentifer(elemId));
			
			objAsOrganizationPartOf.setCode(CdaUtilities.createConceptDescriptor(XmlInspector.getSpecificElementByName(elemAsOrganizationPartOf, "code", NS_Cda)));
		}
		Element elemStatusCode = XmlInspector.getSpecificElementByNameAndAttribute(elemAsOrganizationPartOf, "statusCode", NS_Cda, "code");
		if (elemStatusCode != null)
			objAsOrganizationPartOf.setStatusCode(XmlInspector.getAttributeValue(elemStatusCode, "code"));
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByNameAndAttribute(elemAsOrganizationPartOf, "effectiveTime", NS_Cda, "value");
		if (elemEffectiveTime != null)
			objAsOrganizationPartOf.setEffectiveTime(XmlInspector.getAttributeValue(elemEffectiveTime, "value"));
		
		return objAsOrganizationPartOf;
	}

	private void mapCountryCodes() throws Exception {
		// This local list shadows the field, so converted codes are added through "this.".
		ArrayList<Element> objCountryCodeList = new ArrayList<>();
		XmlInspector.getSpecificElementsByName(objCountryCodeList, xmlDocument.getDocumentElement(), "realmCode", NS_Cda);
		for (Element elemCountryCode : objCountryCodeList) {
			ConceptDescriptor objCountryCode = CdaUtilities.createConceptDescriptor(elemCountryCode);
			// realmCode elements that yield no concept descriptor are skipped.
			if (objCountryCode != null)
				this.objCountryCodeList.add(objCountryCode);
		}
	}

	/**
	 * The locale is taken from the "code" attribute of languageCode, not from element text.
	 */
	private void mapLanguageCode() throws Exception {
		strLocale = XmlInspector.getAttributeValueFromChildByNameAndAttribute(xmlDocument.getDocumentElement(), "languageCode", NS_Cda, "code");
	}

	private void mapSetId() throws Exception {
		Element elemIdentifier = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "setId", NS_Cda);
		objSetId = CdaUtilities.createIdentifer(elemIdentifier);
	}

	/**
	 * The document id and setId are both converted with createIdentifer, so they share the same
	 * identifier shape.
	 */
	private void mapDocumentId() throws Exception {
		Element elemIdentifier = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "id", NS_Cda);
		objId = CdaUtilities.createIdentifer(elemIdentifier);
	}

	private void mapTypeCode() throws Exception {
		// The code element is kept whole in objCode. Its code value alone becomes the type code.
		Element elemCode = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "code", NS_Cda);
		objCode = CdaUtilities.createConceptDescriptor(elemCode);
		strTypeCode = objCode.getCode();
	}

	private void mapTitle() throws Exception {
		strTitle = XmlInspector.getContentByElementNameNS(xmlDocument.getDocumentElement(), "title", NS_Cda);
	}

	private void mapEffectiveTime() throws Exception {
		// The raw HL7 timestamp string is converted to a Date by DateTimeUtilities.
		String strEffectiveTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(xmlDocument.getDocumentElement(), "effectiveTime", NS_Cda, "value");
		datEffectiveTime = DateTimeUtilities.getDate(strEffectiveTime);
	}

	private void mapVersionNumber() throws Exception {
		// The version number stays a string, exactly as it appears in the value attribute.
		strVersionNumber = XmlInspector.getAttributeValueFromChildByNameAndAttribute(xmlDocument.getDocumentElement(), "versionNumber", NS_Cda, "value");
	}

	private void mapConfidentialityCode() throws Exception {
		strConfidentialityCode = XmlInspector.getAttributeValueFromChildByNameAndAttribute(xmlDocument.getDocumentElement(), "confidentialityCode", NS_Cda, "code");
	}

}
