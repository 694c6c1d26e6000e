/*
 * Builds a referral clinical document by constructing a ReferralHeader and a ReferralBody from the
 * caller's arguments and passing both to ClinicalDocument. The first constructor takes every
 * header field and a body assembled from a template file and a list of sections. The second takes
 * a patient, one author and an existing file given as bytes with its media type. Neither
 * constructor keeps any state of its own.
 */
package com.lanbelor.cda.xdsms.referral;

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
import com.lanbelor.cda.xdsms.referral.body.ReferralBody;
import com.lanbelor.cda.xdsms.referral.header.ReferralHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class ReferralSummary extends ClinicalDocument<ReferralHeader, ReferralBody> {

	/**
	 * The locale string is used twice. Wrapped in a ConceptDescriptor it becomes the header
	 * language code, and Translation.getLanguageFromLocale turns it into the body language code,
	 * so both come from one value.
	 */
	public ReferralSummary(String strCountryCode, Identifier objId, String strTypeCode,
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
		// Java evaluates constructor arguments left to right, so the header is built before the
		// body, and an exception from the header constructor means the body is never built. The
		// single country code becomes a one-element ConceptDescriptor array.
		super(new ReferralHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, objId,
				strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode,
				new ConceptDescriptor(strLocale), objPatient, objGuardianList, objAuthorDevice,
				objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList,
				objLegalAuthenticator, objParticipantList, objInFulfillmentOfList,
				objDocumentationOf, objRelatedDocumentList, objEncounter), new ReferralBody(
				strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale),
				objSectionList));
	}

	/**
	 * Variant whose body is an existing file. The header receives no id, effective time, custodian
	 * or participant lists here, so what those hold is up to the shorter CdaHeader constructor.
	 */
	public ReferralSummary(String strCountryCode, String strTypeCode, String strTitle,
			String strConfidentialityCode, String strLocale,
			EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
			DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter,
			byte[] byteFile, String strMediaType) throws Exception {
		// Any exception from either constructor propagates unchanged through the declared throws
		// Exception.
		super(new ReferralHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) },
				strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(strLocale),
				objPatient, objAuthor, objDocumentationOf, objEncounter), new ReferralBody(
				byteFile, strMediaType));
	}

}
