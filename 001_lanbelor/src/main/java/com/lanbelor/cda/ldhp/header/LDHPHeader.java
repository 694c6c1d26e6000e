/*
 * Header for LDHP documents. Both constructors hand their arguments straight to CdaHeader, and the
 * class adds only two overrides. initDocument appends a fixed set of six template identifiers to
 * the inherited template list. validation throws CDAException with a matching fault code when the
 * header has neither an author nor an authoring device, or has no custodian.
 */
package com.lanbelor.cda.ldhp.header;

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

public class LDHPHeader extends CdaHeader {

    /**
     * Full form, matching the structured LDHPDocument constructor argument for argument. Country
     * codes arrive already as an array and the language code already as a ConceptDescriptor.
     */
    public LDHPHeader(ConceptDescriptor[] objCountryCodeArray,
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
     * Short form with a single SpiritUserClientDto author and no custodian or identifier argument.
     */
    public LDHPHeader(ConceptDescriptor[] objCountryCodeArray,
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
     * HL7 LDHP初始化文档
     */
    @Override
    protected void initDocument() {
        // Appends in this fixed order, so the six identifiers follow whatever the inherited list
        // already holds. Reordering these lines changes their order in that list.
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.21.1.1"));
        this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.16.1.4"));
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.16.1.1"));
    }

    /**
     * 校验LDHP
     */
    @Override
    protected void validation() throws CDAException {
        // Either source of authorship is enough. A null or empty author list still passes if
        // objAuthoringDeviceList holds at least one entry. For example, zero authors and one
        // device pass, while zero of both throws NoAuthor.
        if ((this.objAuthorList == null || this.objAuthorList.isEmpty()) && (this.objAuthoringDeviceList == null || this.objAuthoringDeviceList.isEmpty())) {
            throw new CDAException(EnumFaultCode.NoAuthor);
        }

        // This runs after the author rule, so a header lacking both authors and a custodian
        // reports NoAuthor first. Authors or devices alone never satisfy this check.
        if (this.objCustodian == null) {
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }

}
