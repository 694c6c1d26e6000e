package com.lanbelor.cda.xdsms.discharge;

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
import com.lanbelor.cda.xdsms.discharge.body.DischargeBody;
import com.lanbelor.cda.xdsms.discharge.header.DischargeHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * @description 
 *      A discharge summary document provides a synthesis about an inpatient's (or inpatient stay) 
 *      events during an inpatient encounter. In addition to the entire hospital stay, sections can 
 *      include the admitting problem list (reason for the visit) and chronic medical problems, 
 *      admission date, history and physical, past medical history, allergies, current medications 
 *      at the time of admission and transfer, discharge medications, procedures performed, 
 *      intervention/operative reports, other treatments and diagnostic results, all of which can 
 *      be included into one discharge summary. A discharge summary contains high level information 
 *      that is integral for the subsequent care of the patient after the hospital stay. Discharge 
 *      summaries are commonly exchanged between the hospital, the patient, the primary care physician 
 *      and other physicians as set by policies within the healthcare organization. These are several 
 *      potential defined sections that may be included in a discharge summary.
 */
public class DischargeSummary extends ClinicalDocument<DischargeHeader, DischargeBody> {

	/**
	 * Builds a structured discharge summary whose body is rendered from the given sections through
	 * the template file. This has the same shape as the visit summary constructor but uses
	 * discharge header and body types. strLocale goes whole to the header as its language code,
	 * and only its derived language goes to the body.
	 */
	public DischargeSummary(String strCountryCode, Identifier objId, String strTypeCode, String strTitle,
			Date datEffectiveTime, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList,
			Device objAuthorDevice, List<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer, IOrganization objCustodian,
			List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
			List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
			DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter,
			String strL2TemplateFilename, List<Section> objSectionList) throws Exception {
		// Arguments are evaluated left to right, so header construction or its checks can throw
		// before the body exists. The country code is wrapped as the only element of a code array.
		super(new DischargeHeader(
						new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, objId, strTypeCode, strTitle, 
						datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objGuardianList, 
						objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, 
						objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, 
						objEncounter),
				new DischargeBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
	}

	/**
	 * Variant for an existing file. The body carries byteFile with its media type and gets no
	 * language code. The header takes one SpiritUserClientDto author and is given no id, effective
	 * time, custodian or list arguments.
	 */
	public DischargeSummary(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode, 
			String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf, 
			EncompassingEncounter objEncounter, byte[] byteFile, String strMediaType) throws Exception {
		super(new DischargeHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, strTypeCode, strTitle, 
						strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor,objDocumentationOf, objEncounter), 
				new DischargeBody(byteFile, strMediaType));
	}

}
