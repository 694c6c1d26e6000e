/*
 * Configures the CDA header of the emergency nursing note by passing constructor arguments
 * straight to CdaHeader and overriding two of its hooks. The two constructors mirror the parent.
 * The full one carries every header part; the short one is built from codes, patient, a single
 * SpiritUserClientDto author, documentation-of and encounter. initDocument appends four template
 * identifiers to the inherited objTemplateIdList. validation throws CDAException with an
 * EnumFaultCode when author or custodian data is missing. Apart from the template list, the code
 * matches EDReferralHeader, which registers a longer list.
 */
package com.lanbelor.cda.edes.nn.header;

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

public class NursingHeader extends CdaHeader {

    /***** ~~~~~ Constructor ~~~~~~~~~~ ******/

    public NursingHeader(
            ConceptDescriptor[]         objCountryCodeArray,
            Identifier                  objId,
            String                      strTypeCode,
            String                      strTitle,
            Date                        datEffectiveTime,
            String                      strConfidentialityCode,
            ConceptDescriptor           objLanguageCode,
            EhrPatientClientDto         objPatient,
            List<MedicalPerson>         objGuardianList,
            Device                      objAuthorDevice,
            List<MedicalPerson>         objAuthorList,
            MedicalPerson               objDataEnterer,
            IOrganization objCustodian,
            List<MedicalPerson>         objInformationRecipientList,
            MedicalPerson               objLegalAuthenticator,
            List<MedicalPerson>         objParticipantList,
            List<InFulfillmentOf>       objInFulfillmentOfList,
            DocumentationOf             objDocumentationOf,
            List<RelatedDocument>       objRelatedDocumentList,
            EncompassingEncounter       objEncounter
    ) throws Exception {
    
        // The two MedicalPerson arguments and the three List<MedicalPerson> arguments share types,
        // so a swap of positions here compiles but assigns people to the wrong roles.
        super(
                objCountryCodeArray,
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
                objEncounter
        );
    }
    
    /**
     * Omits identifier, effective time, guardians, custodian and the other lists; how their
     * absence is handled is decided in CdaHeader.
     */
    public NursingHeader(
            ConceptDescriptor[] objCountryCodeArray,
            String strTypeCode,
            String strTitle,
            String strConfidentialityCode,
            ConceptDescriptor objLanguageCode,
            EhrPatientClientDto objPatient,
            SpiritUserClientDto objAuthor,
            DocumentationOf objDocumentationOf,
            EncompassingEncounter objEncounter
    ) throws Exception {

        super(
                objCountryCodeArray,
                strTypeCode,
                strTitle,
                strConfidentialityCode,
                objLanguageCode,
                objPatient,
                objAuthor,
                objDocumentationOf,
                objEncounter
        );
    }

    /***** ~~~~~ super Override ~~~~~~~~~~ ******/

    /**
     * 初始化 Document Template
     */
    @Override
    protected void initDocument() {

        this.objTemplateIdList.add( new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1")    );
        this.objTemplateIdList.add( new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2")    );

        // This third entry is the fourth in EDReferralHeader, and the two lists share their first
        // two IDs in the same order.
        this.objTemplateIdList.add( new Identifier("2.16.840.1.113883.10.20.3")        );
        // This last ID is not added by EDReferralHeader, and after it the list holds four entries
        // in call order.
        this.objTemplateIdList.add( new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.1.2") );
    }

    /**
     * The NoAuthor check passes if either objAuthorList or objAuthoringDeviceList has at least one
     * entry, so a device-only header is accepted. It fails when both lists are null, both are
     * empty, or one is null and the other empty. The checks run in order, so a header lacking both
     * authors and a custodian reports only NoAuthor.
     */
    @Override
    protected void validation() throws CDAException {


        // At least One Author (Physician)

        if(
                (this.objAuthorList == null || this.objAuthorList.isEmpty())
                        &&
                        (this.objAuthoringDeviceList == null || this.objAuthoringDeviceList.isEmpty())
        )

            throw new CDAException(EnumFaultCode.NoAuthor);
        // Custodian (Hospital)

        if(this.objCustodian == null)
            throw new CDAException(EnumFaultCode.NoCustodian);
    }

}
