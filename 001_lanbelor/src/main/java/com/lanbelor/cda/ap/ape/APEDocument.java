/*
 * Assembles an APE clinical document from an APEHeader and an APEBody, passing both to the generic
 * ClinicalDocument base. The structured constructor builds the body from an L2 template filename,
 * the language taken from the locale, and a section list. The non-XML constructor wraps raw file
 * bytes and their media type instead. The country code becomes a one-element ConceptDescriptor
 * array, and the locale becomes the header's language code. Any Exception from building the header
 * or body propagates to the caller.
 */
package com.lanbelor.cda.ap.ape;

import com.lanbelor.cda.ap.ape.body.APEBody;
import com.lanbelor.cda.ap.ape.header.APEHeader;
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
 * Ties the generic base to APEHeader and APEBody. The class holds no state of its own.
 */
public class APEDocument extends ClinicalDocument<APEHeader,APEBody>
{

	/**
	 * Builds the document with a structured (XML) body from the given sections
	 */
	public APEDocument(
			String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode,
			String strLocale, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
			List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList,
			EncompassingEncounter objEncounter, String strL2TemplateFilename, List<Section> objSectionList) throws Exception
	{
		// The locale string is read twice. Wrapped in a ConceptDescriptor, it is the header's
		// language code. Passed through Translation.getLanguageFromLocale, it is the language
		// argument of the structured body. The header is built before the body, so an exception
		// from the header means the body is never constructed.
		super(
				new APEHeader(
						new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) },
						objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale),
						objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator,
						objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter),
				new APEBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList)
		);
	}

	/**
	 * Builds the document with a non-XML body from the given file
	 */
	public APEDocument(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode,
			String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
			DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter, byte[] byteFile, String strMediaType)
			throws Exception
	{
		// Unlike the structured path, this one passes no identifier, effective time, custodian,
		// recipients or section list. The locale reaches only the header, since the body gets just
		// the file bytes and the media type.
		super(new APEHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, strTypeCode, strTitle,
				strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor, objDocumentationOf, objEncounter), new APEBody(byteFile, strMediaType));
	}
}
