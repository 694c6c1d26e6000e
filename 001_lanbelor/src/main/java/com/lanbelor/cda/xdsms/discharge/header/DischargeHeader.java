/*
 * Discharge-summary header that passes both constructor variants directly to CdaHeader and
 * overrides two hooks. initDocument appends this document type's fixed template ids to the
 * inherited objTemplateIdList. validation throws a CDAException when there is no author of either
 * kind or no custodian. Neither hook is called from this class itself, and the validation rules
 * match those of the outpatient visit header.
 */
package com.lanbelor.cda.xdsms.discharge.header;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class DischargeHeader extends CdaHeader {

	public DischargeHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle,
			Date datEffectiveTime, String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient,
			List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, 
			MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
			DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter) throws Exception {
		super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, objLanguageCode,
				objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList,
				objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, 
				objEncounter);
	}

	/**
	 * This shorter variant takes one SpiritUserClientDto author instead of author lists and has no
	 * custodian argument, so passing validation depends on the values CdaHeader sets from these
	 * arguments.
	 */
	public DischargeHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode, 
			ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf, 
			EncompassingEncounter objEncounter) throws Exception {
		super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode, objPatient, objAuthor, objDocumentationOf, objEncounter);
	}

	// Template ids this document type declares conformance to
	@Override
	protected void initDocument() {
		// Appends six ids in a fixed order; three of them also appear in VisitHeader's list, so
		// when one of the two lists changes, check whether the other should change too.
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.4"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.48.2"));
	}

	@Override
	protected void validation() throws CDAException {
		// Either a non-empty objAuthorList or a non-empty objAuthoringDeviceList satisfies the
		// author rule, and null is treated like empty. For example, a null author list with one
		// device passes, while two empty lists throw NoAuthor. The author check comes first, so a
		// header lacking both authors and custodian reports NoAuthor.
		if ((objAuthorList == null || objAuthorList.isEmpty())
				&& (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
			throw new CDAException(EnumFaultCode.NoAuthor);
		// Only a null custodian fails here; the custodian's own fields are not examined.
		if (objCustodian == null)
			throw new CDAException(EnumFaultCode.NoCustodian);
	}

}
