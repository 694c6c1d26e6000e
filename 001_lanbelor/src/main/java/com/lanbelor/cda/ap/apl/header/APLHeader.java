/*
 * Header of the APL document: both constructors forward their arguments to CdaHeader unchanged,
 * and the class only fills in two hooks. initDocument appends one template identifier to the
 * inherited objTemplateIdList. validation throws CDAException when the header has neither a person
 * author nor an authoring device, or has no custodian. APLDocument builds it from either a full
 * argument list or a short one with a single author.
 */
package com.lanbelor.cda.ap.apl.header;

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
    Document's header of the APL document
 */
public class APLHeader extends CdaHeader {


    public APLHeader(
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

        super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode,
                objLanguageCode, objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer,
                objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList,
                objDocumentationOf, objRelatedDocumentList, objEncounter);
    }

    /**
     * Short form with a single SpiritUserClientDto author; identifier, effective time and
     * custodian are not supplied here.
     */
    public APLHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode,
            ConceptDescriptor objLanguageCode,
            EhrPatientClientDto objPatient,
            SpiritUserClientDto objAuthor,
            DocumentationOf objDocumentationOf,
            EncompassingEncounter objEncounter) throws Exception {
        super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode,
                objPatient, objAuthor, objDocumentationOf, objEncounter);
    }


    @Override
    protected void initDocument() {
        // Adds to, rather than replaces, whatever objTemplateIdList already holds; this header
        // contributes a single identifier.
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.16.1.2"));
    }

    @Override
    protected void validation() throws CDAException {

        // Fails only when both author sources are null or empty; for example, an empty
        // objAuthorList with one authoring device passes. Checking authors first means a header
        // lacking both authors and custodian reports NoAuthor.
        if ((this.objAuthorList == null || this.objAuthorList.isEmpty()) && (this.objAuthoringDeviceList == null || this.objAuthoringDeviceList.isEmpty())) {
            throw new CDAException(EnumFaultCode.NoAuthor);
        }

        // Only null is rejected here; any non-null IOrganization passes.
        if (this.objCustodian == null) {
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }

}
