/*
 * Defines the header for admission documents. Both constructors hand their arguments to CdaHeader
 * unchanged, and the class adds two overrides that fix its template identifiers and its validation
 * rules. initDocument appends two template identifiers to the inherited template list. validation
 * throws CDAException with a fault code when the header has neither an author nor an authoring
 * device, or has no custodian.
 */
package com.lanbelor.cda.admission.header;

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

public class AdmissionHeader extends CdaHeader
{

	/**
	 * Builds the header from the full set of header data
	 */
	public AdmissionHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime,
			String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList,
			Device objAuthorDevice, List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian,
			List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
			List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf,
			List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter) throws Exception
	{
		// The single author device and the author list are forwarded as separate arguments.
		// validation later reads the inherited objAuthorList and objAuthoringDeviceList fields, so
		// how CdaHeader fills those fields from these arguments decides whether the author check
		// passes.
		super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode,
				objLanguageCode, objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian,
				objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList,
				objDocumentationOf, objRelatedDocumentList, objEncounter);
	}

	/**
	 * Builds the header from a single author
	 */
	public AdmissionHeader(ConceptDescriptor[] objCountryCodeArray,
			String strTypeCode, String strTitle, String strConfidentialityCode, ConceptDescriptor objLanguageCode,
			EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf,
			EncompassingEncounter objEncounter) throws Exception
	{
		// This constructor forwards one SpiritUserClientDto author instead of MedicalPerson lists.
		// Its arguments include no identifier, effective time or custodian.
		super(objCountryCodeArray, strTypeCode, strTitle,
				strConfidentialityCode, objLanguageCode, objPatient, objAuthor,
				objDocumentationOf, objEncounter);
	}

	@Override
	protected void initDocument()
	{
		// Both identifiers are appended rather than replacing the list, so any entries already in
		// objTemplateIdList stay ahead of them. This first identifier is the same one APEHeader
		// adds first.
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
		// This second identifier is what separates this header's template list from APEHeader's.
		objTemplateIdList.add(new Identifier("1.2.40.0.13.1.1.10.0.1.4.20150316122817782.32769"));
	}

	@Override
	protected void validation() throws CDAException
	{
		// A null list and an empty list count the same. For example, an empty objAuthorList with a
		// null objAuthoringDeviceList makes both sides true, so NoAuthor is thrown. One author and
		// no device list makes the left side false, and the check passes.
		if((objAuthorList == null || objAuthorList.isEmpty()) && (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
		{
			throw new CDAException(EnumFaultCode.NoAuthor);
		}

		// This check runs only after the author check. A header missing both authors and a
		// custodian therefore reports NoAuthor, not NoCustodian.
		if(objCustodian == null)
		{
			throw new CDAException(EnumFaultCode.NoCustodian);
		}
	}
}
