/*
 * Header for MDS documents that passes its arguments unchanged to CdaHeader and overrides two
 * hooks. initDocument appends a fixed set of template identifiers, so callers never supply them.
 * validation enforces the same author and custodian rules as the level-3 header. Country code and
 * language arrive here already converted to ConceptDescriptor values by the caller.
 */
package com.lanbelor.cda.mds.header;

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

public class MDSHeader extends CdaHeader
{
	/**
	 * Structured form without set id, version or template ids; every argument goes straight to the
	 * base.
	 */
	public MDSHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter) throws Exception
    {
        super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, objLanguageCode, objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter);
    }
    
    /**
     * File-oriented form where a single user DTO supplies the author.
     */
    public MDSHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter) throws Exception
    {
        super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode, objPatient, objAuthor, objDocumentationOf, objEncounter);
    }

	@Override
	protected void initDocument() 
    {
	    // Each call appends all four identifiers, so running it twice would leave duplicates.
	    // objTemplateIdList must already exist and accept additions by the time this runs.
	    objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
	    objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
	    objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.21.1.3"));
	    objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
    }
	
	@Override
    protected void validation() throws CDAException
    {
        // Either a non-empty person author list or a non-empty authoring device list satisfies
        // this. Null counts as empty, so null plus an empty list throws NoAuthor.
        if((objAuthorList == null || objAuthorList.isEmpty()) && (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
            throw new CDAException(EnumFaultCode.NoAuthor);
        
        // A missing custodian fails with NoCustodian, but only after the author check has passed.
        if(objCustodian == null)
        	throw new CDAException(EnumFaultCode.NoCustodian);
    }
}
