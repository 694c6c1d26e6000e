package com.lanbelor.cda.xphr.update;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.xphr.update.body.XPHRUpdateBody;
import com.lanbelor.cda.xphr.update.header.XPHRUpdateHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * Header and body types are fixed by the generic parameters. Both parts are built in the argument
 * list before super runs, so an exception from either one means no document is created.
 */
public class XPHRUpdateDocument extends ClinicalDocument<XPHRUpdateHeader, XPHRUpdateBody>
{

	/**
	 * Constructor CDA Document from groups of objects.
	 * 
	 * @param strCountryCode
	 *            Point to the kind of solution to be built for a certain interoperability scenario
	 *            identified by its object identifier for each one of the involved countries.
	 * @param strTypeCode
	 *            This is the cldt base on LOINC document type [LOINC DocType]
	 * @param strTitle
	 *            Document title.
	 * @param strConfidentialityCode
	 *            A value specifying the level of confidentiality of the CDA document [HL7
	 *            Confidentiality].
	 * @param strLocale
	 *            CDA document locale identifier [Java Locales].
	 * @param objPatient
	 *            Information considering a persons medical record, e.g., logical representation of
	 *            the record-keeping entity - health record document.
	 * @param objGuardianList
	 *            It describes the guardian list (type: MedicalPerson) of the patient and it's properties. It is used in
	 *            <recordTarget> and <guardian> elements.
	 * @param objAuthorDevice
	 *            It describes the properties of the device participating in the CDA document
	 *            creation as an author.
	 * @param objAuthorList
	 *            It describes the properties of the person list (type: MedicalPerson) participating in the CDA document
	 *            creation as an author..
	 * @param objDataEnterer
	 *            This participant is the one, who has entered, collected or retrieved the
	 *            information into the CDA document as primary source (see the Witness participant
	 *            type alternative). The person passing the patient information is not considered.
	 *            This is usually a professional person, i.e., a Health Care Professional.
	 * @param objCustodian
	 *            It describes the properties of the organization (type: IOrganization) that is in charge of maintaining
	 *            the CDA document.
	 * @param objInformationRecipientList
	 *            A set of participants (type: MedicalPerson), which together or independently are intended to receive
	 *            the information represented by the CDA document, excluding
	 *            <documentationOf.serviceEvent.performer>.
	 * @param objLegalAuthenticator
	 *            It describes the properties of the person (type: MedicalPerson) who has legally authenticated the CDA
	 *            document.
	 * @param objParticipantList
	 *            Participants (type: MedicalPerson) that are somehow associated with an act represented through the CDA
	 *            document, which are neither authors, nor data enterers, nor intended
	 *            recipients, nor authenticators, nor informants.
	 * @param objInFulfillmentOfList
	 *            It is used to relate this document to a prior order, by means of identifiers of
	 *            that order (type: InFulfillmentOf)(s)
	 * @param objRelatedDocumentList
	 *            An identification (type: RelatedDocument) of some other CDA document.
	 * @param objEncounter
	 *            This is the genuine business scope of the act documented in the CDA, its context.
	 * 
	 * @throws Exception
	 */
	public XPHRUpdateDocument(
			String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode,
			String strLocale, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
			List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
			DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList,
			EncompassingEncounter objEncounter,
			String strL2TemplateFilename, List<Section> objSectionList)
					throws Exception
	{
		// The country code is wrapped in a one-element array. The same locale string feeds both
		// parts: the header gets it as a ConceptDescriptor language code, and the body gets the
		// language that Translation.getLanguageFromLocale derives from it. Changing the locale
		// therefore changes both. Arguments are passed on without checks here, so null and empty
		// handling is left to the header and body constructors.
		super(
				new XPHRUpdateHeader(
						new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)},
						objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode,
						new ConceptDescriptor(strLocale), objPatient, objGuardianList, objAuthorDevice,
						objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList,
						objLegalAuthenticator, objParticipantList,
						objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList,
						objEncounter),
				new XPHRUpdateBody(
						strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
	}
	

	/**
	 * Constructor CDA Document of type Non-XML Body
	 * 
	 * @param strCountryCode
	 * @param strTypeCode
	 * @param strTitle
	 * @param strConfidentialityCode
	 * @param strLocale
	 * @param objPatient
	 * @param objAuthor
	 * @param objDocumentationOf
	 * @param objEncounter
	 * @param byteFile
	 * @param strMediaType
	 * @throws Exception
	 */
	public XPHRUpdateDocument(
			String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode, String strLocale,
			EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf,
			EncompassingEncounter objEncounter,
			byte[] byteFile, String strMediaType)
					throws Exception
	{
		// Non-XML form. It takes no identifier, effective time, guardians, participants or related
		// documents. The author is a single SpiritUserClientDto rather than a list of
		// MedicalPerson, and the body carries the raw bytes with their media type instead of
		// sections.
		super(new XPHRUpdateHeader(
				new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)},
				strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(strLocale),
				objPatient, objAuthor, objDocumentationOf, objEncounter),
				new XPHRUpdateBody(byteFile, strMediaType));
	}
}
