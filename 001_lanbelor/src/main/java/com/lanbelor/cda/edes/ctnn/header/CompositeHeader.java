package com.lanbelor.cda.edes.ctnn.header;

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
 * This is the representation of a CompositeHeader
 * 
 * 
 */
public class CompositeHeader extends CdaHeader {

    /**
     * Initializes a CDA document header.
     * 
     * @param objCountryCodeArray
     *            The country where this document was created according to ISO
     *            3166-1 (in Alpha-3 code)
     * @param objId
     *            The unique document identifier in ISO format.
     * @param strTypeCode
     *            The document type according to LOINC standard.
     * @param strTitle
     *            The title of the document.
     * @param datEffectiveTime
     *            The creation date and time of the document.
     * @param strConfidentialityCode
     *            The confidentiality level according to HL7 standard.
     * @param objLanguageCode
     *            The language of this document.
     * @param objPatient
     *            A {@link EhrPatientClientDto} object containing information
     *            about the patient.
     * @param objGuardianList
     *            A {@link List} of {@link MedicalPerson} objects for
     *            information guardians or <code>null</code>.
     * @param objAuthorDevice
     *            A {@link Device} object containing information about the
     *            system document author or <code>null</code>.
     * @param objAuthorList
     *            A {@link List} of {@link MedicalPerson} objects containing
     *            information about the human document authors (or empty).
     * @param objDataEnterer
     *            A {@link MedicalPerson} object containing information about
     *            the data enterer of this document or <code>null</code>.
     * @param objCustodian
     *            A {@link IOrganization} object containing information about
     *            the current custodian of the document.
     * @param objInformationRecipientList
     *            A {@link List} of {@link MedicalPerson} objects for
     *            information recipients or <code>null</code>.
     * @param objLegalAuthenticator
     *            A {@link MedicalPerson} object containing information about
     *            the document authentication.
     * @param objParticipantList
     *            A {@link List} of {@link MedicalPerson} objects for
     *            information participants or <code>null</code>.
     * @param objInFulfillmentOfList
     *            A {@link List} of {@link InFulfillmentOf} objects referencing
     *            orders or <code>null</code>.
     * @param objDocumentationOf
     *            A {@link DocumentationOf} object referencing the service (and
     *            its performers) or <code>null</code>.
     * @param objRelatedDocumentList
     *            A {@link List} of {@link RelatedDocument} objects related to
     *            this document or <code>null</code>.
     * @param objEncounter
     *            A {@link EncompassingEncounter} object referencing the
     *            encompassing encounter or <code>null</code>.
     * @throws Exception
     *             During super class construction.
     */
    public CompositeHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime,
        String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice,
        List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList,
        MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
        DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter) throws Exception {

        // Call abstract super class
        super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, objLanguageCode, objPatient, objGuardianList,
            objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList,
            objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter);
    }

    /**
     * Initializes a CDA document header from a minimal header specification
     * with a single author.
     */
    public CompositeHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode,
        ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf,
        EncompassingEncounter objEncounter) throws Exception {

        // Call abstract super class
        super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode, objPatient, objAuthor, objDocumentationOf, objEncounter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initDocument() {

        // Template ids this document conforms to
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        // The first three template ids are the same in EDPhysicianHeader, so a change to any of
        // them likely belongs in both classes; only the entries after them differ.
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
        // Each id is wrapped in a new Identifier built from its dotted string, and nothing here
        // checks or normalises that string, so it must be written exactly as the template
        // requires.
        this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
        // This last id is what sets the composite header apart; the physician note header has a
        // different id in this position and one more id before it.
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.1.3"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validation() throws CDAException {

        // Check for failure
        if ((this.objAuthorList == null || this.objAuthorList.isEmpty()) && (this.objAuthoringDeviceList == null || this.objAuthoringDeviceList.isEmpty())) {
            // Fails only when there is no human author and no authoring device. A null list and an
            // empty list count the same, and a single entry in either list is enough to pass, so a
            // document with only a device as author is accepted.
            throw new CDAException(EnumFaultCode.NoAuthor);
        }
        else if (this.objCustodian == null) {
            // Because of the else, this test runs only after the author test has passed. A header
            // missing both authors and a custodian reports NoAuthor alone, and NoCustodian shows
            // up only once an author or device is supplied. The patient, the legal authenticator
            // and the other header fields are not checked here, so any rules for them are left to
            // other code.
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }
}
