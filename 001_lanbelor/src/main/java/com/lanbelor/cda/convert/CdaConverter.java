/*
 * Converts a parsed CDA XML document into data objects when it is constructed. The constructor
 * resets every field and then mapDocument reads, in turn, the header, the patient, the
 * encompassing encounter and the body, storing each result in a field that a getter later returns.
 * Header roles pass through mapAssignedEntity, mapOrganization, mapAddr and mapTelecom, which fill
 * MedicalPerson and organisation DTOs. Body sections are located by templateId paths. Narrative
 * sections keep their title and text. Entry sections turn each entry into a typed object through
 * per-kind mappers that share mapValue, getParentChild and getReferencedText, and every section is
 * appended to one list in the order mapSections calls its mappers.
 */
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
import com.lanbelor.cda.base.data.Addr;
import com.lanbelor.cda.base.data.HealthcareFacility;
import com.lanbelor.cda.base.data.Qualifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;
import com.lanbelor.cda.base.data.entry.Allergy;
import com.lanbelor.cda.base.data.entry.CancerDiagnosis;
import com.lanbelor.cda.base.data.entry.CodedResult;
import com.lanbelor.cda.base.data.entry.CodedSocialHistory;
import com.lanbelor.cda.base.data.entry.Diagnosis;
import com.lanbelor.cda.base.data.entry.EncounterDisposition;
import com.lanbelor.cda.base.data.entry.Frequency;
import com.lanbelor.cda.base.data.entry.HumanSubject;
import com.lanbelor.cda.base.data.entry.Immunization;
import com.lanbelor.cda.base.data.entry.ImmunizationRecommendation;
import com.lanbelor.cda.base.data.entry.IntravenousFluid;
import com.lanbelor.cda.base.data.entry.Medication;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.entry.Payer;
import com.lanbelor.cda.base.data.entry.Pregnancy;
import com.lanbelor.cda.base.data.entry.Problem;
import com.lanbelor.cda.base.data.entry.Procedure;
import com.lanbelor.cda.base.data.entry.Product;
import com.lanbelor.cda.base.data.entry.Reaction;
import com.lanbelor.cda.base.data.entry.TransportMode;
import com.lanbelor.cda.base.data.section.ActiveProblemsSection;
import com.lanbelor.cda.base.data.section.AcuityAssessmentSection;
import com.lanbelor.cda.base.data.section.AllergiesSection;
import com.lanbelor.cda.base.data.section.AssessmentsSection;
import com.lanbelor.cda.base.data.section.CancerDiagnosisSection;
import com.lanbelor.cda.base.data.section.CodedAdvanceDirectivesSection;
import com.lanbelor.cda.base.data.section.CodedFamilyMedicalHistorySection;
import com.lanbelor.cda.base.data.section.CodedResultsSection;
import com.lanbelor.cda.base.data.section.CodedSocialHistorySection;
import com.lanbelor.cda.base.data.section.CodedVitalSignsSection;
import com.lanbelor.cda.base.data.section.EDDispositionSection;
import com.lanbelor.cda.base.data.section.ImmunizationRecommendationsSection;
import com.lanbelor.cda.base.data.section.ImmunizationsSection;
import com.lanbelor.cda.base.data.section.IntravenousFluidsAdministeredSection;
import com.lanbelor.cda.base.data.section.PainScaleAssessment;
import com.lanbelor.cda.base.data.section.PayersSection;
import com.lanbelor.cda.base.data.section.PhysicalExaminationWithSubSection;
import com.lanbelor.cda.base.data.section.PregnancyHistorySection;
import com.lanbelor.cda.base.data.section.ResolvedProblemsSection;
import com.lanbelor.cda.base.data.section.TransportModeSection;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;
import com.lanbelor.cda.base.data.section.diagnosis.DischargeDiagnosisSection;
import com.lanbelor.cda.base.data.section.diagnosis.EDDiagnosisSection;
import com.lanbelor.cda.base.data.section.diagnosis.EncounterResultsSection;
import com.lanbelor.cda.base.data.section.diagnosis.HospitalAdmissionDiagnosisSection;
import com.lanbelor.cda.base.data.section.diagnosis.ReferralDiagnosisSection;
import com.lanbelor.cda.base.data.section.level2.AbdomenSection;
import com.lanbelor.cda.base.data.section.level2.AdvanceDirectivesSection;
import com.lanbelor.cda.base.data.section.level2.AgeSection;
import com.lanbelor.cda.base.data.section.level2.AssessmentPlanSection;
import com.lanbelor.cda.base.data.section.level2.BMISection;
import com.lanbelor.cda.base.data.section.level2.BreastSection;
import com.lanbelor.cda.base.data.section.level2.CarePlanSection;
import com.lanbelor.cda.base.data.section.level2.ChestWallSection;
import com.lanbelor.cda.base.data.section.level2.ChiefComplaintSection;
import com.lanbelor.cda.base.data.section.level2.DischargeDietSection;
import com.lanbelor.cda.base.data.section.level2.DischargeDispositionSection;
import com.lanbelor.cda.base.data.section.level2.DischargeStatusSection;
import com.lanbelor.cda.base.data.section.level2.EDConsultationsSection;
import com.lanbelor.cda.base.data.section.level2.EarsNoseMouthThroatSection;
import com.lanbelor.cda.base.data.section.level2.EarsSection;
import com.lanbelor.cda.base.data.section.level2.EndocrineSystemSection;
import com.lanbelor.cda.base.data.section.level2.ExtremitiesSection;
import com.lanbelor.cda.base.data.section.level2.EyesSection;
import com.lanbelor.cda.base.data.section.level2.FamilyMedicalHistorySection;
import com.lanbelor.cda.base.data.section.level2.FunctionalStatusSection;
import com.lanbelor.cda.base.data.section.level2.GeneralAppearanceSection;
import com.lanbelor.cda.base.data.section.level2.GenitaliaSection;
import com.lanbelor.cda.base.data.section.level2.HeadSection;
import com.lanbelor.cda.base.data.section.level2.HeartSection;
import com.lanbelor.cda.base.data.section.level2.HistoryOfInfectionsSection;
import com.lanbelor.cda.base.data.section.level2.HospitalCourseSection;
import com.lanbelor.cda.base.data.section.level2.HospitalStudiesSummarySection;
import com.lanbelor.cda.base.data.section.level2.IntegumentarySystemSection;
import com.lanbelor.cda.base.data.section.level2.LymphaticSystemSection;
import com.lanbelor.cda.base.data.section.level2.MedicalDevicesSection;
import com.lanbelor.cda.base.data.section.level2.MouthThroatTeethSection;
import com.lanbelor.cda.base.data.section.level2.MusculoskeletalSystemSection;
import com.lanbelor.cda.base.data.section.level2.NeckSection;
import com.lanbelor.cda.base.data.section.level2.NeurologicSystemSection;
import com.lanbelor.cda.base.data.section.level2.NoseSection;
import com.lanbelor.cda.base.data.section.level2.PainAssessmentPanelSection;
import com.lanbelor.cda.base.data.section.level2.PhysicalExaminationSection;
import com.lanbelor.cda.base.data.section.level2.PresentIllnessSection;
import com.lanbelor.cda.base.data.section.level2.ProgressNoteSection;
import com.lanbelor.cda.base.data.section.level2.ReasonForReferralSection;
import com.lanbelor.cda.base.data.section.level2.ReasonForVisitSection;
import com.lanbelor.cda.base.data.section.level2.RectumSection;
import com.lanbelor.cda.base.data.section.level2.ReferralSourceSection;
import com.lanbelor.cda.base.data.section.level2.RespiratorySystemSection;
import com.lanbelor.cda.base.data.section.level2.ResultsSection;
import com.lanbelor.cda.base.data.section.level2.SocialHistorySection;
import com.lanbelor.cda.base.data.section.level2.SurgeriesListSection;
import com.lanbelor.cda.base.data.section.level2.SurgicalProceduresHistorySection;
import com.lanbelor.cda.base.data.section.level2.SystemsReviewSection;
import com.lanbelor.cda.base.data.section.level2.ThoraxLungsSection;
import com.lanbelor.cda.base.data.section.level2.VesselsSection;
import com.lanbelor.cda.base.data.section.level2.VisibleImplantedMedicalDevicesSection;
import com.lanbelor.cda.base.data.section.level2.VitalSignsSection;
import com.lanbelor.cda.base.data.section.medication.AdmissionMedicationHistorySection;
import com.lanbelor.cda.base.data.section.medication.DispensationSection;
import com.lanbelor.cda.base.data.section.medication.HospitalDischargeMedicationsSection;
import com.lanbelor.cda.base.data.section.medication.MedicationsAdministeredSection;
import com.lanbelor.cda.base.data.section.medication.MedicationsSection;
import com.lanbelor.cda.base.data.section.medication.PharmaceuticalAdviceSection;
import com.lanbelor.cda.base.data.section.medication.PrescriptionSection;
import com.lanbelor.cda.base.data.section.procedures.ProceduresInterventionsSection;
import com.lanbelor.cda.base.data.section.procedures.ProceduresSection;
import com.lanbelor.codesystem.access.CSAccess;
import com.lanbelor.codesystem.access.SpiritCodeSystem;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.xml.inspection.data.CExpression;
import com.lanbelor.xml.inspection.data.CNode;
import com.melvitro.cldtoehr.pat.EhrDomainClientDto;
import com.melvitro.cldtoehr.pat.EhrPIDClientDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a CDA document and maps its header (author, custodian, recipients,
 * authenticators, participants and identifiers) and its body onto the data objects.
 */
public class CdaConverter {
	/**
	 * Named after the runtime class. It receives warnings when an entry, qualifier or datatype
	 * cannot be read, and it receives errors when mapEntrySection cannot evaluate a section path.
	 */
	private Logger sysLog = Logger.getLogger(this.getClass().toString());
	private static String NS_Cda = "urn:hl7-org:v3";

	// -----------------------------------------------------------------------------------
	// General attributes

	private Document xmlDocument;
	/**
	 * Holds one descriptor per realmCode element, in the order the lookup returns them; a
	 * realmCode for which createConceptDescriptor yields null is skipped.
	 */
	private ArrayList<ConceptDescriptor> objCountryCodeList;
	/**
	 * Starts as the empty string. mapLanguageCode overwrites it with the code attribute of the
	 * root's languageCode child, whatever the lookup returns for that attribute.
	 */
	private String strLocale;
	private Identifier objId;
	private Identifier objSetId;
	private String strVersionNumber;
	/**
	 * Copied from objCode by mapTypeCode, so it always matches getCode().getCode() once
	 * construction has finished.
	 */
	private String strTypeCode;
	private ConceptDescriptor objCode;
	private String strTitle;
	/**
	 * The root effectiveTime value after parsing by DateTimeUtilities.getDate. The raw string is
	 * not kept.
	 */
	private Date datEffectiveTime;
	private String strConfidentialityCode;

	// -----------------------------------------------------------------------------------
	// Patient

	private EhrPatientClientDto objPatient;
	private ArrayList<MedicalPerson> objGuardianList;

	// -----------------------------------------------------------------------------------
	// Document header

	private Device objAuthorDevice;
	/**
	 * Receives one MedicalPerson per author element found below the document root, in the order
	 * the lookup returns the elements.
	 */
	private ArrayList<MedicalPerson> objAuthorList;
	private MedicalPerson objDataEnterer;
	/**
	 * Declared as IOrganization, but mapCustodian stores the SpiritOrganisationClientDto built by
	 * mapOrganization here. It stays null when representedCustodianOrganization is absent.
	 */
	private IOrganization objCustodian;
	private ArrayList<MedicalPerson> objInformationRecipientList;
	/**
	 * Remains null unless a legalAuthenticator element exists.
	 */
	private MedicalPerson objLegalAuthenticator;
	private ArrayList<MedicalPerson> objAuthenticatorList;
	/**
	 * Filled from participant elements through the associatedEntity, associatedPerson and
	 * scopingOrganization layout.
	 */
	private ArrayList<MedicalPerson> objParticipantList;

	// -----------------------------------------------------------------------------------
	// Documentation

	private ArrayList<InFulfillmentOf> objInFulfillmentOfList;
	private DocumentationOf objDocumentationOf;
	/**
	 * Holds one RelatedDocument per relatedDocument element, each with the ids of its
	 * parentDocument.
	 */
	private ArrayList<RelatedDocument> objRelatedDocumentList;

	// -----------------------------------------------------------------------------------
	// Encompassing encounter

	private EncompassingEncounter objEncounter;

	// -----------------------------------------------------------------------------------
	// Sections

	private ArrayList<Section> objSectionList;

	// -----------------------------------------------------------------------------------

