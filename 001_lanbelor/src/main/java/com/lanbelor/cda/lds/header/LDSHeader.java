/*
 * Header for LDS documents. Both constructors delegate entirely to CdaHeader. initDocument appends
 * four template identifiers to the inherited list. validation throws CDAException when the header
 * has neither authors nor authoring devices, or lacks a custodian. Apart from the template
 * identifiers, it behaves like LDHPHeader.
 */
package com.lanbelor.cda.lds.header;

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

public class LDSHeader extends CdaHeader {

    /**
     * Full form, taking the same arguments the structured LDSDocument constructor prepares,
     * already converted to ConceptDescriptor values.
     */
    public LDSHeader(ConceptDescriptor[] objCountryCodeArray,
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
     * Short form with one SpiritUserClientDto author and no custodian or identifier argument.
     */
    public LDSHeader(ConceptDescriptor[] objCountryCodeArray,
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

    @Override
    protected void initDocument() {
        // Appends four identifiers in this order after whatever the inherited list holds. Three of
        // them are also added by LDHPHeader, but here the third entry comes before the last, which
        // is specific to this header.
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
        this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.21.1.2"));
    }

    /**
     * Validate LDS
     */
    @Override
    protected void validation() throws CDAException {
        // One non-empty source of authorship suffices. With a null author list and one authoring
        // device, the check passes. With both null or empty, NoAuthor is thrown.
        if ((this.objAuthorList == null || this.objAuthorList.isEmpty()) && (this.objAuthoringDeviceList == null || this.objAuthoringDeviceList.isEmpty())) {
            throw new CDAException(EnumFaultCode.NoAuthor);
        }

        // This runs only after the author rule has passed, so a header missing everything reports
        // NoAuthor rather than NoCustodian.
        if (this.objCustodian == null) {
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }

}
