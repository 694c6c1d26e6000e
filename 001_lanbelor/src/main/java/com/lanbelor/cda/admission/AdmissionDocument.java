/*
 * Assembles an APE-free admission clinical document by building an AdmissionHeader and an
 * AdmissionBody from caller data and passing both to the generic ClinicalDocument base. There are
 * two ways to build one. The structured path fills the body from a template filename and a section
 * list. The non-XML path wraps a file's bytes with their media type. In both, the country code and
 * locale strings are wrapped in ConceptDescriptor objects before the header receives them. Any
 * Exception thrown while building the header or body reaches the caller unchanged.
 */
package com.lanbelor.cda.admission;

import com.lanbelor.cda.admission.body.AdmissionBody;
import com.lanbelor.cda.admission.header.AdmissionHeader;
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
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * Ties the generic base to the admission header and body types, so the document's two parts are
 * typed as AdmissionHeader and AdmissionBody. It adds no fields or methods beyond its two
 * constructors.
 */
public class AdmissionDocument extends ClinicalDocument<AdmissionHeader,AdmissionBody>
{

	/**
	 * Builds the document with a structured (XML) body from the given sections
	 */
	public AdmissionDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode,
			String strLocale, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
			List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList,
			EncompassingEncounter objEncounter, String strL2TemplateFilename, List<Section> objSectionList) throws Exception
	{
		// The single country code becomes a one-element array. The locale string is used twice: it
		// is wrapped as the header's language code, and its language part is the body's language
		// argument.
		super(
				new AdmissionHeader(
						new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) },
						objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale),
						objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator,
						objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter),
				new AdmissionBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList)
		);
	}

	/**
	 * Builds the document with a non-XML body from the given file
	 */
	public AdmissionDocument(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode,
			String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
			DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter, byte[] byteFile, String strMediaType)
			throws Exception
	{
		// This path takes a single SpiritUserClientDto author instead of person lists. It passes
		// no identifier, effective time, custodian, recipients or related documents to the header.
		// The locale is used only as the header language code here, because the body receives
		// nothing but the bytes and the media type.
		super(new AdmissionHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, strTypeCode, strTitle,
				strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor, objDocumentationOf, objEncounter), new AdmissionBody(byteFile, strMediaType));
	}
}
