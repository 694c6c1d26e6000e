/*
 * Header for the referral document. Both constructors forward their arguments unchanged to
 * CdaHeader. Two overrides add the referral-specific behaviour: one fills the inherited template
 * id list with six fixed identifiers, and the other rejects a header that has neither an author
 * nor an authoring device, or that has no custodian. The validation rules match
 * XPHRExtractHeader's. The template id set differs from it, including
 * "1.3.6.1.4.1.19376.1.5.3.1.1.3" and "2.16.840.1.113883.3.88.11.48.1" instead of that class's two
 * others.
 */
package com.lanbelor.cda.xdsms.referral.header;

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

public class ReferralHeader extends CdaHeader {

    /**
     * Forwards all twenty header fields in the same order CdaHeader receives them. Several
     * arguments share a type, such as the four List<MedicalPerson> lists and the MedicalPerson
     * values, so reordering them here would swap roles without any compile error.
     */
    public ReferralHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId,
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
     * Short form for a single author given as a SpiritUserClientDto. There is no custodian, id or
     * effective time parameter, so those fields are whatever CdaHeader sets from this smaller
     * argument set.
     */
    public ReferralHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode,
            String strTitle, String strConfidentialityCode, ConceptDescriptor objLanguageCode,
            EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
            DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter)
            throws Exception {
        super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode,
                objPatient, objAuthor, objDocumentationOf, objEncounter);
    }

    /**
     * Override hook of CdaHeader that appends the referral template identifiers to the inherited
     * objTemplateIdList. Entries are only added and nothing already in the list is removed.
     */
    @Override
    protected void initDocument() {
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.3"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.48.1"));
    }

    /**
     * Override hook of CdaHeader that throws on the first missing requirement. Authors are checked
     * before the custodian, so a header lacking both reports NoAuthor, not NoCustodian.
     */
    @Override
    protected void validation() throws CDAException {
        // A null list and an empty list count the same. One entry in either the author list or the
        // authoring device list is enough, so an empty author list with one device passes.
        if ((objAuthorList == null || objAuthorList.isEmpty())
                && (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty())) {
            throw new CDAException(EnumFaultCode.NoAuthor);
        }
        // The shorter constructor takes no custodian, so for a header built that way this check
        // depends on what CdaHeader stores in objCustodian.
        if (objCustodian == null) {
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }

}
