/*
 * Header of the document: both constructors pass their arguments unchanged to CdaHeader,
 * initDocument appends three fixed template identifiers to the inherited objTemplateIdList, and
 * validation rejects a header that has neither an author nor an authoring device, or that has no
 * custodian. Apart from these two overrides, all header state and behavior lives in CdaHeader.
 */
package com.lanbelor.cda.prphca.header;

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

/**
 * This class represents the CDA header
 */
public class PRPHCaHeader extends CdaHeader {
       
    /**
     * Full variant, used by the structured document constructor; it takes author persons and an
     * authoring device separately, and either one alone satisfies the author check in validation.
     */
    public PRPHCaHeader(ConceptDescriptor[] objCountryCodeArray,
                        Identifier objId, 
                        String strTypeCode,         
                        String strTitle,
                        Date datEffectiveTime,
                        String strConfidentialityCode,
                        ConceptDescriptor objLanguageCode,
                        EhrPatientClientDto objPatient,             
                        List<MedicalPerson> objGuardianList,
                        Device objAuthorDevice, 
                        List<MedicalPerson> objAuthorList,
                        MedicalPerson objDataEnterer,
                        IOrganization objCustodian,
                        List<MedicalPerson> objInformationRecipientList,        
                        MedicalPerson objLegalAuthenticator,    
                        List<MedicalPerson> objParticipantList,
                        List<InFulfillmentOf> objInFulfillmentOfList,
                        DocumentationOf objDocumentationOf,
                        List<RelatedDocument> objRelatedDocumentList,
                        EncompassingEncounter objEncounter) throws Exception {
        super(objCountryCodeArray, 
              objId, 
              strTypeCode, 
              strTitle, 
              datEffectiveTime, 
              strConfidentialityCode, 
              objLanguageCode, 
              objPatient, 
              objGuardianList, 
              objAuthorDevice, 
              objAuthorList, 
              objDataEnterer, 
              objCustodian, 
              objInformationRecipientList, 
              objLegalAuthenticator, 
              objParticipantList, 
              objInFulfillmentOfList, 
              objDocumentationOf, 
              objRelatedDocumentList, 
              objEncounter);
    }       


    /**
     * Short variant, used for file documents: it takes a single SpiritUserClientDto author and no
     * custodian argument, so the custodian check in validation passes only if CdaHeader fills
     * objCustodian by some other means.
     */
    public PRPHCaHeader(ConceptDescriptor[] objCountryCodeArray,
                              String strTypeCode, 
                              String strTitle,
                              String strConfidentialityCode,
                              ConceptDescriptor objLanguageCode,
                              EhrPatientClientDto objPatient,
                              SpiritUserClientDto objAuthor,
                              DocumentationOf objDocumentationOf,
                              EncompassingEncounter objEncounter) throws Exception {        
        super(objCountryCodeArray, 
              strTypeCode, 
              strTitle, 
              strConfidentialityCode, 
              objLanguageCode, 
              objPatient, 
              objAuthor, 
              objDocumentationOf, 
              objEncounter);
    }
    
    
    /**
     * Appends three identifiers to the inherited list in this order; nothing clears the list
     * first, so each call adds three more entries.
     */
    @Override
    protected void initDocument() {        
        // Set IHE template identifiers
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.7.3.1.1.14.1"));
        
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.7.3.1.1.14"));
    }
    

    /**
     * The checks run in a fixed order, author presence first and then custodian, so a header
     * missing both reports NoAuthor; a null list and an empty list count the same.
     */
    @Override
    protected void validation() throws CDAException {      
        // check if an author or an authoring device is present
        if (((objAuthorList == null) || (objAuthorList.isEmpty())) && ((objAuthoringDeviceList == null) || (objAuthoringDeviceList.isEmpty()))) {            
            // Thrown only when both the author list and the authoring device list are null or
            // empty; for example, an empty author list with one device passes.
            throw new CDAException(EnumFaultCode.NoAuthor);
        }
        
        // every document must have an associated organization (custodian)
        if (objCustodian == null) {
            // Reached only after the author check has passed; any non-null custodian is accepted
            // without looking at its content.
            throw new CDAException(EnumFaultCode.NoCustodian);
        }        
    }
}
