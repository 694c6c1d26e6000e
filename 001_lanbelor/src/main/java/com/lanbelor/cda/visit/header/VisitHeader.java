/*
 * Outpatient-visit header that passes both constructor variants straight to CdaHeader and
 * overrides two hooks. initDocument appends this document type's fixed template ids to the
 * inherited objTemplateIdList. validation rejects a header that has no author of either kind or
 * has no custodian. Neither hook is called from this class itself.
 */
package com.lanbelor.cda.visit.header;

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

public class VisitHeader extends CdaHeader {

	public VisitHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle,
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
	 * custodian argument, so whether it later passes validation depends on the values CdaHeader
	 * sets from these arguments.
	 */
	public VisitHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode, 
			ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf, 
			EncompassingEncounter objEncounter) throws Exception {
		super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode, objPatient, objAuthor, objDocumentationOf, objEncounter);
	}

	// Template ids this document type declares conformance to
	@Override
	protected void initDocument() {
		// Appends four ids in a fixed order onto the inherited list; nothing here clears the list
		// first.
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1"));
		objTemplateIdList.add(new Identifier("1.2.40.0.13.1.1.10.0.1.4.20150316122817782.32768"));
	}

	@Override
	protected void validation() throws CDAException {
		// Either author source satisfies the rule, and null counts the same as empty. So an empty
		// objAuthorList with one entry in objAuthoringDeviceList passes, while both lists null or
		// both empty throw NoAuthor. This check runs before the custodian check, so a header
		// missing both authors and custodian reports NoAuthor, not NoCustodian.
		if ((objAuthorList == null || objAuthorList.isEmpty())
				&& (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
			throw new CDAException(EnumFaultCode.NoAuthor);
		// Only a null custodian fails; no field of the custodian object is inspected.
		if (objCustodian == null)
			throw new CDAException(EnumFaultCode.NoCustodian);
	}

}
