/*
 * Builds an XPHR extract clinical document by constructing an XPHRExtractHeader and an
 * XPHRExtractBody and handing both to ClinicalDocument. One constructor accepts every header field
 * plus a body made from a template file and sections. The other accepts a patient, a single author
 * and a ready-made file as bytes with its media type. No fields are declared here; all state lives
 * in the base class.
 */
package com.lanbelor.cda.xphr.extract;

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
import com.lanbelor.cda.xphr.extract.body.XPHRExtractBody;
import com.lanbelor.cda.xphr.extract.header.XPHRExtractHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class XPHRExtractDocument extends ClinicalDocument<XPHRExtractHeader, XPHRExtractBody> {

	/**
	 * strLocale feeds both halves. It is wrapped as a ConceptDescriptor for the header language
	 * code, and Translation.getLanguageFromLocale converts it into the body language code, so
	 * header and body languages share one source.
	 */
	public XPHRExtractDocument(String strCountryCode, Identifier objId, String strTypeCode,
			String strTitle, Date datEffectiveTime, String strConfidentialityCode, String strLocale,
			EhrPatientClientDto objPatient,
			List<MedicalPerson> objGuardianList, Device objAuthorDevice,
			List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer,
			IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList,
			MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList,
			List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf,
			List<RelatedDocument> objRelatedDocumentList,
			EncompassingEncounter objEncounter, String strL2TemplateFilename,
			List<Section> objSectionList) throws Exception {
		// Arguments are evaluated left to right, so the header constructor runs first and, if it
		// throws, the body is never created. The country code string becomes a one-element
		// ConceptDescriptor array.
		super(new XPHRExtractHeader(
				new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) },
				objId,
				strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode,
				new ConceptDescriptor(strLocale), objPatient, objGuardianList, objAuthorDevice,
				objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList,
				objLegalAuthenticator, objParticipantList, objInFulfillmentOfList,
				objDocumentationOf, objRelatedDocumentList, objEncounter), new XPHRExtractBody(
				strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale),
				objSectionList));
	}

	/**
	 * File-based variant. No id, effective time, custodian or participant lists reach the header,
	 * so their values depend on the shorter CdaHeader constructor.
	 */
	public XPHRExtractDocument(String strCountryCode, String strTypeCode, String strTitle,
			String strConfidentialityCode, String strLocale,
			EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
			DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter,
			byte[] byteFile, String strMediaType) throws Exception {
		// Exceptions thrown while building the header or the body propagate through the declared
		// throws Exception.
		super(new XPHRExtractHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) },
				strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(strLocale),
				objPatient, objAuthor, objDocumentationOf, objEncounter), new XPHRExtractBody(
				byteFile, strMediaType));
	}

}
