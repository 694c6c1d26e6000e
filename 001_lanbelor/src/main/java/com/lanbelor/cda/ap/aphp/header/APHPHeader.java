/*
 * Header of the APHP document that passes its arguments straight to CdaHeader and overrides two of
 * its hooks. initDocument adds five template identifiers to the inherited objTemplateIdList.
 * validation throws CDAException for a header that has no author of any kind or no custodian. The
 * two constructors mirror the long and short forms used by APHPDocument.
 */
package com.lanbelor.cda.ap.aphp.header;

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

/*
  Document's header of the APHP document
 */
public class APHPHeader extends CdaHeader {


    public APHPHeader(
            ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime,
            String strConfidentialityCode, ConceptDescriptor objLanguageCode,
            EhrPatientClientDto objPatient,
            List<MedicalPerson> objGuardianList, Device objAuthorDevice,
            List<MedicalPerson> objAuthorList,
            MedicalPerson objDataEnterer, IOrganization objCustodian,
            List<MedicalPerson> objInformationRecipientList,
            MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList,
            List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf,
            List<RelatedDocument> objRelatedDocumentList,
            EncompassingEncounter objEncounter) throws Exception {

        super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, objLanguageCode, objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter);
    }

    /**
     * Short form: one SpiritUserClientDto author is given to CdaHeader, and no id, date, custodian
     * or participant lists.
     */
    public APHPHeader(
            ConceptDescriptor[] objCountryCodeArray,
            String strTypeCode, String strTitle, String strConfidentialityCode, ConceptDescriptor objLanguageCode,
            EhrPatientClientDto objPatient,
            SpiritUserClientDto objAuthor,
            DocumentationOf objDocumentationOf,
            EncompassingEncounter objEncounter) throws Exception {
        super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode,
                objPatient, objAuthor, objDocumentationOf, objEncounter);
    }


    @Override
    protected void initDocument() {
        // Appends to the list rather than replacing it, so any identifiers already in
        // objTemplateIdList stay, and the five are kept in this order.
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.16.1.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.16.1.4"));
    }

    @Override
    protected void validation() throws CDAException {

        // A person author or an authoring device is enough. With objAuthorList empty but
        // objAuthoringDeviceList holding one device, the check passes; NoAuthor is thrown only
        // when both are null or empty. This runs before the custodian check, so a header missing
        // both reports NoAuthor.
        if ((this.objAuthorList == null || this.objAuthorList.isEmpty()) && (this.objAuthoringDeviceList == null || this.objAuthoringDeviceList.isEmpty())) {
            throw new CDAException(EnumFaultCode.NoAuthor);
        }

        // Checked only for null; any non-null IOrganization is accepted.
        if (this.objCustodian == null) {
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }

}
