/*
 * Level-3 header that converts the string country code and locale into ConceptDescriptor values
 * and passes everything else unchanged to CdaHeader. It overrides two base hooks. initDocument
 * adds nothing. validation rejects a header that has no author of any kind or no custodian,
 * signalling the problem through a CDAException with a specific fault code.
 */
package com.lanbelor.cda.level3.header;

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

public class CdaLevel3Header extends CdaHeader
{
	public CdaLevel3Header(String strCountryCode, List<Identifier> objTemplateIdList, String strTypeCode, String strTitle, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor) throws Exception
    {
        // The single country code becomes a one-element ConceptDescriptor array, because the base
        // takes an array. The locale becomes a ConceptDescriptor used as the language code.
        super(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, objTemplateIdList, strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor);
    }
    
    public CdaLevel3Header(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode, String strLocale, Identifier objSetId, String strVersion, EhrPatientClientDto objPatient, List<Identifier> objTemplateIdList, List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter) throws Exception
    {
        // Same conversions as the short form, but the id, set id, version, effective time and all
        // participant lists pass straight through.
        super(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, objTemplateIdList, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objSetId, strVersion, objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter);
    }

	/**
	 * Contributes no template ids or defaults of its own. Template ids therefore come only from
	 * the objTemplateIdList the caller passed in.
	 */
	@Override
	protected void initDocument() 
    {
	    
    }
	
	@Override
    protected void validation() throws CDAException
    {
        // A person author and an authoring device are alternatives, and null and empty lists count
        // the same. For example, no person authors plus one device passes, while both lists empty
        // fails with NoAuthor.
        if((objAuthorList == null || objAuthorList.isEmpty()) && (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
            throw new CDAException(EnumFaultCode.NoAuthor);
        
        // Checked only after the author rule, so a header missing both reports NoAuthor first.
        if(objCustodian == null)
        	throw new CDAException(EnumFaultCode.NoCustodian);
    }
}
