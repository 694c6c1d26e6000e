/*
 * Configures the CDA header for the referral document by forwarding constructor arguments to
 * CdaHeader and overriding two of its hooks. The full constructor passes every header part,
 * including identifier, effective time, guardians, author device, custodian and related documents.
 * The short constructor passes only codes, patient, one SpiritUserClientDto author,
 * documentation-of and encounter. initDocument fills the inherited objTemplateIdList with the
 * template identifiers this document declares. validation rejects a header that has neither human
 * nor device authors, or that has no custodian, by throwing CDAException with an EnumFaultCode.
 */
package com.lanbelor.cda.edes.edr.header;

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

public class EDReferralHeader extends CdaHeader {

    /***** ~~~~~ Constructor ~~~~~~~~~~ ******/

    public EDReferralHeader(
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
            IOrganization               objCustodian,
            List<MedicalPerson>         objInformationRecipientList,
            MedicalPerson               objLegalAuthenticator,
            List<MedicalPerson>         objParticipantList,
            List<InFulfillmentOf>       objInFulfillmentOfList,
            DocumentationOf             objDocumentationOf,
            List<RelatedDocument>       objRelatedDocumentList,
            EncompassingEncounter       objEncounter
    ) throws Exception {
    
        // Several arguments share a type (three List<MedicalPerson> and two MedicalPerson), so
        // swapping their positions here would still compile while putting people in the wrong
        // roles.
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
     * Short form built from a patient and a single SpiritUserClientDto author. Identifier,
     * effective time, custodian, guardians and the other lists are not passed, so how they are
     * treated is decided inside CdaHeader.
     */
    public EDReferralHeader(
            ConceptDescriptor[]     objCountryCodeArray,
            String                  strTypeCode,
            String                  strTitle,
            String                  strConfidentialityCode,
            ConceptDescriptor       objLanguageCode,
            EhrPatientClientDto     objPatient,
            SpiritUserClientDto     objAuthor,
            DocumentationOf         objDocumentationOf,
            EncompassingEncounter   objEncounter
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

    @Override
    protected void initDocument() {

        // Document Template IDs
        this.objTemplateIdList.add( new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1")    );
        // Entries go into the list in call order, so it holds seven IDs in the sequence written.
        // The first, second and fourth match NursingHeader's first three, in the same order.
        this.objTemplateIdList.add( new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2")    );
        this.objTemplateIdList.add( new Identifier("2.16.840.1.113883.10.20.1")         );
        this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3")         );

        this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.32.1")    );
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.3")    );

        // The last referral ID is not added by NursingHeader, which ends with a different ID of
        // its own.
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.10")   );

    }

    /**
     * The author check runs first, so a header missing both authors and custodian reports only
     * NoAuthor. That check fails only when both lists are null or empty. For example, an empty
     * objAuthorList with one entry in objAuthoringDeviceList passes, as does one author with a
     * null device list. The custodian must be non-null, but nothing here checks its contents.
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
