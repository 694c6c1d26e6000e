/*
 * Header for the XPHR extract document. Both constructors hand their arguments to CdaHeader
 * unchanged. Two overrides supply the extract-specific parts: one appends six fixed template
 * identifiers to the inherited list, and the other refuses a header with no author and no
 * authoring device, or with no custodian. The validation matches ReferralHeader's exactly. The
 * template set differs, carrying "2.16.840.1.113883.3.88.11.32.1" and
 * "1.3.6.1.4.1.19376.1.5.3.1.1.5" where the referral header has two others.
 */
package com.lanbelor.cda.xphr.extract.header;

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

public class XPHRExtractHeader extends CdaHeader {

    /**
     * Passes the twenty header fields straight through in CdaHeader's order. Several share a type,
     * such as the four List<MedicalPerson> lists, so swapping two of them would still compile but
     * put people in the wrong roles.
     */
    public XPHRExtractHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId,
            String strTypeCode, String strTitle, Date datEffectiveTime,
            String strConfidentialityCode, ConceptDescriptor objLanguageCode,
            EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList,
            Device objAuthorDevice, List<MedicalPerson> objAuthorList,
            MedicalPerson objDataEnterer, IOrganization objCustodian,
            List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
            List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
            DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList,
            EncompassingEncounter objEncounter) throws Exception {
        super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime,
                strConfidentialityCode, objLanguageCode, objPatient, objGuardianList,
                objAuthorDevice, objAuthorList, objDataEnterer, objCustodian,
                objInformationRecipientList, objLegalAuthenticator, objParticipantList,
                objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter);
    }

    /**
     * Short form with one author as a SpiritUserClientDto. Because no custodian, id or effective
     * time is passed, those fields hold whatever CdaHeader derives from these arguments.
     */
    public XPHRExtractHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode,
            String strTitle, String strConfidentialityCode, ConceptDescriptor objLanguageCode,
            EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
            DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter)
            throws Exception {
        super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode,
                objPatient, objAuthor, objDocumentationOf, objEncounter);
    }

    /**
     * Override hook of CdaHeader that adds the extract template identifiers to the inherited
     * objTemplateIdList. It only adds and never removes existing entries.
     */
    @Override
    protected void initDocument() {
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.32.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.5"));
    }

    /**
     * Override hook of CdaHeader that stops at the first failed rule. The author rule is checked
     * first, so a header missing both authors and custodian fails with NoAuthor.
     */
    @Override
    protected void validation() throws CDAException {
        // Null and empty are treated alike. For example, a null author list with one authoring
        // device passes, while an empty author list with a null device list throws.
        if ((objAuthorList == null || objAuthorList.isEmpty())
                && (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty())) {
            throw new CDAException(EnumFaultCode.NoAuthor);
        }
        // The shorter constructor has no custodian parameter, so whether such a header passes here
        // depends on what CdaHeader places in objCustodian.
        if (objCustodian == null) {
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }

}
