/*
 * Builds the header for an update document. Both constructors pass all of their arguments, in
 * order, to CdaHeader. The full constructor takes lists of authors, guardians, recipients and
 * participants. The short one takes a single SpiritUserClientDto author and is the one
 * XPHRUpdateDocument uses for a non-XML body. The class then adds its own template identifiers in
 * initDocument and its own required-field checks in validation.
 */
package com.lanbelor.cda.xphr.update.header;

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

public class XPHRUpdateHeader extends CdaHeader
{

	public XPHRUpdateHeader(
			ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle,
			Date datEffectiveTime, String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient,
			List<MedicalPerson> objGuardianList, Device objAuthorDevice, 
			List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer,
			IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, 
			MedicalPerson objLegalAuthenticator,
			List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
			DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, 
			EncompassingEncounter objEncounter)
					throws Exception
	{
		super(objCountryCodeArray, objId, strTypeCode, strTitle, 
				datEffectiveTime, strConfidentialityCode, objLanguageCode, objPatient,
				objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian,
				objInformationRecipientList, objLegalAuthenticator,
				objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, 
				objEncounter);
	}

	public XPHRUpdateHeader(
			ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, 
			String strConfidentialityCode,
			ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient,
			SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter)
					throws Exception
	{
		super(objCountryCodeArray, strTypeCode, strTitle,
				strConfidentialityCode, objLanguageCode, objPatient,
				objAuthor, objDocumentationOf, objEncounter);
	}

	@Override
	protected void initDocument()
	{
		// These six identifiers are appended in this fixed order after anything already in
		// objTemplateIdList.
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.32.1"));
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.6"));
	}
	
	
	/**
	 * Both a null list and an empty list count as missing. A non-empty objAuthorList is enough on
	 * its own, and the authoring device list is then never looked at. NoAuthor is thrown only when
	 * neither list has an entry.
	 */
	@Override
	protected void validation() throws CDAException
	{
		// An author person or an authoring device is required, then a custodian
		if (objAuthorList == null || objAuthorList.isEmpty())
		{
			if (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty())
				throw new CDAException(EnumFaultCode.NoAuthor);
		}
		// This check runs only after the author check passes, so a header with no author and no
		// custodian reports NoAuthor, not NoCustodian.
		if (objCustodian == null)
			throw new CDAException(EnumFaultCode.NoCustodian);
	}
	

}