	public CdaConverter(Document xmlDocument) throws Exception {
		// Every field is reset before mapping because the map methods append to the list fields
		// (authors, recipients, sections) instead of creating them. mapDocument runs last, so the
		// object is fully mapped once the constructor returns. Any exception thrown during mapping
		// propagates out of the constructor, and no converter instance is produced.
		this.xmlDocument = xmlDocument;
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
		// Each step reads only the DOM and writes its own fields, and no step reads a field that
		// another step wrote. The order therefore only fixes the sequence of work and which step's
		// exception ends construction first. mapSections runs last and fills objSectionList in its
		// own fixed order.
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
	 * At most one dataEnterer is mapped; without one the field stays null. mapAssignedEntity reads
	 * the same time child again, including any low/high interval, and the effective time it sets
	 * is the one kept.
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

	/**
	 * Follows the same pattern as the data enterer: a single element, an effective time from its
	 * time child, and then the assignedEntity/assignedPerson/representedOrganization layout. The
	 * field is left null when no legalAuthenticator exists.
	 */
	private void mapLegalAuthenticator() throws Exception {
		Element elemLegalAuthenticator = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "legalAuthenticator", NS_Cda);
		if (elemLegalAuthenticator != null) {
			objLegalAuthenticator = new MedicalPerson();
			String strTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemLegalAuthenticator, "time", NS_Cda, "value");
			objLegalAuthenticator.setEffectiveTime(DateTimeUtilities.getDate(strTime));
			mapAssignedEntity(elemLegalAuthenticator, "assignedEntity", "assignedPerson", "representedOrganization", objLegalAuthenticator);
		}
	}	

	/**
	 * The local list deliberately shares the field's name. Elements are collected into the local
	 * list, and each mapped person is appended to the field through this.objAuthenticatorList.
	 */
	private void mapAuthenticators() throws Exception {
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
	 * Recipients have no time child to read. Their entity, person and organization live under
	 * intendedRecipient, informationRecipient and receivedOrganization, which differ from the
	 * other header roles, so those names are passed in.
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

	/**
	 * Each author yields a fresh MedicalPerson, and it is appended even when assignedAuthor is
	 * missing. The local element list shadows the field, so the mapped persons go in through
	 * this.objAuthorList.
	 */
	private void mapAuthors() throws Exception {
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
	 * Participants use the associatedEntity layout, with the organisation taken from
	 * scopingOrganization. As with the other lists, the field is reached through this. because a
	 * local list has the same name.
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
	 * Shared by every header role and by performers and participants inside entries. Callers pass
	 * the role-specific child names, so one routine can read assignedEntity, assignedAuthor,
	 * intendedRecipient, associatedEntity or participantRole layouts into a MedicalPerson. A null
	 * or empty organization name switches the organisation source from a child element to the root
	 * of the first id.
	 */
	private void mapAssignedEntity(Element elemPerson, String strAssociatedEntity, String strElemAssignedPersonName, String strElemOrganziationName, MedicalPerson objPerson) throws Exception {
		// typeCode, templateIds, time and functionCode are read from the outer element the caller
		// passed in (author, performer, participant), not from the entity element below it.
		objPerson.setTypeCode(XmlInspector.getAttributeValue(elemPerson, "typeCode"));
		ArrayList<Element> objTemplateIdList = new ArrayList<>();
		// Template ids are appended, not replaced. Mapping two participants into the same
		// MedicalPerson, as mapPayersEntry can do, therefore lists the ids of both.
		XmlInspector.getSpecificElementsByName(objTemplateIdList, elemPerson, "templateId", NS_Cda);
		for (Element objTemplateId : objTemplateIdList) {
			objPerson.getTemplateIdList().add(CdaUtilities.createIdentifer(objTemplateId));
		}
		
		// A time with a low or high child is treated as an interval: low becomes the effective
		// time and high the end time. Otherwise the value attribute of the time element itself
		// becomes the effective time, and the end time is left as it was.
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
		ArrayList<String> objUidList = new ArrayList<>();
		// Only ids with a non-empty extension become uids. For example, ids with extensions A1 and
		// empty give {A1}. If none qualify, convertListToArray turns the empty list into null, so
		// setUid receives null rather than an empty array.
		for (Element elemId : objIdList) {
			String strUid = XmlInspector.getAttributeValue(elemId, "extension");
			if (strUid != null && !strUid.equals(""))
				objUidList.add(strUid); 
		}
		// The user DTO is created only when it is missing, so a MedicalPerson mapped a second time
		// keeps and extends its first DTO. It must exist before mapAddr, mapTelecom and mapName
		// below, because all three write through getPerson().
		if (objPerson.getPerson() == null)
			objPerson.setPerson(new SpiritUserClientDto());
		objPerson.getPerson().setUid(convertListToArray(objUidList));
		
		// classCode and code come from the entity element, so for an author they describe
		// assignedAuthor rather than the author element.
		objPerson.setClassCode(XmlInspector.getAttributeValue(elemAssociatedEntity, "classCode"));
		objPerson.setCode(CdaUtilities.createConceptDescriptor(XmlInspector.getSpecificElementByName(elemAssociatedEntity, "code", NS_Cda)));
		
		Element elemAddr = XmlInspector.getSpecificElementByName(elemAssociatedEntity, "addr", NS_Cda);
		mapAddr(elemAddr, objPerson);
		
		mapTelecom(elemAssociatedEntity, objPerson);
		
		// The name element is looked up under the person child whose name the caller supplies,
		// such as assignedPerson or playingEntity.
		Element elemAssociatedPerson = XmlInspector.getSpecificElementByName(elemAssociatedEntity, strElemAssignedPersonName, NS_Cda);
		mapName(elemAssociatedPerson, objPerson);
		
		// With an organization child name, that child's organisation DTO becomes the login
		// organisation, and it is null when the child is missing. Its asOrganizationPartOf element
		// fills the organization part.
		if (strElemOrganziationName != null && !strElemOrganziationName.equals("")) {
			Element elemOrganization = XmlInspector.getSpecificElementByName(elemAssociatedEntity, strElemOrganziationName, NS_Cda);
			objPerson.getPerson().setLoginOrganisation(mapOrganization(elemOrganization));
			
			Element elemAsOrganizationPartOf = XmlInspector.getSpecificElementByName(elemOrganization, "asOrganizationPartOf", NS_Cda);
			objPerson.setOrganizationPart(mapAsOrganizationPartOf(elemAsOrganizationPartOf));
		}
		else if (objIdList != null && !objIdList.isEmpty()) {
			String strOid = XmlInspector.getAttributeValue(objIdList.get(0), "root");
			if (strOid != null && !strOid.equals("")) {
				objPerson.setUniversalId(strOid);
				SpiritOrganisationClientDto objOrganization = new SpiritOrganisationClientDto();
				objOrganization.setOid(strOid);
				objPerson.getPerson().setLoginOrganisation(objOrganization);
			}
		}
	}	

	/**
	 * Walks custodian, then assignedCustodian, then representedCustodianOrganization, and stores
	 * mapOrganization's result, which is null when the last element is missing.
	 */
	private void mapCustodian() throws Exception {
		Element elemCustodian = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "custodian", NS_Cda);
		Element elemAssignedCustodian = XmlInspector.getSpecificElementByName(elemCustodian, "assignedCustodian", NS_Cda);
		Element elemOrganization = XmlInspector.getSpecificElementByName(elemAssignedCustodian, "representedCustodianOrganization", NS_Cda);
		objCustodian = mapOrganization(elemOrganization);
	}

	/**
	 * Returns null for a null element. Otherwise a new DTO receives the id root as OID and the
	 * extension as OID extension, the name text, the address, a business category and every
	 * telecom.
	 */
	private SpiritOrganisationClientDto mapOrganization(Element elemOrganization) throws Exception {
		SpiritOrganisationClientDto objOrganization = null;
		if (elemOrganization != null) {
			objOrganization = new SpiritOrganisationClientDto();
			Element elemId = XmlInspector.getSpecificElementByName(elemOrganization, "id", NS_Cda);
			if (elemId != null) {
				String strOID = XmlInspector.getAttributeValue(elemId, "root");
				String strOIDExt = XmlInspector.getAttributeValue(elemId, "extension");
				objOrganization.setOid(strOID);
				objOrganization.setOidExt(strOIDExt);
			}
			
			Element elemName = XmlInspector.getSpecificElementByName(elemOrganization, "name", NS_Cda);
			// The name is the element's text content, or null when there is no name element.
			String strName = (elemName != null) ? elemName.getTextContent() : null;
			objOrganization.setOrganisationName(strName);
			
			Element elemAddr = XmlInspector.getSpecificElementByName(elemOrganization, "addr", NS_Cda);
			mapAddr(elemAddr, objOrganization);
			
			// The code of standardIndustryClassCode becomes the single business category, and only
			// when that code is non-empty. For example, code X gives {X}, while a missing or empty
			// code leaves the category untouched.
			ConceptDescriptor objHealthcareFacilityTypeCode = CdaUtilities.createConceptDescriptor(XmlInspector.getSpecificElementByName(elemOrganization, "standardIndustryClassCode", NS_Cda));
			if (objHealthcareFacilityTypeCode != null && objHealthcareFacilityTypeCode.getCode() != null && !objHealthcareFacilityTypeCode.getCode().equals("")) {
				objOrganization.setBusinessCategory(new String[] {objHealthcareFacilityTypeCode.getCode() });
			}
			
			mapTelecom(elemOrganization, objOrganization);
		}
		return objOrganization;
	}

	/**
	 * Returns null for a null element. Otherwise it copies classCode, every templateId, the id
	 * when present and the code into a new object, followed by the statusCode and the effective
	 * time.
	 */
	private AsOrganizationPartOf mapAsOrganizationPartOf(Element elemAsOrganizationPartOf) throws Exception {
		AsOrganizationPartOf objAsOrganizationPartOf = null;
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
		// statusCode's code attribute and effectiveTime's value attribute are copied as plain
		// strings, so this effective time is not parsed into a Date, unlike the header times.
		Element elemStatusCode = XmlInspector.getSpecificElementByName(elemAsOrganizationPartOf, "statusCode", NS_Cda);
		if (elemStatusCode != null)
			objAsOrganizationPartOf.setStatusCode(XmlInspector.getAttributeValue(elemStatusCode, "code"));
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemAsOrganizationPartOf, "effectiveTime", NS_Cda);
		if (elemEffectiveTime != null)
			objAsOrganizationPartOf.setEffectiveTime(XmlInspector.getAttributeValue(elemEffectiveTime, "value"));
		
		return objAsOrganizationPartOf;
	}

	/**
	 * The local list shadows the field. Only descriptors that are not null reach
	 * this.objCountryCodeList.
	 */
	private void mapCountryCodes() throws Exception {
		ArrayList<Element> objCountryCodeList = new ArrayList<>();
		XmlInspector.getSpecificElementsByName(objCountryCodeList, xmlDocument.getDocumentElement(), "realmCode", NS_Cda);
		for (Element elemCountryCode : objCountryCodeList) {
			ConceptDescriptor objCountryCode = CdaUtilities.createConceptDescriptor(elemCountryCode);
			if (objCountryCode != null)
				this.objCountryCodeList.add(objCountryCode);
		}
	}

	/**
	 * Reads the code attribute of the root's languageCode child; no validation or normalisation is
	 * applied.
	 */
	private void mapLanguageCode() throws Exception {
		strLocale = XmlInspector.getAttributeValueFromChildByNameAndAttribute(xmlDocument.getDocumentElement(), "languageCode", NS_Cda, "code");
	}

	/**
	 * setId and the document id below are both built by createIdentifer from a single element
	 * looked up by name under the root.
	 */
	private void mapSetId() throws Exception {
		Element elemIdentifier = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "setId", NS_Cda);
		objSetId = CdaUtilities.createIdentifer(elemIdentifier);
	}

	private void mapDocumentId() throws Exception {
		Element elemIdentifier = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "id", NS_Cda);
		objId = CdaUtilities.createIdentifer(elemIdentifier);
	}

	/**
	 * objCode keeps the whole descriptor of the root's code element and strTypeCode only its code
	 * value.
	 */
	private void mapTypeCode() throws Exception {
		Element elemCode = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "code", NS_Cda);
		objCode = CdaUtilities.createConceptDescriptor(elemCode);
		strTypeCode = objCode.getCode();
	}

	/**
	 * Title is the text returned for the title element below the root.
	 */
	private void mapTitle() throws Exception {
		strTitle = XmlInspector.getContentByElementNameNS(xmlDocument.getDocumentElement(), "title", NS_Cda);
	}

	/**
	 * The raw effectiveTime value attribute is parsed once here, and only the Date is stored.
	 */
	private void mapEffectiveTime() throws Exception {
		String strEffectiveTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(xmlDocument.getDocumentElement(), "effectiveTime", NS_Cda, "value");
		datEffectiveTime = DateTimeUtilities.getDate(strEffectiveTime);
	}

	/**
	 * The version number stays the raw value attribute string and is not converted to a number.
	 */
	private void mapVersionNumber() throws Exception {
		strVersionNumber = XmlInspector.getAttributeValueFromChildByNameAndAttribute(xmlDocument.getDocumentElement(), "versionNumber", NS_Cda, "value");
	}

	private void mapConfidentialityCode() throws Exception {
		strConfidentialityCode = XmlInspector.getAttributeValueFromChildByNameAndAttribute(xmlDocument.getDocumentElement(), "confidentialityCode", NS_Cda, "code");
	}

	/**
	 * Builds a new patient DTO from recordTarget/patientRole: identifiers, address, name parts,
	 * gender, birth time, marital status and religion. It then creates one PID per id, with domain
	 * flags looked up from the general code system.
	 */
	private void mapPatient() throws Exception {
		
		objPatient = new EhrPatientClientDto();
		
		// Extract the relevant nodes
		Element elemPatientRole = XmlInspector.getSpecificElementByNameAndParent(xmlDocument.getDocumentElement(), "recordTarget", "patientRole", NS_Cda, false);
		
		// Every id under patientRole becomes an Identifier, and this list drives the PID loop
		// below. A patient with three ids therefore gets three PIDs, in the order the lookup
		// returned the ids.
		ArrayList<Element> objElemIdList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemIdList, elemPatientRole, "id", NS_Cda);
		ArrayList<Identifier> objIdList = new ArrayList<Identifier>();
		for (Element elemId : objElemIdList) {
			objIdList.add(CdaUtilities.createIdentifer(elemId));
		}
		// mapAddr always returns a new Addr, so the address getters used further down never see a
		// null Addr, even when patientRole has no addr element.
		Element elemAddr = XmlInspector.getSpecificElementByName(elemPatientRole, "addr", NS_Cda);
		Addr objAddr = mapAddr(elemAddr);
		
		Element elemPatient = XmlInspector.getSpecificElementByName(elemPatientRole, "patient", NS_Cda);
		Element elemName = XmlInspector.getSpecificElementByName(elemPatient, "name", NS_Cda);
		
		// Extract data
		String strFamily = XmlInspector.getContentByElementNameNS(elemName, "family", NS_Cda);
		String strGiven = XmlInspector.getContentByElementNameNS(elemName, "given", NS_Cda);
		String strSuffix = XmlInspector.getContentByElementNameNS(elemName, "suffix", NS_Cda);
		String strPrefix = XmlInspector.getContentByElementNameNS(elemName, "prefix", NS_Cda);
		// Gender and birth time are read from the patient element, while marital status and
		// religion are read from patientRole.
		String strSex = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemPatient, "administrativeGenderCode", NS_Cda, "code");
		String strBirthTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemPatient, "birthTime", NS_Cda, "value");
		String strMaritalStatus = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemPatientRole, "maritalStatusCode", NS_Cda, "code");
		String strReligion = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemPatientRole, "religiousAffiliationCode", NS_Cda, "code");
		
		// Create destination data
		
		objPatient.setFamilyName(strFamily);
		objPatient.setGivenName(strGiven);
		objPatient.setNamePrefix(strPrefix);
		objPatient.setNameSuffix(strSuffix);
		// The birth time goes to the DTO as the raw value string; it is not parsed like the other
		// times.
		objPatient.setBirthdate(strBirthTime);
		objPatient.setZip(objAddr.getPostalCode());
		objPatient.setStreetAddress(objAddr.getStreetAddress());
		objPatient.setState(objAddr.getState());
		objPatient.setCity(objAddr.getCity());
		objPatient.setCountry(objAddr.getCountry());
		objPatient.setSex(strSex);
		objPatient.setMaritalStatus(strMaritalStatus);
		objPatient.setReligion(strReligion);
		// These two settings are constants, identical for every patient converted here, and do not
		// depend on the document.
		objPatient.setSubsetPatIdBehavior(2);
		objPatient.setAllowRemoteSubmit(true);
				
		// Create list of PID
		ArrayList<EhrPIDClientDto> objPidList = new ArrayList<EhrPIDClientDto>();
		objPatient.setPid(objPidList);
		for (Identifier objId : objIdList) {
			// The id's extension becomes the patient ID, and its root becomes the domain's
			// universal ID with type ISO. For example, root R and extension E give PID E in domain
			// R.
			EhrPIDClientDto objPid = new EhrPIDClientDto();
			objPid.setPatientID(objId.getExtension());
			EhrDomainClientDto objDomain = new EhrDomainClientDto();
			objDomain.setAuthUniversalID(objId.getRoot());
			objPid.setDomain(objDomain);
			objDomain.setAuthUniversalIDType("ISO");
			
			objPidList.add(objPid);
			
			// The general code system and its Domains collection are fetched again for every id
			// inside the loop. The domain registered under this id's root supplies its type list,
			// and XDS, PI, HC_ID and LG_ID each set their own flag, so one PID can carry several
			// flags.
			SpiritCodeSystem generel = new CSAccess(CodeSystemDef.general, null).cs();
			Domains domains = (Domains) generel.resolveHierarchical(new COBIteratorFilterClass(Domains.class));
			
			List<Domain.DomainType> types = domains.domain(objDomain.getAuthUniversalID()).types();
			
			if (types.contains(Domain.DomainType.XDS)) objPid.setFlagLocalXDS();
			if (types.contains(Domain.DomainType.PI)) objPid.setFlagLocalPI();
			if (types.contains(Domain.DomainType.HC_ID)) objPid.setFlagHC();
			if (types.contains(Domain.DomainType.LG_ID)) objPid.setFlagREG();
			
		}
	}
	
	/**
	 * Each address part becomes a one-element array even when the Addr field is null. A missing
	 * postal code therefore gives {null} rather than null.
	 */
	private void mapAddr(Element elemAddr, SpiritOrganisationClientDto objOrganization) throws Exception {
		
		Addr objAddr = mapAddr(elemAddr);
		
		objOrganization.setPostalCode(new String[] { objAddr.getPostalCode() });
		objOrganization.setStreet(new String[] { objAddr.getStreetAddress() });
		objOrganization.setLocality(new String[] { objAddr.getCity() });
		objOrganization.setState(new String[] { objAddr.getState() });

	}
	
	/**
	 * Requires objPerson.getPerson() to be non-null; mapAssignedEntity creates it before calling
	 * here. Like the organisation variant, each field is wrapped in a one-element array.
	 */
	private void mapAddr(Element elemAddr, MedicalPerson objPerson) throws Exception {
		
		Addr objAddr = mapAddr(elemAddr);
		
		objPerson.getPerson().setPostalCode(new String[] { objAddr.getPostalCode() });
		objPerson.getPerson().setStreet(new String[] { objAddr.getStreetAddress() });
		objPerson.getPerson().setLocality(new String[] { objAddr.getCity() });
		objPerson.getPerson().setState(new String[] { objAddr.getState() });

	}
		
	/**
	 * Reads country, state, city, postal code and streetAddressLine as text below the given addr
	 * element. A blank street line falls back to streetName and houseNumber, joined by
	 * CdaUtilities.appendText with a single space as separator.
	 */
	private Addr mapAddr(Element elemAddr) throws Exception {
	
		Addr objAddr = new Addr();
		
		// Extract data
		String strCountry = XmlInspector.getContentByElementNameNS(elemAddr, "country", NS_Cda);
		String strState = XmlInspector.getContentByElementNameNS(elemAddr, "state", NS_Cda);
		String strCity = XmlInspector.getContentByElementNameNS(elemAddr, "city", NS_Cda);
		String strPostalCode = XmlInspector.getContentByElementNameNS(elemAddr, "postalCode", NS_Cda);
		String strStreetAddress = XmlInspector.getContentByElementNameNS(elemAddr, "streetAddressLine", NS_Cda);
		
		if(strStreetAddress == null || strStreetAddress.equals("")) {
			// No streetAddressLine element.
			// Try streetName and houseNumber
			String strStreetName = XmlInspector.getContentByElementNameNS(elemAddr, "streetName", NS_Cda);
			String strHouseNumber = XmlInspector.getContentByElementNameNS(elemAddr, "houseNumber", NS_Cda);
			strStreetAddress = CdaUtilities.appendText(strStreetName, strHouseNumber, " ");
		}
		
		// write data
		objAddr.setCountry(strCountry);
		objAddr.setState(strState);
		objAddr.setCity(strCity);
		objAddr.setPostalCode(strPostalCode);
		objAddr.setStreetAddress(strStreetAddress);
		
		return objAddr;

	}
	
	/**
	 * Appends each telecom value to one of the person's arrays according to its scheme prefix and
	 * use attribute. Empty values, and values without a tel: or mailto: prefix, are dropped.
	 */
	private void mapTelecom(final Element elemParent, MedicalPerson objPerson) throws Exception {
		ArrayList<Element> objTelecomList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objTelecomList, elemParent, "telecom", NS_Cda);
		for(Element elemTelecom : objTelecomList) {
			// Extract data
			String strValue = XmlInspector.getAttributeValue(elemTelecom, "value");
			String strUse = XmlInspector.getAttributeValue(elemTelecom, "use");
			// Convert data
			if(strValue != null && !strValue.equals("")) {
				// replace removes every occurrence of the prefix text, not only the leading one.
				// For example, value tel:+1 555 with use MC appends +1 555 to the mobile array.
				if(strValue.startsWith("tel:")) {
					strValue = strValue.replace("tel:", "");
					// A use other than exactly MC, HP, WP or PG, such as a combined HP WP, matches
					// no branch, and that number is not stored.
					if(strUse != null && !strUse.equals("")) {
						if(strUse.equals("MC")) {
							objPerson.getPerson().setMobile(extendStringArray(objPerson.getPerson().getMobile(), strValue));
						} else if(strUse.equals("HP")) {
							objPerson.getPerson().setHomePhone(extendStringArray(objPerson.getPerson().getHomePhone(), strValue));
						} else if(strUse.equals("WP")) {
							objPerson.getPerson().setTelephoneNumber(extendStringArray(objPerson.getPerson().getTelephoneNumber(), strValue));
						} else if(strUse.equals("PG")) {
							objPerson.getPerson().setPager(extendStringArray(objPerson.getPerson().getPager(), strValue));
						}
					} else {
						// A tel: value without a use attribute counts as a work telephone and
						// joins the same array as use WP.
						objPerson.getPerson().setTelephoneNumber(extendStringArray(objPerson.getPerson().getTelephoneNumber(), strValue));
					}
				} else if(strValue.startsWith("mailto:")) {
					strValue = strValue.replace("mailto:", "");
					// E-mail addresses accumulate in the mail array, so a person with two mailto:
					// telecoms keeps both.
					objPerson.getPerson().setMail(extendStringArray(objPerson.getPerson().getMail(), strValue));
				}
			}
		}
	}
	
	/**
	 * Organisations keep every tel: number, and use attributes are not read. Only one e-mail
	 * survives: setEmail replaces the previous value, so the last mailto: in lookup order wins.
	 */
	private void mapTelecom(final Element elemParent, SpiritOrganisationClientDto objOrganization) throws Exception {
	
		ArrayList<Element> objTelecomList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objTelecomList, elemParent, "telecom", NS_Cda);
		for(Element elemTelecom : objTelecomList) {
			// Extract data
			String strValue = XmlInspector.getAttributeValue(elemTelecom, "value");
			// Convert data
			if(strValue != null && !strValue.equals("")) {
				if(strValue.startsWith("tel:")) {
					strValue = strValue.replace("tel:", "");
					objOrganization.setTelephoneNumber(extendStringArray(objOrganization.getTelephoneNumber(), strValue));
				} else if(strValue.startsWith("mailto:")) {
					strValue = strValue.replace("mailto:", "");
					objOrganization.setEmail(strValue);
				}
			}
		}
		
	}
	
	/**
	 * Given, family and prefix texts fill the given-name, surname and title arrays, and a part
	 * with no non-empty text is set to null through convertList. Nothing is written when the name
	 * element is missing, so values from an earlier mapping of the same person stay.
	 */
	private void mapName(Element elemParent, MedicalPerson objPerson) throws Exception {
		Element elemName = XmlInspector.getSpecificElementByName(elemParent, "name", NS_Cda);
		if(elemName != null) {
			ArrayList<Element> objGivenNodeList = new ArrayList<Element>();
			XmlInspector.getSpecificElementsByName(objGivenNodeList, elemName, "given", NS_Cda);
			objPerson.getPerson().setGivenName(convertList(objGivenNodeList));
			ArrayList<Element> objSurnameNodeList = new ArrayList<Element>();
			XmlInspector.getSpecificElementsByName(objSurnameNodeList, elemName, "family", NS_Cda);
			objPerson.getPerson().setSurname(convertList(objSurnameNodeList));
			ArrayList<Element> objPrefixNodeList = new ArrayList<Element>();
			XmlInspector.getSpecificElementsByName(objPrefixNodeList, elemName, "prefix", NS_Cda);
			objPerson.getPerson().setTitle(convertList(objPrefixNodeList));
		}
	}
	
	/**
	 * Skips empty text content. For example, given elements Anna, empty and Maria give {Anna,
	 * Maria}. When nothing survives, convertListToArray returns null.
	 */
	private String[] convertList(ArrayList<Element> objElemList) throws Exception {
		ArrayList<String> objStringList = new ArrayList<String>();
		for(Element elemEntry : objElemList) {
			String strValue = elemEntry.getTextContent();
			if(strValue != null && !strValue.equals("")) {
				objStringList.add(strValue);
			}
		}
		return convertListToArray(objStringList);
	}
	
	/**
	 * Copies the strings into an array of the same size and order. Null or empty input yields
	 * null, which callers pass straight to the DTO setters.
	 */
	private String[] convertListToArray(ArrayList<String> objStringList) throws Exception {
		if(objStringList != null && !objStringList.isEmpty()) {
			String[] strArray = new String[objStringList.size()];
			for(int i = 0; i < objStringList.size(); i++) {
				String strValue = objStringList.get(i);
				strArray[i] = strValue;
			}
			return strArray;
		}
		else
			return null;
	}
	
	/**
	 * Returns a new array one element longer with the new value at the end. For example, {111,
	 * 222} plus 333 gives {111, 222, 333}, and a null or zero-length start gives {333}. The array
	 * passed in is only read.
	 */
	private String[] extendStringArray(String[] strInitialArray, String strNewValue) throws Exception {
		if(strInitialArray != null && strInitialArray.length > 0) {
			String[] strNewArray = new String[strInitialArray.length + 1];
			for(int i = 0; i < strInitialArray.length; i++) {
				String strValue = strInitialArray[i];
				strNewArray[i] = strValue;
			}
			strNewArray[strNewArray.length - 1] = strNewValue;
			return strNewArray;
		}
		else
			return new String[] { strNewValue };
	}
	
	/**
	 * Only inFulfillmentOf elements that contain an order produce an InFulfillmentOf. Its typeCode
	 * comes from the outer element, while moodCode, classCode and every id come from the order.
	 */
	private void mapInFulfillmentOf() throws Exception {
		ArrayList<Element> objInFulfillmentOfList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objInFulfillmentOfList, xmlDocument.getDocumentElement(), "inFulfillmentOf", NS_Cda);
		for(Element elemInFulfillmentOf : objInFulfillmentOfList) {
			String strTypeCode = XmlInspector.getAttributeValue(elemInFulfillmentOf, "typeCode");
			Element elemOrder = XmlInspector.getSpecificElementByName(elemInFulfillmentOf, "order", NS_Cda);
			if(elemOrder != null) {
				String strMoodCode = XmlInspector.getAttributeValue(elemOrder, "moodCode");
				String strClassCode = XmlInspector.getAttributeValue(elemOrder, "classCode");
				ArrayList<Element> objIdList = new ArrayList<Element>();
				XmlInspector.getSpecificElementsByName(objIdList, elemOrder, "id", NS_Cda);
				ArrayList<Identifier> objOrderIdList = new ArrayList<Identifier>();
				for(Element elemId : objIdList) {
					objOrderIdList.add(CdaUtilities.createIdentifer(elemId));
				}
				this.objInFulfillmentOfList.add(new InFulfillmentOf(strTypeCode, strClassCode, strMoodCode, objOrderIdList));
			}
		}
	}
	
	/**
	 * Each relatedDocument yields one RelatedDocument. Ids are taken from its parentDocument
	 * child, and the list is simply empty when there are none.
	 */
	private void mapRelatedDocument() throws Exception {
		ArrayList<Element> objRelatedDocumentList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objRelatedDocumentList, xmlDocument.getDocumentElement(), "relatedDocument", NS_Cda);
		for(Element elemRelatedDocument : objRelatedDocumentList) {
			// Extract data
			String strTypeCode = XmlInspector.getAttributeValue(elemRelatedDocument, "typeCode");
			ArrayList<Element> objElemIdList = new ArrayList<Element>();
			XmlInspector.getSpecificElementsByNameAndParent(objElemIdList, elemRelatedDocument, "parentDocument", "id", NS_Cda, false);
			ArrayList<Identifier> objIdList = new ArrayList<Identifier>();
			for (Element elemId : objElemIdList) {
				objIdList.add(CdaUtilities.createIdentifer(elemId));
			}
			
			this.objRelatedDocumentList.add(new RelatedDocument(objIdList, strTypeCode));
		}
	}

	/**
	 * objEncounter stays null unless both componentOf and its encompassingEncounter exist.
	 */
	private void mapEncompassingEncounter() throws Exception {
		
		Element elemComponentOf = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "componentOf", NS_Cda);
		if(elemComponentOf != null) {

			Element elemEncompassingEncounter = XmlInspector.getSpecificElementByName(elemComponentOf, "encompassingEncounter", NS_Cda);
			if(elemEncompassingEncounter != null) {
				
				ArrayList<Element> objElemIdList = new ArrayList<Element>();
				XmlInspector.getSpecificElementsByName(objElemIdList, elemEncompassingEncounter, "id", NS_Cda);
				ArrayList<Identifier> objIdList = new ArrayList<Identifier>();
				for (Element elemId : objElemIdList) {
					Identifier objId = CdaUtilities.createIdentifer(elemId);
					objIdList.add(objId);
				}
				// The encounter id list is only set when the encounter carries at least one id.
				objEncounter =  new EncompassingEncounter();
				if(objIdList != null && !objIdList.isEmpty()) {
					objEncounter.setEncounterIdList(objIdList);
				}
				
				// Admit and discharge times come only from the low and high children of
				// effectiveTime; a plain value attribute on effectiveTime is not read here.
				Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemEncompassingEncounter, "effectiveTime", NS_Cda);
				String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
				String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
				
				objEncounter.setAdmitDateTime(DateTimeUtilities.getDate(strDateFrom));
				objEncounter.setDischargeDateTime(DateTimeUtilities.getDate(strDateTo));
				
				Element elemCode = XmlInspector.getSpecificElementByName(elemEncompassingEncounter, "code", NS_Cda);
				objEncounter.setCode(CdaUtilities.createConceptDescriptor(elemCode));
				
				Element elemDischargeDispositionCode = XmlInspector.getSpecificElementByName(elemEncompassingEncounter, "dischargeDispositionCode", NS_Cda);
				objEncounter.setDischargeDispositionCode(CdaUtilities.createConceptDescriptor(elemDischargeDispositionCode));
				
				// location/healthCareFacility/serviceProviderOrganization is mapped like any other
				// organisation. The HealthcareFacility wrapper is created even when
				// mapOrganization returns null.
				Element elemHealthcareFacility = XmlInspector.getSpecificElementByNameAndParent(elemEncompassingEncounter, "location", "healthCareFacility", NS_Cda);
				Element elemOrganization = XmlInspector.getSpecificElementByName(elemHealthcareFacility, "serviceProviderOrganization", NS_Cda);
				SpiritOrganisationClientDto objHealthcareFacility = mapOrganization(elemOrganization);
				objEncounter.setHealthcareFacility(new HealthcareFacility(objHealthcareFacility));
				
			}
		}
		
	}
	
	/**
	 * Each mapper adds at most one section, and only when it finds its section, so objSectionList
	 * follows this call order rather than the document order. Narrative and coded mappers with
	 * different template roots both run, so a document can yield, for example, both an
	 * AdvanceDirectivesSection and a CodedAdvanceDirectivesSection.
	 */
	private void mapSections() throws Exception {
		mapAllergiesSection();
		mapReferralDiagnosisSection();
		mapHospitalAdmissionDiagnosisSection();
		mapEncounterResultsSection();
		mapDischargeDiagnosisSection();
		mapResolvedProblemsSection();
		mapActiveProblemsSection();
		mapProceduresSection();
		mapProceduresInterventionsSection();
		mapCodedAdvanceDirectivesSection();
		mapCodedVitalSignsSection();
		mapTransportModeSection();
		mapPregnancyHistorySection();
		mapCodedSocialHistorySection();
		mapAcuityAssessmentSection();
		mapMedicationsSection();
		mapDispensationSection();
		mapPrescriptionSection();
		mapPharmaceuticalAdviceSection();     
		mapMedicationsAdministeredSection();
		mapHospitalDischargeMedicationsSection();
		mapAdmissionMedicationHistorySection();
		mapImmunizationRecommendationsSection();
		mapImmunizationsSection();
		mapIntravenousFluidsAdministeredSection();
		mapEDDispositionSection();
		mapAssessmentsSection();
		mapCodedResultsSection();
		mapEDDiagnosisSection();
		mapCodedFamilyMedicalHistorySection();
		mapCancerDiagnosisSection();
		mapPayersSection();
		mapPainScoreSection();
		mapAbdomenSection();
		mapAdvanceDirectivesSection();
		mapAgeSection();
		mapAssessmentPlanSection();
		mapBMISection();
		mapBreastSection();
		mapCarePlanSection();
		mapChestWallSection();
		mapChiefComplaintSection();
		mapDischargeDietSection();
		mapEarsNoseMouthThroatSection();
		mapEarsSection();
		mapEDConsulationsSection();
		mapEndocrineSystemSection();
		mapExtremitiesSection();
		mapEyesSection();
		mapFamilyMedicalHistorySection();
		mapFunctionalStatusSection();
		mapGeneralAppearanceSection();
		mapGenitaliaSection();
		mapHeadSection();
		mapHeartSection();
		mapHospitalCourseSection();
		mapHospitalStudiesSummarySection();
		mapIntegumentarySystemSection();
		mapLymphaticSystemSection();
		mapMouthThroatTeethSection();
		mapMusculoskeletalSystemSection();
		mapNeckSection();
		mapNeurologicSystemSection();
		mapNoseSection();
		mapPhysicalExaminationSection();
		mapPresentIllnissSection();
		mapProgressNoteSection();
		mapReasonForReferralSection();
		mapReasonForVisitSection();
		mapRectumSection();
		mapReferralSourceSection();
		mapRespiratorySystemSection();
		mapResultsSection();
		mapSocialHistorySection();
		mapSurgeriesListSection();
		mapSystemsReviewSection();
		mapThoraxLungsSection();
		mapVesselsSection();
		mapVisibleImplantedMedicalDevicesSection();
		mapVitalSignsSection();
		mapDischargeStatusSection();
		mapDischargeDispositionSection();
		mapHistoryOfInfectionsSection();
		mapMedicalDevicesSection();
		mapHistoryOfSurgicalProceduresSection();
		mapPainAssessmentPanelSection();
		mapPhysicalExaminationWithSubSections();
	}

    /**
     * map History of Surgical procedures section
     * @throws Exception
     */
    private void mapHistoryOfSurgicalProceduresSection() throws Exception {

        // The path descends from the root through structuredBody to a section whose templateId has
        // the given root, and the trailing /.. steps back up to that section. Because the depth is
        // fixed, it targets sections placed directly in the body.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.16.2.2"
                + "']/..";

        SurgicalProceduresHistorySection objSection =
                new SurgicalProceduresHistorySection();

        // mapNarrativeTextSection fills the title and text and reports whether a section matched.
        // When it returns false the object is dropped, so absent sections leave nothing in
        // objSectionList.
        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Discharge Disposition section
     * @throws Exception
     */
    private void mapDischargeDispositionSection() throws Exception {

        // The same path shape as the surgical procedures history section with another root. Only
        // the root literal and the section class differ between these top-level narrative mappers,
        // so adding one means copying this shape.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.32"
                + "']/..";

        DischargeDispositionSection objSection =
                new DischargeDispositionSection();

        // Discharge disposition is only read as narrative text; the coded ED disposition is a
        // separate mapper with its own root and entry mapping.
        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map History of Infections section
     * @throws Exception
     */
    private void mapHistoryOfInfectionsSection() throws Exception {

        // This root and the Extremities root differ only in a trailing segment. Each mapper tests
        // its own full literal and creates its own section class.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.16.2.1.1"
                + "']/..";

        HistoryOfInfectionsSection objSection =
                new HistoryOfInfectionsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Medical Devices section
     * @throws Exception
     */
    private void mapMedicalDevicesSection() throws Exception {

        // The medical devices section and the visible implanted devices section use different
        // roots, so one document may produce both.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.5.3.5"
                + "']/..";

        MedicalDevicesSection objSection =
                new MedicalDevicesSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Discharge status section
     * @throws Exception
     */
    private void mapDischargeStatusSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.21.2.12"
                + "']/..";

        DischargeStatusSection objSection =
                new DischargeStatusSection();

        // As with the other narrative mappers, an unmatched path adds nothing, and a path that
        // cannot be evaluated throws out of the constructor, because the narrative helper does not
        // catch exceptions.
        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Vital Signs section
     * @throws Exception
     */
    private void mapVitalSignsSection() throws Exception {

        // Vital signs may appear twice in the result: a section with this root directly in the
        // body is added here, while one nested under the physical examination is added to that
        // section's subsection list by the overload with a parent element.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.25"
                + "']/..";

        VitalSignsSection objSection =
                new VitalSignsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Visible Implanted Medical Devices section
     * @throws Exception
     */
    private void mapVisibleImplantedMedicalDevicesSection() throws Exception {

        // The nested overload of this mapper reads the same root below the physical examination
        // section and fills that section's subsection list.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.48"
                + "']/..";

        VisibleImplantedMedicalDevicesSection objSection =
                new VisibleImplantedMedicalDevicesSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Vessels section
     * @throws Exception
     */
    private void mapVesselsSection() throws Exception {

        // A vessels section nested inside the physical examination is not reached by this
        // body-level path; the overload taking a parent element handles it.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.33"
                + "']/..";

        VesselsSection objSection =
                new VesselsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Thorax Lungs section
     * @throws Exception
     */
    private void mapThoraxLungsSection() throws Exception {

        // The same root is searched below the physical examination section by the overload, so
        // placement in the document decides which list the section joins.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.26"
                + "']/..";

        ThoraxLungsSection objSection =
                new ThoraxLungsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Respiratory System section
     * @throws Exception
     */
    private void mapRespiratorySystemSection() throws Exception {

        // The top-level and nested mappers use the same root and the same section class; only the
        // search start and the target list differ.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.30"
                + "']/..";

        RespiratorySystemSection objSection =
                new RespiratorySystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Rectum section
     * @throws Exception
     */
    private void mapRectumSection() throws Exception {

        // A rectum section found here becomes a top-level entry in objSectionList.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.37"
                + "']/..";

        RectumSection objSection =
                new RectumSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Nose section
     * @throws Exception
     */
    private void mapNoseSection() throws Exception {

        // The nose root is also used by the nested overload that
        // mapPhysicalExaminationWithSubSections calls.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.22"
                + "']/..";

        NoseSection objSection =
                new NoseSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Neurologic System section
     * @throws Exception
     */
    private void mapNeurologicSystemSection() throws Exception {

        // This top-level mapper runs in mapSections well before the physical examination mapper,
        // but neither depends on the other.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.35"
                + "']/..";

        NeurologicSystemSection objSection =
                new NeurologicSystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Neck section
     * @throws Exception
     */
    private void mapNeckSection() throws Exception {

        // A neck section is read as title and narrative only; no entries are mapped for it.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.24"
                + "']/..";

        NeckSection objSection =
                new NeckSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Musculoskeletal system section
     * @throws Exception
     */
    private void mapMusculoskeletalSystemSection() throws Exception {

        // The body-level form of the musculoskeletal mapper; a copy nested under the physical
        // examination is handled separately.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.34"
                + "']/..";

        MusculoskeletalSystemSection objSection =
                new MusculoskeletalSystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Mouth Throat Teeth section
     * @throws Exception
     */
    private void mapMouthThroatTeethSection() throws Exception {

        // Mouth, throat and teeth has its own root, distinct from the combined
        // ears-nose-mouth-throat root used by the section of that name.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.23"
                + "']/..";

        MouthThroatTeethSection objSection =
                new MouthThroatTeethSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Lymphatic section
     * @throws Exception
     */
    private void mapLymphaticSystemSection() throws Exception {

        // The lymphatic section has the same top-level and nested handling as the other
        // examination parts.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.32"
                + "']/..";

        LymphaticSystemSection objSection =
                new LymphaticSystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Integumentary System section
     * @throws Exception
     */
    private void mapIntegumentarySystemSection() throws Exception {

        // When the integumentary section is nested under the physical examination, only the
        // overload with a parent element finds it.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.17"
                + "']/..";

        IntegumentarySystemSection objSection =
                new IntegumentarySystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Heart section
     * @throws Exception
     */
    private void mapHeartSection() throws Exception {

        // A heart section in the body becomes a top-level HeartSection here.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.29"
                + "']/..";

        HeartSection objSection =
                new HeartSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Head section
     * @throws Exception
     */
    private void mapHeadSection() throws Exception {

        // The head root is shared by this mapper and its nested overload.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.18"
                + "']/..";

        HeadSection objSection =
                new HeadSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Genitalia section
     * @throws Exception
     */
    private void mapGenitaliaSection() throws Exception {

        // A genitalia section is read as narrative only, at body level here and below the
        // examination in the overload.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.36"
                + "']/..";

        GenitaliaSection objSection =
                new GenitaliaSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map General Appearance section
     * @throws Exception
     */
    private void mapGeneralAppearanceSection() throws Exception {

        // General appearance is also the second subsection probed below the physical examination.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.16"
                + "']/..";

        GeneralAppearanceSection objSection =
                new GeneralAppearanceSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Eyes section
     * @throws Exception
     */
    private void mapEyesSection() throws Exception {

        // The eyes root is reused unchanged by the overload that searches below a parent section.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.19"
                + "']/..";

        EyesSection objSection =
                new EyesSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Extremities section
     * @throws Exception
     */
    private void mapExtremitiesSection() throws Exception {

        // The extremities root is a prefix of the history-of-infections root, but each mapper
        // carries its own full literal.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.16.2.1"
                + "']/..";

        ExtremitiesSection objSection =
                new ExtremitiesSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Endocrine System section
     * @throws Exception
     */
    private void mapEndocrineSystemSection() throws Exception {

        // The body-level endocrine mapper; the nested overload fills the examination's subsection
        // list instead.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.25"
                + "']/..";

        EndocrineSystemSection objSection =
                new EndocrineSystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Ears section
     * @throws Exception
     */
    private void mapEarsSection() throws Exception {

        // The ears root differs from the combined ears-nose-mouth-throat root, so both sections
        // can be present at the same time.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.21"
                + "']/..";

        EarsSection objSection =
                new EarsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Ears Nose Mouth Throat section
     * @throws Exception
     */
    private void mapEarsNoseMouthThroatSection() throws Exception {

        // The combined section has its own class and root, separate from the single ears, nose and
        // mouth mappers.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.20"
                + "']/..";

        EarsNoseMouthThroatSection objSection =
                new EarsNoseMouthThroatSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Chest Wall section
     * @throws Exception
     */
    private void mapChestWallSection() throws Exception {

        // The chest wall section exists in top-level and nested forms, like the other examination
        // parts.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.27"
                + "']/..";

        ChestWallSection objSection =
                new ChestWallSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Breast section
     * @throws Exception
     */
    private void mapBreastSection() throws Exception {

        // A breast section directly in the body is found here, and one under the physical
        // examination by the overload.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.28"
                + "']/..";

        BreastSection objSection =
                new BreastSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Abdomen section
     * @throws Exception
     */
    private void mapAbdomenSection() throws Exception {

        // Abdomen is read as title and text only, in both its top-level and nested forms.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.31"
                + "']/..";

        AbdomenSection objSection =
                new AbdomenSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Systems Review section
     * @throws Exception
     */
    private void mapSystemsReviewSection() throws Exception {

        // The systems review section has no nested counterpart in this class.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.18"
                + "']/..";

        SystemsReviewSection objSection =
                new SystemsReviewSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Surgeries List section
     * @throws Exception
     */
    private void mapSurgeriesListSection() throws Exception {

        // Surgeries list and surgical procedures history use different roots and section classes,
        // so a document may produce both.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.11"
                + "']/..";

        SurgeriesListSection objSection =
                new SurgeriesListSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Results section
     * @throws Exception
     */
    private void mapResultsSection() throws Exception {

        // The narrative results section differs from the coded results section, which has another
        // root and maps procedure entries.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.27"
                + "']/..";

        ResultsSection objSection =
                new ResultsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map ReferralSource section
     * @throws Exception
     */
    private void mapReferralSourceSection() throws Exception {
        // Referral source is read as narrative only, from a section directly in the body.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.3"
                + "']/..";

        ReferralSourceSection objSection =
                new ReferralSourceSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Progress note section
     * @throws Exception
     */
    private void mapProgressNoteSection() throws Exception {
        // A progress note section contributes only its title and narrative text.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.7"
                + "']/..";

        ProgressNoteSection objSection =
                new ProgressNoteSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Present illness section
     * @throws Exception
     */
    private void mapPresentIllnissSection() throws Exception {
        // Present illness is read as narrative; the method name spells it differently, but the
        // section class is PresentIllnessSection.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.4"
                + "']/..";

        PresentIllnessSection objSection =
                new PresentIllnessSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

  /**
   * Maps "Physical Examination" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapPhysicalExaminationSection() throws Exception {
    // This narrative physical examination root differs from the root that
    // mapPhysicalExaminationWithSubSections searches, so the two mappers find different sections.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.24" + "']/..";
    PhysicalExaminationSection objSection = new PhysicalExaminationSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Hospital Studies Summary" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapHospitalStudiesSummarySection() throws Exception {
    // The hospital studies summary is read as narrative text only.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.29" + "']/..";
    HospitalStudiesSummarySection objSection = new HospitalStudiesSummarySection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Hospital Course" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapHospitalCourseSection() throws Exception {
    // The hospital course narrative is added when its section is present in the body.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.5" + "']/..";
    HospitalCourseSection objSection = new HospitalCourseSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Functional Status" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapFunctionalStatusSection() throws Exception {
    // Functional status has only this narrative mapper; no entries are read for it.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.17" + "']/..";
    FunctionalStatusSection objSection = new FunctionalStatusSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Family Medical History" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapFamilyMedicalHistorySection() throws Exception {
    // The narrative family history differs from the coded family history, which has another root
    // and maps organizer entries.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.14" + "']/..";
    FamilyMedicalHistorySection objSection = new FamilyMedicalHistorySection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "ED Consultations" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapEDConsulationsSection() throws Exception {
    // ED consultations is read as narrative text from a body-level section.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.8" + "']/..";
    EDConsultationsSection objSection = new EDConsultationsSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Discharge Diet" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapDischargeDietSection() throws Exception {
    // Discharge diet contributes only its title and narrative text.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.33" + "']/..";
    DischargeDietSection objSection = new DischargeDietSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "ChiefComplaint" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapChiefComplaintSection() throws Exception {
    // The reason-for-visit root extends this chief complaint root with one more segment; each
    // mapper compares its own full literal and creates its own section class.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.1" + "']/..";
    ChiefComplaintSection objSection = new ChiefComplaintSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Care Plan" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapCarePlanSection() throws Exception {
    // Care plan is read as narrative only.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.31" + "']/..";
    CarePlanSection objSection = new CarePlanSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Pain Assessment Panel" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapPainAssessmentPanelSection() throws Exception {
    // The pain assessment panel differs from the pain score section, which maps observation
    // entries under another root.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.20.2.4" + "']/..";
    PainAssessmentPanelSection objSection = new PainAssessmentPanelSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "BMI" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapBMISection() throws Exception {
    // BMI is read as a narrative section; its value is not parsed into a number here.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.6.6.1.2.1.19376.1.5.3.3.1.7.54" + "']/..";
    BMISection objSection = new BMISection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Assessment Plan" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapAssessmentPlanSection() throws Exception {
    // The narrative assessment plan differs from the coded assessments section, which maps
    // organizers under another root.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.5" + "']/..";
    AssessmentPlanSection objSection = new AssessmentPlanSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Age" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapAgeSection() throws Exception {
    // Age is read as a narrative section; no numeric value is extracted.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.6.6.1.2.1.19376.1.5.3.3.1.7.53" + "']/..";
    AgeSection objSection = new AgeSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Advance Directives" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapAdvanceDirectivesSection() throws Exception {
    // The narrative advance directives have a coded counterpart with a different root that maps
    // observation entries.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.34" + "']/..";
    AdvanceDirectivesSection objSection = new AdvanceDirectivesSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Reason for Visit" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapReasonForVisitSection() throws Exception {
    // Reason for visit, with its own root and class, separate from the chief complaint.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.1.1" + "']/..";
    ReasonForVisitSection objSection = new ReasonForVisitSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Reason for Referral" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapReasonForReferralSection() throws Exception {
    // Reason for referral is read as narrative only.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.1" + "']/..";
    ReasonForReferralSection objSection = new ReasonForReferralSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Social History" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapSocialHistorySection() throws Exception {
    // The narrative social history root is a prefix of the coded social history root, and both
    // mappers run.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.16" + "']/..";
    SocialHistorySection objSection = new SocialHistorySection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Abdomen" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapAbdomenSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // The path starts at the given parent with ./, so only component/section children of that
    // element are tested, and the namespace predicate sits on the section step. On a match, the
    // section goes into the list passed in, which is the physical examination's subsection list
    // for every caller here.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.31" + "']/..";
    AbdomenSection objSection = new AbdomenSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Breast" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapBreastSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // Same relative path shape as the abdomen subsection, with the breast root; the result joins
    // the caller's list, not objSectionList.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.28" + "']/..";
    BreastSection objSection = new BreastSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Chest Wall" section data in the XCDA into the BCDA object representation.
   *
   * @param objSectionList
   * @throws Exception
   */
  private void mapChestWallSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // The chest wall is probed under the given parent only, independent of any top-level chest
    // wall section.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.27" + "']/..";
    ChestWallSection objSection = new ChestWallSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Extremities" section data in the XCDA into the BCDA object representation.
   *
   * @param objSubSectionList
   * @throws Exception
   */
  private void mapExtremitiesSection(Element elemParentSection, ArrayList<Section> objSubSectionList)
    throws Exception {
    // The parameter here is named objSubSectionList, but it plays the same role as objSectionList
    // in the other overloads.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.16.2.1" + "']/..";
    ExtremitiesSection objSection = new ExtremitiesSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSubSectionList.add(objSection);
  }

  /**
   * Maps "Endocrine System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @throws Exception
   */
  private void mapEndocrineSystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The endocrine subsection is read with the relative path, so only sections below the given
    // parent can match.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.25" + "']/..";
    EndocrineSystemSection objSection = new EndocrineSystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Ears" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapEarsSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // The ears subsection and the combined ears-nose-mouth-throat subsection are probed
    // separately, so both may be added.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.21" + "']/..";
    EarsSection objSection = new EarsSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Ears, Nose, Mouth, Throat" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapEarsNoseMouthThroatSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The combined subsection runs before the separate ears, nose and mouth subsections in the
    // examination mapper.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.20" + "']/..";
    EarsNoseMouthThroatSection objSection = new EarsNoseMouthThroatSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Eyes" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapEyesSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // The eyes subsection is added to the caller's list when found below the parent.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.19" + "']/..";
    EyesSection objSection = new EyesSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "General Appearance" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapGeneralAppearanceSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // General appearance is searched relative to the parent section and added to the list the
    // caller passes.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.16" + "']/..";
    GeneralAppearanceSection objSection = new GeneralAppearanceSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Genitalia" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapGenitaliaSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The genitalia subsection uses the same root as its top-level form.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.36" + "']/..";
    GenitaliaSection objSection = new GenitaliaSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Head" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapHeadSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // The head subsection is probed below the parent, right after visible implanted devices in the
    // examination order.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.18" + "']/..";
    HeadSection objSection = new HeadSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Heart" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapHeartSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // The heart subsection is added to the caller's list only if a matching child section exists.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.29" + "']/..";
    HeartSection objSection = new HeartSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Integumentary System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapIntegumentarySystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The integumentary subsection is read with the shared relative path shape.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.17" + "']/..";
    IntegumentarySystemSection objSection = new IntegumentarySystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Lymphatic System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapLymphaticSystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The lymphatic subsection is found below the parent and appended to the caller's list.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.32" + "']/..";
    LymphaticSystemSection objSection = new LymphaticSystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Neurologic System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapNeurologicSystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The neurologic subsection uses the same root as its body-level mapper.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.35" + "']/..";
    NeurologicSystemSection objSection = new NeurologicSystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Neck" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapNeckSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The neck subsection is probed between mouth/throat/teeth and endocrine in the examination
    // order.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.24" + "']/..";
    NeckSection objSection = new NeckSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Musculoskeletal System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapMusculoskeletalSystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The musculoskeletal subsection is added to the caller's list when its root matches below the
    // parent.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.34" + "']/..";
    MusculoskeletalSystemSection objSection = new MusculoskeletalSystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Nose" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapNoseSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The nose subsection is searched relative to the given parent element.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.22" + "']/..";
    NoseSection objSection = new NoseSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

    private void mapMouthThroatTeethSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        // This subsection mapper has the same shape as the others, with the mouth, throat and
        // teeth root.
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.23" + "']/..";

        MouthThroatTeethSection objSection = new MouthThroatTeethSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapRectumSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        // The rectum subsection is appended to the caller's list, next to last in the examination
        // order.
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.37" + "']/..";

        RectumSection objSection = new RectumSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapRespiratorySystemSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        // The respiratory subsection is probed relative to the parent, after the heart subsection.
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.30" + "']/..";

        RespiratorySystemSection objSection = new RespiratorySystemSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapThoraxLungsSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        // The thorax and lungs subsection uses the same root as its top-level mapper.
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.26" + "']/..";

        ThoraxLungsSection objSection = new ThoraxLungsSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapVesselsSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        // The vessels subsection is found below the parent and added to the caller's list.
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.33" + "']/..";

        VesselsSection objSection = new VesselsSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapVisibleImplantedMedicalDevicesSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        // Visible implanted devices is probed third below the physical examination.
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.48" + "']/..";

       VisibleImplantedMedicalDevicesSection objSection = new VisibleImplantedMedicalDevicesSection();
       if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

	private void mapVitalSignsSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
	{
		// The vital signs subsection is probed first below the physical examination; the coded
		// vital signs section is a separate, body-level mapper.
		String strSPath = "./component/section[@xmlns='" + NS_Cda +
			"']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.3.25" + "']/..";

		VitalSignsSection objSection = new VitalSignsSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
    		objSectionList.add(objSection);
	}

	private void mapPhysicalExaminationWithSubSections() throws Exception
	{
		// This examination root differs from the narrative PhysicalExaminationSection root, so
		// this mapper and mapPhysicalExaminationSection look for different sections.
		String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda +
							"']/structuredBody/component/section" +
							"/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.15" + "']/..";

		CNode objCNode = new CNode(new CExpression(strSPath));

		// This lookup is not wrapped in a try/catch, so a path that cannot be evaluated throws out
		// of the constructor.
		Element elemSection = XmlInspector.compareNode(xmlDocument.getDocumentElement(), objCNode);
		if(elemSection != null)
		{
			// Only the subsection list of this object is filled; its own title and narrative text
			// are not read by this mapper. It is added even when no subsection matches.
			PhysicalExaminationWithSubSection objSection = new PhysicalExaminationWithSubSection();
			objSectionList.add(objSection);

			// Each call below appends to the list returned by getSubSectionList, so subsections
			// appear in this call order regardless of their order in the document.
			ArrayList<Section> objSubSectionList = objSection.getSubSectionList();
			mapVitalSignsSection(elemSection, objSubSectionList);
			mapGeneralAppearanceSection(elemSection, objSubSectionList);
			mapVisibleImplantedMedicalDevicesSection(elemSection, objSubSectionList);
			mapHeadSection(elemSection, objSubSectionList);
			mapEyesSection(elemSection, objSubSectionList);
			mapEarsNoseMouthThroatSection(elemSection, objSubSectionList);
			mapEarsSection(elemSection, objSubSectionList);
			mapNoseSection(elemSection, objSubSectionList);
			mapMouthThroatTeethSection(elemSection, objSubSectionList);
			mapNeckSection(elemSection, objSubSectionList);
			mapEndocrineSystemSection(elemSection, objSubSectionList);
			mapThoraxLungsSection(elemSection, objSubSectionList);
			mapChestWallSection(elemSection, objSubSectionList);
			mapBreastSection(elemSection, objSubSectionList);
			mapHeartSection(elemSection, objSubSectionList);
			mapRespiratorySystemSection(elemSection, objSubSectionList);
			mapAbdomenSection(elemSection, objSubSectionList);
			mapLymphaticSystemSection(elemSection, objSubSectionList);
			mapVesselsSection(elemSection, objSubSectionList);
			mapIntegumentarySystemSection(elemSection, objSubSectionList);
			mapMusculoskeletalSystemSection(elemSection, objSubSectionList);
			mapNeurologicSystemSection(elemSection, objSubSectionList);
			mapGenitaliaSection(elemSection, objSubSectionList);
			mapRectumSection(elemSection, objSubSectionList);
			mapExtremitiesSection(elemSection, objSubSectionList);
		}
	}

    /**
     * The relative variant: the path is evaluated from the given parent section. It returns true
     * and fills the object only when a section matches, and exceptions from the lookup propagate.
     */
    private boolean mapNarrativeTextSection(Element elemParentSection, String strSPath, NarrativeTextSection objSection) throws Exception
    {
        CNode objCNode = new CNode(new CExpression(strSPath));

        Element elemSection = XmlInspector.compareNode(elemParentSection, objCNode);
        if(elemSection != null)
        {
            mapNarrativeTextSection(elemSection, objSection);
            return true;
        }

        return false;
    }

    /**
     * The absolute variant: it evaluates the path from the document root, and it is used by the
     * top-level narrative mappers.
     */
    private boolean mapNarrativeTextSection(String strSPath, NarrativeTextSection objSection) throws Exception
    {
        CNode objCNode = new CNode(new CExpression(strSPath));

        Element elemSection = XmlInspector.compareNode(xmlDocument.getDocumentElement(), objCNode);
        if(elemSection != null)
        {
            mapNarrativeTextSection(elemSection, objSection);
            return true;
        }

        return false;
    }

    /**
     * The title comes from mapSectionBase, then the narrative is the content returned for the
     * section's text element.
     */
    private void mapNarrativeTextSection(Element elemSection, NarrativeTextSection objSection) throws Exception
    {
        mapSectionBase(elemSection, objSection);
        objSection.setNarrativeText(XmlInspector.getContentByElementNameNS(elemSection, "text", NS_Cda));
    }

    /**
     * Locates one entry-based section from the document root. Any exception while evaluating the
     * path is logged and turned into a missing section, so one unreadable path does not stop
     * construction. Entries are appended to the caller's list as a side effect, and the section
     * element is returned so entry mappers can resolve text references.
     */
    private Element mapEntrySection(String strSPath, ArrayList<Element> objEntryList) throws Exception
    {
        CNode objCNode = new CNode(new CExpression(strSPath));

        Element elemSection;
        try
        {
            elemSection = XmlInspector.compareNode(xmlDocument.getDocumentElement(), objCNode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sysLog.error("mapEntrySection: Wasn't able to process SPath '" + strSPath + "'. " +
                    "Unable to prepop the section. " + e.getMessage());
            elemSection = null;
        }

        if(elemSection != null)
        {
            XmlInspector.getSpecificElementsByName(objEntryList, elemSection, "entry", NS_Cda);
            return elemSection;
        }

        return null;
    }

    // When several sections match, picks one that does not carry the given template id.
    private Element mapEntrySection(String strSPath, ArrayList<Element> objEntryList, String strInverseTemplateId) throws Exception
    {
        CNode objCNode = new CNode(new CExpression(strSPath));
        Element elemSection = null;

        ArrayList<Node> objSectionNodeList = null;
        try
        {
            objSectionNodeList = XmlInspector.compareNodes(xmlDocument.getDocumentElement(), objCNode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sysLog.error("mapEntrySection: Wasn't able to process SPath '" + strSPath + "'. " +
                    "Unable to prepop the section. " + e.getMessage());
            elemSection = null;
        }

        if(objSectionNodeList != null && !objSectionNodeList.isEmpty())
        {
            if(objSectionNodeList.size() == 1)
                elemSection = (Element)objSectionNodeList.get(0);
            else
            {
                for (Node objSectionNode : objSectionNodeList)
                {
                    boolean bolFound = false;
                    ArrayList<Element> objTemplateIdList = new ArrayList<Element>();
                    XmlInspector.getSpecificElementsByName(objTemplateIdList, (Element)objSectionNode, "templateId", NS_Cda);

                    for (Element elemTemplateId : objTemplateIdList)
                    {
                        String strId = XmlInspector.getAttributeValue(elemTemplateId, "root");
                        if(strId != null && strId.equals(strInverseTemplateId))
                            bolFound = true;
                    }

                    if(!bolFound)
                        elemSection = (Element)objSectionNode;
                }
            }
        }

        if(elemSection != null)
        {
            XmlInspector.getSpecificElementsByName(objEntryList, elemSection, "entry", NS_Cda);
            return elemSection;
        }

        return null;
    }

	/**
	 * Only the title is shared by every section kind. Entry sections get no narrative text;
	 * narrative sections add theirs in mapNarrativeTextSection.
	 */
	private void mapSectionBase(Element elemSection, Section objSection) throws Exception
	{
		objSection.setTitle(XmlInspector.getContentByElementNameNS(elemSection, "title", NS_Cda));
	}

    private void mapPainScoreSection() throws Exception
	{
		// Entry-section paths like this one have no namespace predicate on component, unlike the
		// narrative-section paths.
		String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
				                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.12.2.2']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        // mapEntrySection fills objEntryList and returns the section element, which the pain score
        // mapper receives although it does not read it.
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            PainScaleAssessment objSection = new PainScaleAssessment();
            // The section is added before its entries are mapped, so a section that is found but
            // has no readable entries still appears, empty.
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // The entry element itself is handed over as the observation, so id, code and
                // values are looked up starting at the entry.
                Observation objEntry = mapPainScoreObservationEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
	}

	private void mapPayersSection() throws Exception
	{
		String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
				                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.5.3.7']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            PayersSection objSection = new PayersSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // An entry that does not contain exactly one matching coverage act yields null and
                // is skipped, while the section stays.
                Payer objEntry = mapPayersEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapResolvedProblemsSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.8']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            ResolvedProblemsSection objSection = new ResolvedProblemsSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // Resolved and active problems share mapProblemEntry, so both produce Problem
                // objects with the same fields.
                Problem objEntry = mapProblemEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapCancerDiagnosisSection() throws Exception
    {
        // This root is the one that mapActiveProblemsSection excludes, so a section carrying both
        // it and the active problem template is read as cancer diagnosis, not active problems.
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.7.3.1.3.14.1']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            CancerDiagnosisSection objSection = new CancerDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                CancerDiagnosis objEntry = mapCancerDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapActiveProblemsSection() throws Exception
    {
        // After returning to the section, /code[@code='11450-4']/.. also requires a code child
        // with that code attribute, so both the template and the code must match.
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.6']/.." +
                            "/code[@code='11450-4']/..";


        ArrayList<Element> objEntryList = new ArrayList<Element>();
        // The third argument is the cancer diagnosis root. When several sections match, one
        // without that root is taken, so the cancer diagnosis section is not also read as active
        // problems.
        Element elemSection = mapEntrySection(strSPath, objEntryList, "1.3.6.1.4.1.19376.1.7.3.1.3.14.1");
        if(elemSection != null)
        {
            ActiveProblemsSection objSection = new ActiveProblemsSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                Problem objEntry = mapProblemEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapAllergiesSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.13']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            AllergiesSection objSection = new AllergiesSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // Allergy entries without exactly one allergy observation return null and are left
                // out of the section's entry list.
                Allergy objEntry = mapAllergyEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapReferralDiagnosisSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.8.6.1.2.1.19399.1.5.3.3.1.3.55']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            ReferralDiagnosisSection objSection = new ReferralDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // Referral, admission, encounter results, discharge and ED diagnosis sections all
                // use mapDiagnosisEntry, so they share one entry shape and differ only in path and
                // section class.
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapHospitalAdmissionDiagnosisSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.3']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            HospitalAdmissionDiagnosisSection objSection = new HospitalAdmissionDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // An admission diagnosis entry is dropped when its act does not hold exactly one
                // matching observation.
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapEncounterResultsSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.8.6.1.2.1.19399.1.5.3.3.1.3.56']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            EncounterResultsSection objSection = new EncounterResultsSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // Encounter results use the diagnosis entry mapper as well, so each entry becomes
                // a Diagnosis.
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapDischargeDiagnosisSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.7']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            DischargeDiagnosisSection objSection = new DischargeDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // Discharge diagnoses follow the same entry rules as the other diagnosis sections.
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapEDDiagnosisSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.9']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            EDDiagnosisSection objSection = new EDDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // ED diagnoses are read with mapDiagnosisEntry like the other diagnosis sections.
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapProceduresSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                        "/templateId[@root='2.16.840.1.113883.10.20.1.12']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            ProceduresSection objSection = new ProceduresSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // Procedures, procedures-interventions and coded results all read procedure
                // entries through mapProcedureEntry.
                Procedure objEntry = mapProcedureEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

	private void mapCodedAdvanceDirectivesSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.35']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			CodedAdvanceDirectivesSection objSection = new CodedAdvanceDirectivesSection();
			objSectionList.add( objSection );
			for(Element elemEntry : objEntryList){
				// Each entry's observation value is resolved with the section element, so a coded
				// value without a code can fall back to the section's referenced text.
				Observation objEntry = mapCodedAdvanceDirectivesEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	private void mapProceduresInterventionsSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.11']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			ProceduresInterventionsSection objSection = new ProceduresInterventionsSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				// Interventions are mapped as Procedure objects, exactly like the procedures
				// section.
				Procedure objEntry = mapProcedureEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	private void mapCodedVitalSignsSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.5.3.2']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			CodedVitalSignsSection objSection = new CodedVitalSignsSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				// Each vital-signs entry is expected to hold an organizer, and its component
				// observations become the organizer's observation list.
				ObservationOrganizer objEntry = mapCodedVitalSignsEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	private void mapCodedFamilyMedicalHistorySection() throws Exception {
		// This entry path is the only one here with the [@xmlns=...] predicate on component,
		// matching the narrative path style.
		String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda + "']/structuredBody/component/section/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.3.15" + "']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			CodedFamilyMedicalHistorySection objSection = new CodedFamilyMedicalHistorySection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				ObservationOrganizer objEntry = mapCodedFamilyMedicalHistoryEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}

	private void mapAssessmentsSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.4']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			AssessmentsSection objSection = new AssessmentsSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				// Each assessments entry becomes an ObservationOrganizer that also carries the
				// organizer's authors.
				ObservationOrganizer objEntry = mapAssessmentsEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	/**
	 * Reads the organizer of one assessments entry: an optional order id, its code and interval,
	 * the component observations carrying the assessment template, and the authors mapped through
	 * mapAssignedEntity.
	 */
	private ObservationOrganizer mapAssessmentsEntry(Element elemSection, Element elemEntry) throws Exception {
		Element elemOrganizer = XmlInspector.getSpecificElementByName(elemEntry, "organizer", CdaConverter.NS_Cda);	
		
		Element elemId = XmlInspector.getSpecificElementByName(elemOrganizer, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		// The order id list stays null, not empty, when the organizer id is missing or has no
		// value, so consumers must handle null.
		ArrayList<Identifier> objOrderIdList = null;
		if(objId != null && objId.hasValue()){
			objOrderIdList = new ArrayList<Identifier>();
			objOrderIdList.add(objId);
		}
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemOrganizer, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objTypeCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemOrganizer, "effectiveTime", CdaConverter.NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", CdaConverter.NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", CdaConverter.NS_Cda, "value");
		
		ArrayList<Observation> objObservationList = new ArrayList<Observation>();
		// Only component children whose observation carries this template root are mapped, and
		// each passes through mapObservation.
		ArrayList<Element> objElemObservationList = getParentChild(elemOrganizer, "component", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.13", true);
		for(Element elemObservation : objElemObservationList){
			objObservationList.add( mapObservation(elemObservation) );
		}
		
		ArrayList<MedicalPerson> objAuthorList = new ArrayList<MedicalPerson>();
		ArrayList<Element> objElemAuthorList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemAuthorList, elemOrganizer, "author", CdaConverter.NS_Cda);
		for(Element elemAuthor : objElemAuthorList){
			MedicalPerson objPerson = new MedicalPerson();
			mapAssignedEntity(elemAuthor, "assignedAuthor", "assignedPerson", "representedOrganization", objPerson);
			objAuthorList.add(objPerson);
		}

		ObservationOrganizer objOrganizer = new ObservationOrganizer();
		objOrganizer.setOrderIdList(objOrderIdList);
		objOrganizer.setType(objTypeCode);
		objOrganizer.setEffectiveTime( DateTimeUtilities.getDate(strDateFrom) );
		objOrganizer.setEndTime( DateTimeUtilities.getDate(strDateTo) );
		// The status is always set to Completed, whatever statusCode the organizer carries.
		objOrganizer.setStatusCode(EnumStatusCode.Completed);
		objOrganizer.setObservationList( objObservationList );
		objOrganizer.setAuthorList(objAuthorList);

		return objOrganizer;
	}

	/**
	 * Shared by the assessments, vital signs and family history organizers. It reads id, code,
	 * times, every value, every interpretation code and the method code, and always marks the
	 * observation Completed.
	 */
	private Observation mapObservation(Element elemObservation) throws Exception {
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);

		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objTypeCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", CdaConverter.NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", CdaConverter.NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", CdaConverter.NS_Cda, "value");
		// A point-in-time effectiveTime without low is handled by falling back to its value
		// attribute. For example, an effectiveTime with only value V gives start V and an end
		// built from a missing high.
		if(strDateFrom == null || strDateFrom.equals("")){
			strDateFrom = XmlInspector.getAttributeValue(elemEffectiveTime, "value");
		}
		
		ArrayList<Value> objValueList = new ArrayList<Value>();
		ArrayList<Element> objElemValueList = new ArrayList<Element>();
		// Every value element becomes an entry of the list, via mapValue without a section, so
		// coded values without a code do not fall back to narrative text.
		XmlInspector.getSpecificElementsByName(objElemValueList, elemObservation, "value", CdaConverter.NS_Cda);
		for(Element elemValue : objElemValueList){
			objValueList.add( mapValue(elemValue) );
		}

		ArrayList<ConceptDescriptor> objInterpretationCodeList = new ArrayList<ConceptDescriptor>();
		ArrayList<Element> objElemInterpretationCodeList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemInterpretationCodeList, elemObservation, "interpretationCode", CdaConverter.NS_Cda);
		for(Element elemInterpretationCode : objElemInterpretationCodeList){
			objInterpretationCodeList.add( CdaUtilities.createConceptDescriptor(elemInterpretationCode) );
		}

		
		Element elemMethodCode = XmlInspector.getSpecificElementByName(elemObservation, "methodCode", CdaConverter.NS_Cda);
		ConceptDescriptor objMethodCode = CdaUtilities.createConceptDescriptor(elemMethodCode);

		Observation objObservation = new Observation();
		objObservation.setId(objId);
		objObservation.setEffectiveTime( DateTimeUtilities.getDate(strDateFrom) );
		objObservation.setEndTime( DateTimeUtilities.getDate(strDateTo) );
		objObservation.setObservationType(objTypeCode);
		objObservation.setObservationValueList(objValueList);
		objObservation.setInterpretationCodeList(objInterpretationCodeList);
		objObservation.setMethodCode(objMethodCode);
		objObservation.setStatusCode(EnumStatusCode.Completed.toString());

		return objObservation;
	}

	/**
	 * Unlike mapObservation, it reads no effective time and no method code. The caller passes the
	 * whole entry, so every lookup starts at the entry element.
	 */
	private Observation mapPainScoreObservationEntry(Element elemSection, Element elemObservation) throws Exception {
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);

		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objTypeCode = CdaUtilities.createConceptDescriptor(elemCode);

		ArrayList<Value> objValueList = new ArrayList<Value>();
		ArrayList<Element> objElemValueList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemValueList, elemObservation, "value", CdaConverter.NS_Cda);
		for(Element elemValue : objElemValueList){
			objValueList.add( mapValue(elemValue) );
		}

		ArrayList<ConceptDescriptor> objInterpretationCodeList = new ArrayList<ConceptDescriptor>();
		ArrayList<Element> objElemInterpretationCodeList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemInterpretationCodeList, elemObservation, "interpretationCode", CdaConverter.NS_Cda);
		for(Element elemInterpretationCode : objElemInterpretationCodeList){
			objInterpretationCodeList.add( CdaUtilities.createConceptDescriptor(elemInterpretationCode) );
		}

		Observation objObservation = new Observation();
		objObservation.setId(objId);
		objObservation.setObservationType(objTypeCode);
		objObservation.setObservationValueList(objValueList);
		objObservation.setInterpretationCodeList(objInterpretationCodeList);
		objObservation.setStatusCode(EnumStatusCode.Completed.toString());

		return objObservation;
	}

	private void mapCodedResultsSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.28']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			CodedResultsSection objSection = new CodedResultsSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				CodedResult objEntry = mapCodedResultEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}

	/**
	 * An entry with a procedure child becomes a CodedResult wrapping the procedure, with null as
	 * the second argument. For other entries the method logs a warning and returns null, so the
	 * caller leaves them out.
	 */
	private CodedResult mapCodedResultEntry(Element elemSection, Element elemEntry) throws Exception {
		Element elemProcedure = XmlInspector.getSpecificElementByName(elemEntry, "procedure", CdaConverter.NS_Cda);
		if(elemProcedure != null){
			Procedure objProcedure = mapProcedureEntry(elemSection, elemEntry);
			return new CodedResult(objProcedure, null);
		}

		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", CdaConverter.NS_Cda);
		if(elemAct != null){
			sysLog.warn("mapCodedResultEntry: not implemented yet");
			// Not implemented yet 
		}

		Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", CdaConverter.NS_Cda);
		if(elemObservation != null){
			sysLog.warn("mapCodedResultEntry: not implemented yet");
			// Not implemented yet 
		}

		return null;
	}

	private void mapTransportModeSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.10.3.2']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			TransportModeSection objSection = new TransportModeSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				// Transport mode entries are read through mapTransportModeEntry, which ED
				// disposition also reuses for its nested transport act.
				TransportMode objEntry = mapTransportModeEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	private void mapEDDispositionSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.10']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			EDDispositionSection objSection = new EDDispositionSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				EncounterDisposition objEntry = mapEncounterDispositionEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}

	/**
	 * Reads one ED disposition act: id, disposition code, interval, referenced description, an
	 * optional performer, an optional receiving participant, and a nested transport act.
	 */
	private EncounterDisposition mapEncounterDispositionEntry(Element elemSection, Element elemEntry) throws Exception {
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", CdaConverter.NS_Cda);	

		Element elemId = XmlInspector.getSpecificElementByName(elemAct, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemAct, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objDispositionCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemAct, "effectiveTime", CdaConverter.NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", CdaConverter.NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", CdaConverter.NS_Cda, "value");
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemAct, "text", CdaConverter.NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);

		MedicalPerson objPerformer = null;
		// Performer and participant are optional; each stays null unless its element exists, and
		// only the first of each is looked up.
		Element elemPerformer = XmlInspector.getSpecificElementByName(elemAct, "performer", CdaConverter.NS_Cda);
		if(elemPerformer != null){
			objPerformer = new MedicalPerson();
			mapAssignedEntity(elemPerformer, "assignedEntity", "assignedPerson", "representedOrganization", objPerformer);
		}
					
		MedicalPerson objReceivingParticipant = null;
		Element elemReceivingParticipant = XmlInspector.getSpecificElementByName(elemAct, "participant", CdaConverter.NS_Cda);
		if(elemReceivingParticipant != null){
			objReceivingParticipant = new MedicalPerson();
			// Passing null as the organization name makes mapAssignedEntity take the first id's
			// root as the participant's organisation OID.
			mapAssignedEntity(elemReceivingParticipant, "participantRole", "playingEntity", null, objReceivingParticipant);
		}

		TransportMode objTransportMode = null;
		ArrayList<Element> objActList = getParentChild(elemAct, "entryRelationship", "act", "1.3.6.1.4.1.19376.1.5.3.1.1.10.4.1", true);
		// A transport mode is read only when exactly one entryRelationship act carries the
		// transport template; none or several leave it null.
		if( objActList.size() == 1){
			Element elemEntryRelationship = (Element)objActList.get(0).getParentNode();
			// mapTransportModeEntry looks for an act child, so the act's parent entryRelationship
			// is passed in place of an entry element.
			objTransportMode = mapTransportModeEntry(elemSection, elemEntryRelationship);
		}

		EncounterDisposition objEDDisposition = new EncounterDisposition();
		objEDDisposition.setId(objId);
		objEDDisposition.setDispositionCode( objDispositionCode );
		objEDDisposition.setTransport( objTransportMode );
		objEDDisposition.setEffectiveTime( DateTimeUtilities.getDate(strDateFrom) );
		objEDDisposition.setEndTime( DateTimeUtilities.getDate(strDateTo) );
		objEDDisposition.setPerformer( objPerformer );
		objEDDisposition.setReceivingParticipant( objReceivingParticipant );
		objEDDisposition.setDescription(strDescription);

		return objEDDisposition;
	}

	private void mapPregnancyHistorySection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.5.3.4']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			PregnancyHistorySection objSection = new PregnancyHistorySection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				Pregnancy objEntry = mapPregnancyEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}

	/**
	 * Reads one pregnancy observation: id, event code, a single date, a referenced description and
	 * one detail value.
	 */
	private Pregnancy mapPregnancyEntry(Element elemSection, Element elemEntry) throws Exception {
		Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", CdaConverter.NS_Cda);	

		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objEvent = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", CdaConverter.NS_Cda);
		String strEffectiveTime = XmlInspector.getAttributeValue(elemEffectiveTime, "value");
		// The date prefers effectiveTime's own value attribute and falls back to low, the reverse
		// of mapObservation. High is not read.
		if(strEffectiveTime == null || strEffectiveTime.equals("")){
			strEffectiveTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", CdaConverter.NS_Cda, "value");
		}
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation, "text", CdaConverter.NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);
		
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", CdaConverter.NS_Cda);
		// Only the first value element is mapped, without the section, so a coded value without a
		// code stays null.
		Value objDetail = mapValue(elemValue);
			
		Pregnancy objPregnancy = new Pregnancy();
		objPregnancy.setId(objId);
		objPregnancy.setEffectiveTime( DateTimeUtilities.getDate(strEffectiveTime) );
		objPregnancy.setEvent( objEvent );
		objPregnancy.setDetail( objDetail );
		objPregnancy.setDescription( strDescription );

		return objPregnancy;
	}

  private void mapCodedSocialHistorySection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.16.1']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      CodedSocialHistorySection objSection = new CodedSocialHistorySection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Each coded social history entry becomes a CodedSocialHistory with a quantity value.
        CodedSocialHistory objEntry = mapCodedSocialHistoryEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapAcuityAssessmentSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.2']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      AcuityAssessmentSection objSection = new AcuityAssessmentSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Acuity entries become Observation objects whose comment is the referenced description.
        Observation objEntry = mapAcuityAssessmentEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapAdmissionMedicationHistorySection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.20']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      AdmissionMedicationHistorySection objSection = new AdmissionMedicationHistorySection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Admission medication history, discharge medications, administered medications,
        // medications, dispensations, prescriptions and pharmaceutical advice all use
        // mapMedicationEntry, so they share one entry shape.
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapHospitalDischargeMedicationsSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.22']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      HospitalDischargeMedicationsSection objSection = new HospitalDischargeMedicationsSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Discharge medications are read like every other medication section; only the path and
        // section class differ.
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapMedicationsAdministeredSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.21']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      MedicationsAdministeredSection objSection = new MedicationsAdministeredSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Administered medications are mapped with the same medication entry reader.
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapMedicationsSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.19']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      MedicationsSection objSection = new MedicationsSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Each medication entry's substanceAdministration becomes a Medication with times, dose,
        // rate, frequency, product and instructions.
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapDispensationSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.9.1.2.3']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      DispensationSection objSection = new DispensationSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Dispensation entries are also read as Medication objects.
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapPrescriptionSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.9.1.2.1']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      PrescriptionSection objSection = new PrescriptionSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Prescription entries are read as Medication objects as well.
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapPharmaceuticalAdviceSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.9.1.2.2']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      PharmaceuticalAdviceSection objSection = new PharmaceuticalAdviceSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Pharmaceutical advice entries follow the same medication mapping.
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapImmunizationRecommendationsSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.18.3.1']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      ImmunizationRecommendationsSection objSection = new ImmunizationRecommendationsSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Each recommendation is read from the entry's substanceAdministration.
        ImmunizationRecommendation objEntry = mapImmunizationRecommendationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  /**
   * Reads one recommended substanceAdministration. Unlike the immunization mapper, it reads a
   * low/high interval, and it does not read negationInd.
   */
  private ImmunizationRecommendation mapImmunizationRecommendationEntry(Element elemSection, Element elemEntry)
      throws Exception {
    Element elemSubstanceAdministration =
        XmlInspector.getSpecificElementByName(elemEntry, "substanceAdministration", NS_Cda);
    Element elemId = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "id", NS_Cda);
    Identifier objId = CdaUtilities.createIdentifer(elemId);
    Element elemCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "code", NS_Cda);
    ConceptDescriptor objNoImmunRec = CdaUtilities.createConceptDescriptor(elemCode);
    // the plain IMMUNIZ act code is not kept as a "no immunization" code
    if (objNoImmunRec != null && objNoImmunRec.getCode() != null && objNoImmunRec.getCode().equals("IMMUNIZ")
        && (objNoImmunRec.getCodeSystem() != null && objNoImmunRec
            .getCodeSystem()
            .equals("2.16.840.1.113883.5.4"))) {
      objNoImmunRec = null;
    }
    Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "effectiveTime", NS_Cda);
    String strDateFrom =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
    String strDateTo =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
    Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "text", NS_Cda);
    String strDescription = getReferencedText(elemSection, elemNodeWithReference);
    Element elemRouteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "routeCode", NS_Cda);
    ConceptDescriptor objRouteCode = CdaUtilities.createConceptDescriptor(elemRouteCode);
    Element elemApproachSiteCode =
        XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "approachSiteCode", NS_Cda);
    ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);
    Product objProduct = mapProduct(elemSubstanceAdministration);
    Element elemDoseQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "doseQuantity", NS_Cda);
    // The dose is read as a single Value, whereas the medication and fluid mappers read
    // doseQuantity as a ValueInterval.
    Value objDoseQuantity = mapValue(elemDoseQuantity);
    ImmunizationRecommendation objImmunRec = new ImmunizationRecommendation();
    objImmunRec.setId(objId);
    objImmunRec.setNoImmunization(objNoImmunRec);
    objImmunRec.setImmunization(objProduct);
    objImmunRec.setApproachSiteCode(objApproachSiteCode);
    objImmunRec.setDescription(strDescription);
    objImmunRec.setDoseQuantity(objDoseQuantity);
    objImmunRec.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
    objImmunRec.setEndTime(DateTimeUtilities.getDate(strDateTo));
    objImmunRec.setRouteOfAdministration(objRouteCode);
    return objImmunRec;
  }

  private void mapImmunizationsSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.23']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      ImmunizationsSection objSection = new ImmunizationsSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Each immunization entry is read from its substanceAdministration by
        // mapImmunizationEntry.
        Immunization objEntry = mapImmunizationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private Immunization mapImmunizationEntry(Element elemSection, Element elemEntry) throws Exception {
    Element elemSubstanceAdministration =
        XmlInspector.getSpecificElementByName(elemEntry, "substanceAdministration", NS_Cda);
    Element elemId = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "id", NS_Cda);
    Identifier objId = CdaUtilities.createIdentifer(elemId);
    Element elemCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "code", NS_Cda);
    ConceptDescriptor objNoImmunization = CdaUtilities.createConceptDescriptor(elemCode);
    // the plain IMMUNIZ act code is not kept as a "no immunization" code
    if (objNoImmunization != null && objNoImmunization.getCode() != null && objNoImmunization.getCode().equals("IMMUNIZ")
        && (objNoImmunization.getCodeSystem() != null && objNoImmunization
            .getCodeSystem()
            .equals("2.16.840.1.113883.5.4"))) {
      objNoImmunization = null;
    }
    // negationInd defaults to false when the attribute is absent, so an immunization counts as
    // given unless the document says otherwise.
    boolean bolNegationInd = XmlInspector.getAttributeBooleanValue(elemSubstanceAdministration, "negationInd", false);
    // The date is only the value attribute of effectiveTime; an interval with low/high gives no
    // date here.
    String strDate =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemSubstanceAdministration,
            "effectiveTime",
            NS_Cda,
            "value");
    Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "text", NS_Cda);
    String strDescription = getReferencedText(elemSection, elemNodeWithReference);
    Element elemRouteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "routeCode", NS_Cda);
    ConceptDescriptor objRouteCode = CdaUtilities.createConceptDescriptor(elemRouteCode);
    Element elemApproachSiteCode =
        XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "approachSiteCode", NS_Cda);
    ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);
    Product objProduct = mapProduct(elemSubstanceAdministration);
    Element elemDoseQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "doseQuantity", NS_Cda);
    Value objDoseQuantity = mapValue(elemDoseQuantity);
    Immunization objImmunization = new Immunization();
    objImmunization.setId(objId);
    objImmunization.setNoImmunization(objNoImmunization);
    objImmunization.setImmunization(objProduct);
    objImmunization.setApproachSiteCode(objApproachSiteCode);
    objImmunization.setDescription(strDescription);
    objImmunization.setDoseQuantity(objDoseQuantity);
    objImmunization.setEffectiveTime(DateTimeUtilities.getDate(strDate));
    objImmunization.setRouteOfAdministration(objRouteCode);
    objImmunization.setNegationInd(bolNegationInd);
    return objImmunization;
  }

  private void mapIntravenousFluidsAdministeredSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.6']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      IntravenousFluidsAdministeredSection objSection = new IntravenousFluidsAdministeredSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        // Intravenous fluid entries become IntravenousFluid objects, which also carry rate and
        // frequency.
        IntravenousFluid objEntry = mapIntravenousFluidEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  /**
   * Reads one infusion substanceAdministration. Dose and rate are intervals, the frequency comes
   * from mapFrequency, and the approach site is stored as the medication site.
   */
  private IntravenousFluid mapIntravenousFluidEntry(Element elemSection, Element elemEntry) throws Exception {
    Element elemSubstanceAdministration =
        XmlInspector.getSpecificElementByName(elemEntry, "substanceAdministration", NS_Cda);
    Element elemId = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "id", NS_Cda);
    Identifier objId = CdaUtilities.createIdentifer(elemId);
    Element elemCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "code", NS_Cda);
    ConceptDescriptor objNoIntravenousFluid = CdaUtilities.createConceptDescriptor(elemCode);
    // the plain INTRAFLUID act code is not kept as a "no intravenous fluid" code
    if (objNoIntravenousFluid != null && objNoIntravenousFluid.getCode() != null && objNoIntravenousFluid
        .getCode()
        .equals("INTRAFLUID")
        && (objNoIntravenousFluid.getCodeSystem() != null && objNoIntravenousFluid
            .getCodeSystem()
            .equals("2.16.840.1.113883.5.4"))) {
      objNoIntravenousFluid = null;
    }
    Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "effectiveTime", NS_Cda);
    String strDateFrom =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
    String strDateTo =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
    Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "text", NS_Cda);
    String strDescription = getReferencedText(elemSection, elemNodeWithReference);
    Element elemRouteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "routeCode", NS_Cda);
    ConceptDescriptor objRouteCode = CdaUtilities.createConceptDescriptor(elemRouteCode);
    Element elemApproachSiteCode =
        XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "approachSiteCode", NS_Cda);
    ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);
    Product objProduct = mapProduct(elemSubstanceAdministration);
    Element elemDoseQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "doseQuantity", NS_Cda);
    ValueInterval objDoseQuantity = mapValueInterval(elemDoseQuantity);
    Element elemRateQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "rateQuantity", NS_Cda);
    ValueInterval objRateQuantity = mapValueInterval(elemRateQuantity);
    Frequency objFrequency = mapFrequency(elemSubstanceAdministration);
    IntravenousFluid objIntravenousFluid = new IntravenousFluid();
    objIntravenousFluid.setId(objId);
    objIntravenousFluid.setNoIntravenousFluid(objNoIntravenousFluid);
    objIntravenousFluid.setIntravenousFluid(objProduct);
    objIntravenousFluid.setMedicationSite(objApproachSiteCode);
    objIntravenousFluid.setDescription(strDescription);
    objIntravenousFluid.setDoseQuantity(objDoseQuantity);
    objIntravenousFluid.setRateQuantity(objRateQuantity);
    objIntravenousFluid.setFrequency(objFrequency);
    objIntravenousFluid.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
    objIntravenousFluid.setEndTime(DateTimeUtilities.getDate(strDateTo));
    objIntravenousFluid.setRouteOfAdministration(objRouteCode);
    return objIntravenousFluid;
  }

    /**
     * Reads the substanceAdministration of one medication entry. Start and end come from the
     * IVL_TS effectiveTime; a separate effectiveTime with operator A is left to mapFrequency.
     * Product, dose and rate intervals and instructions come from their own helpers.
     */
    private Medication mapMedicationEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemSubstanceAdministration = XmlInspector.getSpecificElementByName(elemEntry, "substanceAdministration", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "code", NS_Cda);
        // The substanceAdministration code is kept as the no-medication code as it is, without the
        // IMMUNIZ or INTRAFLUID filtering used by the immunization and fluid mappers.
        ConceptDescriptor objNoMedication = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemEffectiveTime = XmlInspector.getSpecificElementByNameAndAttribute(elemSubstanceAdministration, "effectiveTime", NS_Cda, "xsi:type", "IVL_TS", true);
        String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");

        Element elemRouteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "routeCode", NS_Cda);
        ConceptDescriptor objRouteCode = CdaUtilities.createConceptDescriptor(elemRouteCode);

        Element elemApproachSiteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "approachSiteCode", NS_Cda);
        ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);

        Product objProduct = mapProduct(elemSubstanceAdministration);
        
        Element elemDoseQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "doseQuantity", NS_Cda);
        ValueInterval objDoseQuantity = mapValueInterval(elemDoseQuantity);

        Element elemRateQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "rateQuantity", NS_Cda);
        ValueInterval objRateQuantity = mapValueInterval(elemRateQuantity);
        
        Frequency objFrequency = mapFrequency(elemSubstanceAdministration);

        // Instructions are the referenced text of the first instruction act, or null when there is
        // none.
        String strInstructions = mapMedicationInstructions(elemSection, elemSubstanceAdministration);

        Medication objMedication = new Medication();
        objMedication.setId(objId);
        objMedication.setNoMedication(objNoMedication);
        objMedication.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
        objMedication.setEndTime(DateTimeUtilities.getDate(strDateTo));
        objMedication.setRouteOfAdministration(objRouteCode);
        objMedication.setDoseQuantity(objDoseQuantity);
        objMedication.setMedicationSite(objApproachSiteCode);
        objMedication.setRateQuantity(objRateQuantity);
        objMedication.setFrequency(objFrequency);
        objMedication.setMedication(objProduct);
        objMedication.setMedicalInstructions(strInstructions);
        
        return objMedication;
    }

    /**
     * The schedule lives on the effectiveTime whose operator attribute is A, separate from the
     * IVL_TS effectiveTime that gives start and end. Its xsi:type selects the branch, and every
     * unsupported or missing type logs a warning and returns null.
     */
    private Frequency mapFrequency(Element elemParent) throws Exception {
        Frequency objFrequency = null;
        
        Element elemEffectiveTime = XmlInspector.getSpecificElementByNameAndAttribute(elemParent, "effectiveTime", "operator", "A");
        String strDataType = XmlInspector.getAttributeValue(elemEffectiveTime, "xsi:type");
        boolean bolInstitutionSpecified = XmlInspector.getAttributeBooleanValue(elemEffectiveTime, "institutionSpecified", false);
        // A TS schedule stores its value as the low end of the phase interval, with no high end
        // and no period.
        if (strDataType != null && strDataType.equals("TS")) {
            String strValue = XmlInspector.getAttributeValue(elemEffectiveTime, "value");

            objFrequency = new Frequency();
            objFrequency.setInstitutionSpecified(bolInstitutionSpecified);
            objFrequency.setDataType(strDataType);
            objFrequency.setPhase(new ValueInterval(new Value("TS", strValue), null));

        } else if (strDataType != null && strDataType.equals("PIVL_TS")) {
            Element elemPhase = XmlInspector.getSpecificElementByName(elemEffectiveTime, "phase", NS_Cda);
            ValueInterval objPhase = null;
            if (elemPhase != null) {
                Element elemLow = XmlInspector.getSpecificElementByName(elemPhase, "low", NS_Cda);
                Value objLow = mapValue(elemLow);
                Element elemWidth = XmlInspector.getSpecificElementByName(elemPhase, "width", NS_Cda);
                Value objHigh = mapValue(elemWidth);
                objPhase = new ValueInterval(objLow, objHigh);
            }

            Element elemPeriod = XmlInspector.getSpecificElementByName(elemEffectiveTime, "period", NS_Cda);
            Value objPeriod = mapValue(elemPeriod);

            objFrequency = new Frequency();
            objFrequency.setInstitutionSpecified(bolInstitutionSpecified);
            objFrequency.setDataType(strDataType);
            objFrequency.setPeriod(objPeriod);
            objFrequency.setPhase(objPhase);

        } else if (strDataType != null && strDataType.equals("EIVL_TS")) {
            Element elemOffset = XmlInspector.getSpecificElementByName(elemEffectiveTime, "offset", NS_Cda);
            ValueInterval objOffset = null;
            if (elemOffset != null) {
                Element elemLow = XmlInspector.getSpecificElementByName(elemOffset, "low", NS_Cda);
                Value objLow = mapValue(elemLow);
                Element elemWidth = XmlInspector.getSpecificElementByName(elemOffset, "width", NS_Cda);
                Value objHigh = mapValue(elemWidth);
                objOffset = new ValueInterval(objLow, objHigh);
            }

            Element elemEvent = XmlInspector.getSpecificElementByName(elemEffectiveTime, "event", NS_Cda);
            ConceptDescriptor objEvent = CdaUtilities.createConceptDescriptor(elemEvent);

            objFrequency = new Frequency();
            objFrequency.setInstitutionSpecified(bolInstitutionSpecified);
            objFrequency.setDataType(strDataType);
            objFrequency.setOffset(objOffset);
            objFrequency.setTimingEvent(objEvent);

        } else if (strDataType != null && strDataType.equals("PIVL_PPD_TS")) {
            Element elemPeriod = XmlInspector.getSpecificElementByName(elemEffectiveTime, "period", NS_Cda);
            Value objPeriod = mapValue(elemPeriod);
            
            Element elemStandardDeviation = XmlInspector.getSpecificElementByName(elemEffectiveTime, "standardDeviation", NS_Cda);
            Value objStandardDeviation = mapValue(elemStandardDeviation);
            
            objFrequency = new Frequency();
            objFrequency.setInstitutionSpecified(bolInstitutionSpecified);
            objFrequency.setDataType(strDataType);
            objFrequency.setPeriod(objPeriod);
            objFrequency.setStandardDeviation(objStandardDeviation);

        } else if (strDataType != null && strDataType.equals("SXPR_TS")) {
            sysLog.warn("SXPR_TS: Not supported yet.");
            
        } else {
            // A missing effectiveTime with operator A also lands here: the message then reads
            // null: Not supported yet., and the frequency stays null.
            sysLog.warn(strDataType + ": Not supported yet.");
        }
        
        return objFrequency;
    }

    /**
     * The product is the manufacturedMaterial under consumable/manufacturedProduct: its code
     * becomes the medication descriptor and the text of its name element the medication name.
     */
    private Product mapProduct(Element elemParent) throws Exception {
        Element elemProduct = XmlInspector.getSpecificElementByNameAndParent(elemParent, "consumable", "manufacturedProduct", NS_Cda);
        
        Element elemMaterial = XmlInspector.getSpecificElementByName(elemProduct, "manufacturedMaterial", NS_Cda);

        Element elemCode = XmlInspector.getSpecificElementByName(elemMaterial, "code", NS_Cda);
        ConceptDescriptor objMedication = CdaUtilities.createConceptDescriptor(elemCode);
        
        String strBrandname = XmlInspector.getContentByElementNameNS(elemMaterial, "name", NS_Cda);

        Product objProduct = new Product();
        objProduct.setMedication(objMedication);
        objProduct.setMedicationName(strBrandname);
        return objProduct;
    }
    
    /**
     * Reads one acuity observation. The referenced text becomes the comment, and no value element
     * is read.
     */
    private Observation mapAcuityAssessmentEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
        ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
        String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");

        Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation, "text", NS_Cda);
        String strDescription = getReferencedText(elemSection, elemNodeWithReference);

        Observation objObservation = new Observation();
        objObservation.setId(objId);
        objObservation.setObservationType(objCode);
        objObservation.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
        objObservation.setEndTime(DateTimeUtilities.getDate(strDateTo));
        objObservation.setComment(strDescription);
        
        return objObservation;
    }

    /**
     * Reads one coded social history observation: its code as the kind of history and its first
     * value as the quantity.
     */
    private CodedSocialHistory mapCodedSocialHistoryEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
        ConceptDescriptor objSocialHistory = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
        String strDate = XmlInspector.getAttributeValue(elemEffectiveTime, "value");
        // The date prefers effectiveTime's value attribute and falls back to low, like the
        // pregnancy mapper.
        if (strDate == null || strDate.equals("")) {
            strDate = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        }
        
        Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
        Value objQuantity = mapValue(elemValue);
        
        CodedSocialHistory objCodedSocialHistory = new CodedSocialHistory();
        objCodedSocialHistory.setId(objId);
        objCodedSocialHistory.setEffectiveTime(DateTimeUtilities.getDate(strDate));
        objCodedSocialHistory.setSocialHistory(objSocialHistory);
        objCodedSocialHistory.setQuantity(objQuantity);
        
        return objCodedSocialHistory;
    }

    /**
     * Reads the act in the given element: id, transport code, interval and referenced description.
     * ED disposition passes an entryRelationship here instead of an entry.
     */
    private TransportMode mapTransportModeEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemAct, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemAct, "code", NS_Cda);
        ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemAct, "effectiveTime", NS_Cda);
        String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");

        Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemAct, "text", NS_Cda);
        String strDescription = getReferencedText(elemSection, elemNodeWithReference);

        TransportMode objTransport = new TransportMode();
        objTransport.setId(objId);
        objTransport.setTransportMode(objCode);
        objTransport.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
        objTransport.setEndTime(DateTimeUtilities.getDate(strDateTo));
        objTransport.setDescription(strDescription);
        
        return objTransport;
    }

    /**
     * Builds an organizer for one vital-signs entry. Its component observations must carry the
     * vital sign observation root, and the status is always set to Completed.
     */
    private ObservationOrganizer mapCodedVitalSignsEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemOrganizer = XmlInspector.getSpecificElementByName(elemEntry, "organizer", NS_Cda);
        
        Element elemId = XmlInspector.getSpecificElementByName(elemOrganizer, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);
        
        ArrayList<Identifier> objOrderIdList = null;
        if (objId != null && objId.hasValue()) {
            objOrderIdList = new ArrayList<Identifier>();
            objOrderIdList.add(objId);
        }
        
        Element elemCode = XmlInspector.getSpecificElementByName(elemOrganizer, "code", NS_Cda);
        ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemOrganizer, "effectiveTime", NS_Cda);
        String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");

        ArrayList<Observation> objObservationList = new ArrayList<Observation>();
        ArrayList<Element> objElemObservationList = getParentChild(elemOrganizer, "component", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.13.2", true);
        for (Element elemObservation : objElemObservationList) {
            objObservationList.add(mapObservation(elemObservation));
        }
        
        ObservationOrganizer objOrganizer = new ObservationOrganizer();
        objOrganizer.setOrderIdList(objOrderIdList);
        objOrganizer.setType(objCode);
        objOrganizer.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
        objOrganizer.setEndTime(DateTimeUtilities.getDate(strDateTo));
        objOrganizer.setStatusCode(EnumStatusCode.Completed);
        objOrganizer.setObservationList(objObservationList);

        return objOrganizer;
    }

    /**
     * Builds an organizer for one family history entry. The relative's type, name and gender come
     * from subject/relatedSubject, and its component observations must carry the family history
     * observation root.
     */
    private ObservationOrganizer mapCodedFamilyMedicalHistoryEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemOrganizer = XmlInspector.getSpecificElementByName(elemEntry, "organizer", NS_Cda);
        
        Element elemId = XmlInspector.getSpecificElementByName(elemOrganizer, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);
        
        ArrayList<Identifier> objOrderIdList = null;
        if (objId != null && objId.hasValue()) {
            objOrderIdList = new ArrayList<Identifier>();
            objOrderIdList.add(objId);
        }
        
        Element elemSubject = XmlInspector.getSpecificElementByName(elemOrganizer, "subject", NS_Cda);
        Element elemRelSubject = XmlInspector.getSpecificElementByName(elemSubject, "relatedSubject", NS_Cda);
                
        Element elemCode = XmlInspector.getSpecificElementByName(elemRelSubject, "code", NS_Cda);
        ConceptDescriptor objSubjectType = CdaUtilities.createConceptDescriptor(elemCode);
        
        // The relative's name and gender sit in a nested subject below relatedSubject.
        Element elemSubSubject = XmlInspector.getSpecificElementByName(elemRelSubject, "subject", NS_Cda);
        
        String strName = XmlInspector.getContentByElementNameNS(elemSubSubject, "name", NS_Cda);

        Element elemGenderCode = XmlInspector.getSpecificElementByName(elemSubSubject, "administrativeGenderCode", NS_Cda);
        ConceptDescriptor objGenderCode = CdaUtilities.createConceptDescriptor(elemGenderCode);

        // The fourth HumanSubject argument is always null here.
        HumanSubject objSubject = new HumanSubject(objSubjectType, objGenderCode, strName, null);
        
        ArrayList<Observation> objObservationList = new ArrayList<Observation>();
        ArrayList<Element> objElemObservationList = getParentChild(elemOrganizer, "component", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.13.3", true);
        for (Element elemObservation : objElemObservationList) {
            objObservationList.add(mapObservation(elemObservation));
        }

        ObservationOrganizer objOrganizer = new ObservationOrganizer();
        objOrganizer.setOrderIdList(objOrderIdList);
        objOrganizer.setSubject(objSubject);
        objOrganizer.setObservationList(objObservationList);

        return objOrganizer;
    }

    /**
     * Reads one coded advance directive observation. Its value is resolved against the section, so
     * a coded value without a code can use the referenced narrative text instead.
     */
    private Observation mapCodedAdvanceDirectivesEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
        ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
        Value objValue = mapValue(elemSection, elemValue);
        
        // The value list stays null, not empty, when the value is missing or has no content.
        ArrayList<Value> objValueList = null;
        if (objValue != null && objValue.hasValue()) {
            objValueList = new ArrayList<Value>();
            objValueList.add(objValue);
        }

        Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation, "text", NS_Cda);
        String strDescription = getReferencedText(elemSection, elemNodeWithReference);

        Observation objObservation = new Observation();
        objObservation.setId(objId);
        objObservation.setObservationType(objCode);
        objObservation.setObservationValueList(objValueList);
        objObservation.setComment(strDescription);
        
        return objObservation;
    }

	/**
	 * Reads a procedure found under the element passed in. The status code is converted through
	 * EnumStatusCode.getStatusCode, and dates, codes and the referenced description come straight
	 * from the procedure.
	 */
	private Procedure mapProcedureEntry(Element elemSection, Element elemEntry)
													throws Exception
	{
		Element elemProcedure = XmlInspector.getSpecificElementByName(elemEntry, "procedure", NS_Cda);
		
		Element elemId = XmlInspector.getSpecificElementByName(elemProcedure, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemProcedureCode = XmlInspector.getSpecificElementByName(elemProcedure, "code", NS_Cda);
		ConceptDescriptor objProcedureCode = CdaUtilities.createConceptDescriptor(elemProcedureCode);

		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemProcedure,"text", NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);

		String strStatusCode = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemProcedure, "statusCode", NS_Cda, "code");
				
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemProcedure, "effectiveTime", NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemPriorityCode = XmlInspector.getSpecificElementByName(elemProcedure, "priorityCode", NS_Cda);
		ConceptDescriptor objPriorityCode = CdaUtilities.createConceptDescriptor(elemPriorityCode);
		
		Element elemApproachSiteCode = XmlInspector.getSpecificElementByName(elemProcedure, "approachSiteCode", NS_Cda);
		ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);
		
		Element elemTargetSiteCode = XmlInspector.getSpecificElementByName(elemProcedure, "targetSiteCode", NS_Cda);
		ConceptDescriptor objTargetSiteCode = CdaUtilities.createConceptDescriptor(elemTargetSiteCode);
		
		Procedure objProcedure = new Procedure();
		objProcedure.setId(objId);
		objProcedure.setStatusCode(EnumStatusCode.getStatusCode(strStatusCode));
		objProcedure.setProcedureType(objProcedureCode);
		objProcedure.setApproachSiteCode(objApproachSiteCode);
		objProcedure.setTargetSiteCode(objTargetSiteCode);
		objProcedure.setPriorityCode(		objPriorityCode);
		objProcedure.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objProcedure.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objProcedure.setDescription(strDescription);
				
		return objProcedure;
	}
	
	/**
	 * Reads one diagnosis. The act must hold exactly one entryRelationship observation with the
	 * problem observation root; none or several log a warning and return null, which the section
	 * mappers skip.
	 */
	private Diagnosis mapDiagnosisEntry(Element elemSection, Element elemEntry)
													throws Exception
	{
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		
		ArrayList<Element> objObservationList = getParentChild(elemAct, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.5", true);
	
		if (objObservationList.size() != 1)
		{
			sysLog.warn("mapDiagnosisEntry: Couldn't find diagnosis observation with path entry/act/entryRelationship/observation/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.4.5']/.. Unable to read diagnosis information.");
			return null;			
		}
		
		Element elemObservation = objObservationList.get(0); 
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
		ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
		// The value is resolved with the section, so a CD value without a code can take its text
		// from the section narrative.
		Value objObservation = mapValue(elemSection, elemValue);
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation,"text", NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);
		
		Diagnosis objDiagnosis = new Diagnosis();
		objDiagnosis.setId(objId);
		objDiagnosis.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objDiagnosis.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objDiagnosis.setDiagnosis(objCode);
		objDiagnosis.setObservation(objObservation);
		objDiagnosis.setDescription(strDescription);
		
		return objDiagnosis;
	}

	/**
	 * Reads one cancer diagnosis. Among the observations with the cancer root, the last one whose
	 * entryRelationship has inversionInd="false" is used; histologic type, qualifiers, target site
	 * and laterality are read from it.
	 */
	private CancerDiagnosis mapCancerDiagnosisEntry(Element elemSection, Element elemEntry)
			throws Exception
	{
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		
		ArrayList<Element> objObservationList = getParentChild(elemAct, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.7.3.1.4.14.1", true);
		
		Element elemObservation = null;
		for (Element elemObs : objObservationList)
		{
			Element elemRelationship = (Element)elemObs.getParentNode();
			String strInversionInd = XmlInspector.getAttributeValue(elemRelationship, "inversionInd");
			if (strInversionInd != null && strInversionInd.equals("false"))
				elemObservation = elemObs;
		}
		
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
		ConceptDescriptor objCancerDiagnosisCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
		Value objHistologicType = mapValue(elemSection, elemValue);
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation,"text", NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);
		
		ArrayList<Element> objQualifierList = new ArrayList<Element>();
		// Qualifiers are collected from the value element, using the five-argument lookup with
		// true.
		XmlInspector.getSpecificElementsByName(objQualifierList, elemValue, "qualifier", NS_Cda, true);
		
		Qualifier objBestMethod = null;
		Qualifier objBehavior = null;
		for (Element elemQualifier : objQualifierList)
		{
			Qualifier objQualifier = mapQualifier(elemQualifier);
			if (objQualifier == null || objQualifier.getCode() == null || objQualifier.getCode().getCode() == null)
				continue;
			// Qualifiers are sorted by their name code: 31206-6 goes to behavior, 21861-0 to best
			// method, and any other code is logged and ignored. If the same code appears twice,
			// the later qualifier replaces the earlier one.
			if (objQualifier.getCode().getCode().equals("31206-6"))
				objBehavior = objQualifier;
			else
				if (objQualifier.getCode().getCode().equals("21861-0"))
					objBestMethod = objQualifier;
				else
					sysLog.warn("mapCancerDiagnosisEntry: Unknown qualifier=" + objQualifier);
		}
		
		Element elemTargetSiteCode = XmlInspector.getSpecificElementByName(elemObservation, "targetSiteCode", NS_Cda);
		ConceptDescriptor objTargetSiteCode = CdaUtilities.createConceptDescriptor(elemTargetSiteCode);
		
		// Laterality is the qualifier nested in the target site code, not one of the value
		// qualifiers.
		Element elemLateralityQualifier = XmlInspector.getSpecificElementByName(elemTargetSiteCode, "qualifier", NS_Cda);
		Qualifier objLaterality = mapQualifier(elemLateralityQualifier);

		CancerDiagnosis objCancerDiagnosis = new CancerDiagnosis();
		objCancerDiagnosis.setId(objId);
		objCancerDiagnosis.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objCancerDiagnosis.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objCancerDiagnosis.setCancerDiagnosis(objCancerDiagnosisCode);
		objCancerDiagnosis.setHistologicType(objHistologicType);
		objCancerDiagnosis.setBehavior(objBehavior);
		objCancerDiagnosis.setBestMethod(objBestMethod);
		objCancerDiagnosis.setLaterality(objLaterality);
		objCancerDiagnosis.setTargetSiteCode(objTargetSiteCode);
		objCancerDiagnosis.setDescription(strDescription);
		
		return objCancerDiagnosis;
	}
	
	/**
	 * Reads one problem. Its status comes from the act's statusCode, and exactly one problem
	 * observation must exist; otherwise a warning is logged and null is returned. Severity and
	 * status come from nested observations.
	 */
	private Problem mapProblemEntry(Element elemSection, Element elemEntry)
													throws Exception
	{
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		String strStatusCode = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemAct, "statusCode", NS_Cda, "code");
		
		ArrayList<Element> objObservationList = getParentChild(elemAct, "entryRelationship", 
							"observation", "1.3.6.1.4.1.19376.1.5.3.1.4.5", true);
	
		if (objObservationList.size() != 1)
		{
			sysLog.warn("mapProblemEntry: Couldn't find problem entry with path entry/act/entryRelationship/observation/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.4.5']/.. Unable to read diagnosis information.");
			return null;			
		}
		
		Element elemObservation = objObservationList.get(0); 
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
		ConceptDescriptor objProblemCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
		Value objObservation = mapValue(elemSection, elemValue);
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation,"text", NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);
		
		Value objSeverity = mapSeverity(elemObservation);
		Value objStatus = mapStatus(elemObservation);
		
		Problem objProblem = new Problem();
		objProblem.setId(objId);
		objProblem.setStatusCode(EnumStatusCode.getStatusCode(strStatusCode));
		objProblem.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objProblem.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objProblem.setProblem(objProblemCode);
		objProblem.setObservation(objObservation);
		objProblem.setSeverity(objSeverity);
		objProblem.setStatus(objStatus);
		objProblem.setDescription(strDescription);
		
		return objProblem;
	}
	
	/**
	 * Reads one payer. The outer act must hold exactly one coverage act. The performer becomes the
	 * coverage payer, and COV and HLD participants become the policy member and subscriber.
	 */
	private Payer mapPayersEntry(Element elemSection, Element elemEntry)
										throws Exception
	{
		Element elemEntryAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		ArrayList<Element> objActList = getParentChild(elemEntryAct, "entryRelationship", "act", "2.16.840.1.113883.10.20.1.26", true);
		
		if (objActList.size() != 1)
		{
			sysLog.warn("mapPayersEntry: Couldn't find payers act with path entry/act/entryRelationship/act/templateId[@root='2.16.840.1.113883.10.20.1.26']/.. Unable to read payers information.");
			return null;			
		}
				
		Element elemAct = objActList.get(0); 
		Element elemId = XmlInspector.getSpecificElementByName(elemAct, "id", NS_Cda);
		Identifier objPolicyId = CdaUtilities.createIdentifer(elemId);

		Element elemCode = XmlInspector.getSpecificElementByName(elemAct, "code", NS_Cda);
		ConceptDescriptor objCoverageType = CdaUtilities.createConceptDescriptor(elemCode);
		
		MedicalPerson objPerformer = new MedicalPerson();
		Element elemPerformer = XmlInspector.getSpecificElementByName(elemAct, "performer", NS_Cda);
		mapAssignedEntity(elemPerformer, "assignedEntity", "assignedPerson", "representedOrganization", objPerformer);

		// Member and subscriber are always created, so a policy without participants still has
		// non-null, empty MedicalPerson objects.
		MedicalPerson objPolicySubscriber = new MedicalPerson();
		MedicalPerson objPolicyMember = new MedicalPerson();
		ArrayList<Element> elemParticipantList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(elemParticipantList, elemAct, "participant", NS_Cda);
		for (Element elemParticipant : elemParticipantList)
		{
			String strTypeCode = XmlInspector.getAttributeValue(elemParticipant, "typeCode");
			if (strTypeCode != null)
			{
				// Two COV participants map into the same member object: the second overwrites
				// single fields and extends array fields such as telecoms. Participants with other
				// type codes are ignored.
				if (strTypeCode.equals("COV"))
					mapAssignedEntity(elemParticipant, "participantRole", "playingEntity", "scopingEntity", objPolicyMember);
				else
					if (strTypeCode.equals("HLD"))
						mapAssignedEntity(elemParticipant, "participantRole", "playingEntity", "scopingEntity", objPolicySubscriber);
			}
		}
		
		Payer objPayer = new Payer();
		objPayer.setPolicyId(objPolicyId);
		objPayer.setCoverageType(objCoverageType);
		objPayer.setPolicyMember(objPolicyMember);
		objPayer.setPolicySubscriber(objPolicySubscriber);
		objPayer.setCoveragePayer(objPerformer);
		
		return objPayer;
	}
	
	/**
	 * Reads one allergy. The act's status and exactly one allergy observation are needed; from
	 * that observation come the intolerance type, description value, agent, reactions, severity
	 * and status.
	 */
	private Allergy mapAllergyEntry(Element elemSection, Element elemEntry)
													throws Exception
	{
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		String strStatusCode = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemAct, "statusCode", NS_Cda, "code");
		
		ArrayList<Element> objObservationList = getParentChild(elemAct, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.6", true);
	
		if (objObservationList.size() != 1)
		{
			sysLog.warn("mapAllergyEntry: Couldn't find allergies observation with path entry/act/entryRelationship/observation/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.4.6']/.. Unable to read allergies information.");
			return null;			
		}
		
		Element elemObservation = objObservationList.get(0); 
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
		ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
		Value objAllergyDescription = mapValue(elemSection, elemValue);
		
		// The agent code is the code under playingEntity below the observation, with the false
		// flag passed through to the lookup.
		Element elemAgent = XmlInspector.getSpecificElementByNameAndParent(elemObservation, "playingEntity", "code", NS_Cda, false);
		ConceptDescriptor objAgent = CdaUtilities.createConceptDescriptor(elemAgent);
		
		ArrayList<Reaction> objReactionList = new ArrayList<Reaction>();
		// A reaction entryRelationship must itself carry the first root, and its observation the
		// second.
		ArrayList<Element> objReactionObservationList = getParentChild(elemObservation, "entryRelationship", 
						"observation", "1.3.6.1.4.1.19376.1.5.3.1.4.6.1", "1.3.6.1.4.1.19376.1.5.3.1.4.5", true);
		for (Element elemReaction : objReactionObservationList)
		{
			Reaction objReaction = new Reaction();
			
			Element elemReactionId = XmlInspector.getSpecificElementByName(elemReaction, "id", NS_Cda);
			Identifier objReactionId = CdaUtilities.createIdentifer(elemReactionId);
			
			Element elemReactionProblem = XmlInspector.getSpecificElementByName(elemReaction, "code", NS_Cda);
			ConceptDescriptor objReactionProblem = CdaUtilities.createConceptDescriptor(elemReactionProblem);
			
			Element elemReactionValue = XmlInspector.getSpecificElementByName(elemReaction, "value", NS_Cda);
			// A reaction value is mapped without the section, so a coded reaction without a code
			// does not fall back to narrative text. The reaction description does use the section.
			Value objReactionValue = mapValue(elemReactionValue);

			Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemReaction,"text", NS_Cda);
			String strReactionDescription = getReferencedText(elemSection, elemNodeWithReference);

			objReaction.setId(objReactionId);
			objReaction.setProblem(objReactionProblem);
			objReaction.setReaction(objReactionValue);
			objReaction.setDescription(strReactionDescription);
			
			objReactionList.add(objReaction);
		}
		Value objSeverity = mapSeverity(elemObservation);
		
		Value objStatus = mapStatus(elemObservation);
		
		Allergy objAllergy = new Allergy();
		objAllergy.setId(objId);
		objAllergy.setStatusCode(EnumStatusCode.getStatusCode(strStatusCode));
		objAllergy.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objAllergy.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objAllergy.setIntoleranceType(objCode);
		objAllergy.setAllergyDescription(objAllergyDescription);
		objAllergy.setAgent(objAgent);
		objAllergy.setManifestedReactionList(objReactionList);
		objAllergy.setSeverity(objSeverity);
		objAllergy.setStatus(objStatus);
		
		return objAllergy;
	}
		
	/**
	 * Only the first entryRelationship act with the instruction root is used, and its text
	 * reference is resolved against the section. The result is null when no such act exists.
	 */
	private String mapMedicationInstructions(Element elemSection, Element elemParent)
								throws Exception
	{
		String strInstructions = null;
		
		ArrayList<Element> objInstructionList = getParentChild(elemParent, "entryRelationship", "act", "1.3.6.1.4.1.19376.1.5.3.1.4.3", true);
		if (objInstructionList.size() > 0)
		{
			Element elemAct = objInstructionList.get(0);
			Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemAct,"text", NS_Cda);
			strInstructions = getReferencedText(elemSection, elemNodeWithReference);
		}
		
		return strInstructions;
	}
	
	/**
	 * Severity is the value of the first entryRelationship observation with the severity root,
	 * mapped without the section; it stays null when there is none.
	 */
	private Value mapSeverity(Element elemParent)
							throws Exception
	{
		Value objSeverity = null;
		
		ArrayList<Element> objSeverityList = getParentChild(elemParent, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.1", true);
		if (objSeverityList.size() > 0)
		{
			Element elemSeverity = objSeverityList.get(0);
			
			Element elemSeverityValue = XmlInspector.getSpecificElementByName(elemSeverity, "value", NS_Cda);
			 objSeverity = mapValue(elemSeverityValue);
		}
		
		return objSeverity;
	}

    /**
     * Maps an element to a status object.
     * 
     * @param elemParent 
     */
    private Value mapStatus(Element elemParent) throws Exception
    {
        // Like mapSeverity, it uses only the first matching observation and maps its value without
        // the section, so the result is null when nothing matches.
        Value objStatus = null;
        
        //Try to read the status entry by lookup of the corresponding entryRelationship
        //The status is the observation with a special templateId
        ArrayList<Element> objStatusList = getParentChild(elemParent, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.1.1", true);
        if(objStatusList.size() > 0)
        {
            Element elemStatus = objStatusList.get(0);
            Element elemStatusValue = XmlInspector.getSpecificElementByName(elemStatus, "value", NS_Cda);
            objStatus = this.mapValue(elemStatusValue);
        }
        return objStatus;
    }
    
    /**
     * Tries to map an element to a value-interval (by checking the xsi:type attribute).
     * Supported are the datatypes:
     *  -IVL_PQ = Physical quantity interval
     *  -IVL_TS = Timestamp interval
     *  -IVL_ST = Simple text interval
     *  -IVL_CD = Interval of coded elements
     *  -IVL_ED = Encapsulated data interval
     * All other datatypes will be passed through to mapValue and will be handled from there as simple value
     * 
     * @param elemValueInterval
     */
    private ValueInterval mapValueInterval(Element elemValueInterval) throws Exception 
    {
        // Returns null for a null element, and also when neither bound yields a Value.
        ValueInterval objValueInterval = null;
        
        if(elemValueInterval != null)
        {
            String strDataType = XmlInspector.getAttributeValue(elemValueInterval, "xsi:type");
            Value objLowValue = null;
            Value objHighValue = null;

            //Physical quantity interval
            if(strDataType != null && strDataType.equals("IVL_PQ"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                String strLowValue = XmlInspector.getAttributeValue(elemLow, "value");
                String strLowUnit = XmlInspector.getAttributeValue(elemLow, "unit");
                // Low is kept only with a non-empty value attribute. For example, low value 1 unit
                // mg with no high gives ValueInterval(PQ 1 mg, null).
                if(strLowValue != null && !strLowValue.equals(""))
                {
                    objLowValue = new Value("PQ", strLowValue, strLowUnit);
                }
                new Value("PQ", strLowValue, strLowUnit);

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                String strHighValue = XmlInspector.getAttributeValue(elemHigh, "value");
                String strHighUnit = XmlInspector.getAttributeValue(elemHigh, "unit");
                if(strHighValue != null && !strHighValue.equals(""))
                {
                    objHighValue = new Value("PQ", strHighValue, strHighUnit);
                }
            }
            //Timestamp interval
            else if(strDataType != null && strDataType.equals("IVL_TS"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                String strLowValue = XmlInspector.getAttributeValue(elemLow, "value");
                if(strLowValue != null && !strLowValue.equals(""))
                {
                    objLowValue = new Value("TS", strLowValue);
                }

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                String strHighValue = XmlInspector.getAttributeValue(elemHigh, "value");
                if(strHighValue != null && !strHighValue.equals(""))
                {
                    objHighValue = new Value("TS", strHighValue);
                }
            }
            //Simple text interval
            else if(strDataType != null && strDataType.equals("IVL_ST"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                // Text bounds come from the element's text content, not from a value attribute.
                String strLowValue = (elemLow != null) ? elemLow.getTextContent() : null;
                if(strLowValue != null && !strLowValue.equals(""))
                {
                    objLowValue = new Value("ST", strLowValue);
                }

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                String strHighValue = (elemHigh != null) ? elemHigh.getTextContent() : null;
                if(strHighValue != null && !strHighValue.equals(""))
                {
                    objHighValue = new Value("ST", strHighValue);
                }
            }
            //Interval of coded elements
            else if(strDataType != null && strDataType.equals("IVL_CD"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                // Coded bounds count only when the descriptor reports hasValue.
                ConceptDescriptor objLowCode = CdaUtilities.createConceptDescriptor(elemLow);
                if(objLowCode != null && objLowCode.hasValue())
                {
                    objLowValue = new Value("CD", objLowCode);
                }

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                ConceptDescriptor objHighCode = CdaUtilities.createConceptDescriptor(elemHigh);
                if(objHighCode != null && objHighCode.hasValue())
                {
                    objHighValue = new Value("CD", objHighCode);
                }
            }
            //Encapsulated data interval
            else if(strDataType != null && strDataType.equals("IVL_ED"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                // Encapsulated-data bounds are read from the value attribute, not from the element
                // content.
                String strLowValue = XmlInspector.getAttributeValue(elemLow, "value");
                if(strLowValue != null && !strLowValue.equals(""))
                {
                    objLowValue = new Value("ED", strLowValue);
                }

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                String strHighValue = XmlInspector.getAttributeValue(elemHigh, "value");
                if(strHighValue != null && !strHighValue.equals(""))
                {
                    objHighValue = new Value("ED", strHighValue);
                }
            }
            //All others will be passed through and handled as simple value
            else
            {
                // Other or missing types are read bound by bound through mapValue, so each bound
                // follows mapValue's own fallback rules.
                sysLog.warn("mapValue: Cannot map datatype intervall '" + (strDataType != null?strDataType:"{null}") + "'. Try to read information without datatype wrapping.");
                
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                objLowValue = this.mapValue(elemLow);

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                objHighValue = this.mapValue(elemHigh);
            }

            //Can create and return value object?
            if(objLowValue != null || objHighValue != null)
            {
                // A single known bound is enough to build the interval; the other side stays null.
                objValueInterval = new ValueInterval(objLowValue, objHighValue);
            }
        }
        
        return objValueInterval;
    }
    
    /**
     * Tries to map the element to a value object by checking the xsi:type attribute.
     * Unknown datatypes are read from the value and unit attributes or as a code.
     * 
     * @param elemValue
     */
    private Value mapValue(Element elemValue) throws Exception
    {
        // Without a section, string and coded values cannot fall back to referenced narrative
        // text.
        return mapValue(null, elemValue);
    }
    
    
    /**
     * Map a value object by using the values ID (references to the text part of the section)
     * 
     * @param elemSection
     * @param elemValue
     * @throws Exception 
     */
    private Value mapValue(Element elemSection, Element elemValue) throws Exception
    {
        // Returns null for a null element or when the type's required content is empty.
        Value objValue = null;
        
        if(elemValue != null)
        {
            String strDataType = XmlInspector.getAttributeValue(elemValue, "xsi:type");

            //Encapsulated data
            if(strDataType != null && strDataType.equals("ED"))
            {
                String strValue = elemValue.getTextContent();
                if(strValue != null && !strValue.equals(""))
                {
                    objValue = new Value(strDataType, strValue);
                }
            }
            
            //Generalized description
            else if(strDataType != null && strDataType.equals("CO"))
            {
                ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemValue);
                if(objCode != null && objCode.hasValue())
                {
                    objValue = new Value(strDataType, objCode);
                }
            }
            
            //String
            //TODO: What to do with non-element string values?
            else if(strDataType != null && strDataType.equals("ST"))
            {
                // With a section, a text reference is tried first. A hit gives Value("ST") holding
                // a ConceptDescriptor built from an empty string and the text; otherwise the
                // element's own text content is used.
                if(elemSection != null)
                {
                    //The string text will be extracted according to the value ID
                    //and returned as a concept descriptor
                    String strValue = this.getReferencedText(elemSection, elemValue);
                    if(strValue != null && !strValue.equals(""))
                    {
                        objValue = new Value("ST", new ConceptDescriptor("", strValue));
                    }
                }
                
                //If no reference text could be found (see above),
                //the element value will be extracted directly.
                if(objValue == null)
                {
                    String strValue = elemValue.getTextContent();
                    if(strValue != null && !strValue.equals(""))
                    {
                        objValue = new Value(strDataType, strValue);
                    }
                }
            }
            
            //Discrete moment of time with single time component granularity and accuracy
            else if(strDataType != null && strDataType.equals("TS"))
            {
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                if(strValue != null && !strValue.equals(""))
                {
                    objValue = new Value(strDataType, strValue);
                }
            }
            
            //A truth value of "true", "false", "null"
            else if(strDataType != null && strDataType.equals("BL"))
            {
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                if(strValue != null && !strValue.equals(""))
                {
                    objValue = new Value(strDataType, strValue);
                }
            }
            
            //A number with a unit.
            else if(strDataType != null && (strDataType.equals("PQ") || strDataType.equals("NM")))
            {
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                String strUnit = XmlInspector.getAttributeValue(elemValue, "unit");
                if(strValue != null && !strValue.equals(""))
                {
                    objValue = new Value(strDataType, strValue, strUnit);
                }
            }
            
            //A number always with value
            else if(strDataType != null && strDataType.equals("INT"))
            {
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                // INT is the only type that yields a Value even when its value attribute is
                // missing or empty.
                objValue = new Value(strDataType, strValue);
            }
            
            // Coded observations should be converted into ConceptDescriptorObject!!
            else if(strDataType != null && (strDataType.equals("CD") || strDataType.equals("CE")))
            {
                //Try to extract the code
                ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemValue);

                //Element has at this level orgiginal translation or original code
                if(objCode != null && objCode.hasValue())
                {
                    // A code with a value wins. Without one, and with a section, the referenced
                    // text becomes a CD Value holding a descriptor with an empty first argument.
                    objValue = new Value(strDataType, objCode);
                }
                
                //No free text to entries to the ORIGINAL code
                //Try to use display name from section
                //Extract value from TEXT segment, which belongs to a section
                else if(elemSection != null)
                {
                    String strValue = this.getReferencedText(elemSection, elemValue);
                    if(strValue != null && !strValue.equals(""))
                    {
                        objValue = new Value("CD", new ConceptDescriptor("", strValue));
                    }
                }
            }
            
            //All others will be passed through and handled as simple value
            else
            {
                // For an unknown or missing type: a value with a unit becomes PQ, a value alone
                // keeps the original type string, which may be null, and otherwise a code becomes
                // CD. For example, value 5 with unit mg and no xsi:type gives PQ 5 mg; nothing at
                // all gives null after the warning.
                sysLog.warn("mapValue: Cannot map datatype '" + (strDataType != null?strDataType:"{null}") + "'. Try to read information without datatype wrapping.");
                
                //Get value and unit
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                String strUnit = XmlInspector.getAttributeValue(elemValue, "unit");
                
                //Try to extract concept descriptor (for cases, that unit and/or value cannot be found!)
                ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemValue);

                if(strValue != null && !strValue.equals("") && strUnit != null && !strUnit.equals(""))
                {
                    objValue = new Value("PQ", strValue, strUnit);
                }
                else if(strValue != null && !strValue.equals(""))
                {
                    objValue = new Value(strDataType, strValue);
                }
                
                //Element has at this level orgiginal translation or original code
                else if(objCode != null && objCode.hasValue())
                {
                    objValue = new Value("CD", objCode);
                }                
            }
        }
        
        return objValue;
    }
    
    /**
     * Maps a qualifier from a given XML-element
     * 
     * @param elemQualifier
     */
    private Qualifier mapQualifier(Element elemQualifier) throws Exception
    {
        //Name
        Element elemName = XmlInspector.getSpecificElementByName(elemQualifier, "name", NS_Cda);
        // A qualifier is created when either its name or its value has content; with neither, null
        // is returned, and the cancer mapper skips it.
        ConceptDescriptor objName = CdaUtilities.createConceptDescriptor(elemName);
        
        //Value (is also using the a value element. So we can use the mapValue-method here as well)
        Element elemValue = XmlInspector.getSpecificElementByName(elemQualifier, "value", NS_Cda);
        Value objValue = this.mapValue(elemValue, elemValue);
        
        Qualifier objQualifier = null;
        if((objName != null && objName.hasValue()) || (objValue != null && objValue.hasValue()))
        {
            objQualifier = new Qualifier(objName, objValue);
        }
        return objQualifier;
    }
    
    /**
     * Extracts all parented children with the children having a special child from a specified parent elements
     * with a special name
     */
    private ArrayList<Element> getParentChild(Element elemGrandParent, String strParentName, String strChildName, String strChildTemplateId, boolean bolOnlyFirstHierachy) throws Exception
    {
        // Delegates with no parent template, so any parent element with the given name qualifies.
        return getParentChild(elemGrandParent, strParentName, strChildName, null, strChildTemplateId, bolOnlyFirstHierachy);
    }
    /**
     * For each parent with the given name under the grandparent, the parent is kept only if it
     * carries the parent template. Then one child with the given name is taken, and it is kept
     * only if it carries the child template. For example, an act whose two entryRelationships hold
     * a matching observation and an act gives a list of one observation.
     */
    private ArrayList<Element> getParentChild(Element elemGrandParent, String strParentName, String strChildName, String strParentTemplateId, String strChildTemplateId, boolean bolOnlyFirstHierachy) throws Exception
    {
        ArrayList<Element> objChildList = new ArrayList<Element>();
        
        //Extract different elements
        ArrayList<Element> objParentList = new ArrayList<Element>();
        XmlInspector.getSpecificElementsByName(objParentList, elemGrandParent, strParentName, NS_Cda, bolOnlyFirstHierachy);
       
        //Loop trough parents and try to extract
        for(int i=0; i<objParentList.size(); i++)
        {
            Element elemParent = objParentList.get(i);
        
            //Parent we need to find has a parent which templateID we also need to know.
            if(this.containsTemplateId(elemParent, strParentTemplateId))
            {
                //Extract the values from this parent
                Element elemChild = XmlInspector.getSpecificElementByName(elemParent, strChildName, NS_Cda);
                // Only one child per parent is examined. A parent with two observations therefore
                // contributes at most the one returned by the lookup.
                if(this.containsTemplateId(elemChild, strChildTemplateId))
                {
                    objChildList.add(elemChild);
                }
            }
        }
        
        return objChildList;
    }
    
    /**
     * A null or empty template id accepts any element. Otherwise the element must hold a
     * templateId whose root equals the given value, found by the lookup with the true flag.
     */
    private boolean containsTemplateId(Element elemParent, String strTemplateId) throws Exception
    {
        //Without a template ID every element matches
        if(strTemplateId != null && !strTemplateId.equals(""))
        {
            Element elemTemplateId = XmlInspector.getSpecificElementByNameAndAttribute(elemParent, "templateId", NS_Cda, "root", strTemplateId, true);
            if(elemTemplateId != null)
            {
                return true;
            }
            return false;
        }
        return true;
    }
    
    
    /**
     * Get the text from a text section with given text ID.
     * 
     * @param elemSection
     * @param elemNodeWithReference
     */
    private String getReferencedText(Element elemSection, Element elemNodeWithReference) throws Exception
    {
        // Resolves a narrative reference. The value of the reference child is taken, the '#'
        // characters are stripped, and an element with that ID attribute is searched in the
        // section's text. For example, reference #diag1 finds the element with ID diag1, and its
        // text content is returned.
        if(elemNodeWithReference != null)
        {
            //Extract value from TEXT segment, which belongs to a section
            Element elemText = XmlInspector.getSpecificElementByName(elemSection, "text", NS_Cda);

            //Get text id
            Element elemReference = XmlInspector.getSpecificElementByName(elemNodeWithReference, "reference", NS_Cda, false);
            String strReferenceID = XmlInspector.getAttributeValue(elemReference, "value");

            if(strReferenceID != null && !strReferenceID.equals(""))
            {
                //Remove # from id to be able to find element by attribute
                String strAttributeValue = strReferenceID.replace("#", "");

                // The ID is searched only inside the section's text element, so references that
                // point into other sections are not resolved.
                Element elemReferencedText = XmlInspector.getSpecificElementByAttribute(elemText, "ID", strAttributeValue, false);
                if(elemReferencedText != null)
                {
                    return elemReferencedText.getTextContent();
                }
            }
        }
        // The empty string, not null, is returned on every miss: no node, no reference, an empty
        // reference or no matching ID. Callers that care test for emptiness.
        return "";
    }
    
    /**
     * @return the strLocale
     */
    public String getLocale() {
        // The languageCode code read during construction.
        return strLocale;
    }

    /**
     * @return the objId
     */
    public Identifier getId() {
        return objId;
    }

    /**
     * @return the objCode
     */
    public ConceptDescriptor getCode() {
        return objCode;
    }

    /**
     * @return the strTypeCode
     */
    public String getTypeCode() {
        // Equal to getCode().getCode(), copied when the document was mapped.
        return strTypeCode;
    }
    
    /**
     * @return the strTitle
     */
    public String getTitle() {
        return strTitle;
    }

    /**
     * @return the datEffectiveTime
     */
    public Date getEffectiveTime() {
        // The parsed root effective time.
        return datEffectiveTime;
    }

    /**
     * @return the strConfidentialityCode
     */
    public String getConfidentialityCode() {
        return strConfidentialityCode;
    }
    
    /**
     * @return the objPatient
     */
    public EhrPatientClientDto getPatient() {
        // Non-null after construction, because mapPatient creates the DTO before reading anything.
        return objPatient;
    }

    /**
     * @return the objGuardianList
     */
    public ArrayList<MedicalPerson> getGuardianList() {
        return objGuardianList;
    }

    /**
     * @return the objAuthorDevice
     */
    public Device getAuthorDevice() {
        return objAuthorDevice;
    }

    /**
     * @return the objAuthorList
     */
    public ArrayList<MedicalPerson> getAuthorList() {
        // One entry per author element, in lookup order.
        return objAuthorList;
    }
    
    /**
     * @return the objDataEnterer
     */
    public MedicalPerson getDataEnterer() {
        // Null when the document has no dataEnterer.
        return objDataEnterer;
    }

    /**
     * @return the objCustodian
     */
    public IOrganization getCustodian() {
        // Null when the custodian chain lacks representedCustodianOrganization.
        return objCustodian;
    }

    /**
     * @return the objInformationRecipientList
     */
    public ArrayList<MedicalPerson> getInformationRecipientList() {
        // Recipients in lookup order; the list is empty when none exist.
        return objInformationRecipientList;
    }
    
    /**
     * @return the objLegalAuthenticator
     */
    public MedicalPerson getLegalAuthenticator() {
        // Null when there is no legalAuthenticator.
        return objLegalAuthenticator;
    }

    /**
     * @return the objParticipantList
     */
    public ArrayList<MedicalPerson> getParticipantList() {
        // Participants in lookup order; empty when none exist.
        return objParticipantList;
    }

    /**
     * @return the objInFulfillmentOfList
     */
    public ArrayList<InFulfillmentOf> getInFulfillmentOfList() {
        // Contains only inFulfillmentOf elements that had an order.
        return objInFulfillmentOfList;
    }

    /**
     * @return the objDocumentationOf
     */
    public DocumentationOf getDocumentationOf() {
        return objDocumentationOf;
    }

    /**
     * @return the objRelatedDocumentList
     */
    public ArrayList<RelatedDocument> getRelatedDocumentList() {
        // One entry per relatedDocument element.
        return objRelatedDocumentList;
    }
    
    /**
     * @return the objEncounter
     */
    public EncompassingEncounter getEncounter() {
        // Null unless componentOf holds an encompassingEncounter.
        return objEncounter;
    }

    /**
     * @return the objSectionList
     */
    public ArrayList<Section> getSectionList() {
        // Sections in mapSections call order, each present only when it was found in the document.
        return objSectionList;
    }

    /**
     * @return the objCountryCodeList
     */
    public ArrayList<ConceptDescriptor> getCountryCodeList() {
        // Realm codes whose descriptors were not null.
        return objCountryCodeList;
    }

    /**
     * @return the objSetId
     */
    public Identifier getSetId() {
        // Built by createIdentifer from the root's setId element.
        return objSetId;
    }

    /**
     * @return the strVersionNumber
     */
    public String getVersionNumber() {
        // The raw versionNumber value string.
        return strVersionNumber;
    }
    
    /**
     * @return the objAuthenticatorList
     */
    public ArrayList<MedicalPerson> getAuthenticatorList() {
        // One entry per authenticator element, in lookup order.
        return objAuthenticatorList;
    }
}
