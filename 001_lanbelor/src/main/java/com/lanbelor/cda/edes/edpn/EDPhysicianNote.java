package com.lanbelor.cda.edes.edpn;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.edes.edpn.body.EDPhysicianBody;
import com.lanbelor.cda.edes.edpn.header.EDPhysicianHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * Emergency Department Physician Note
 * 
 * 
 */
public class EDPhysicianNote extends ClinicalDocument<EDPhysicianHeader, EDPhysicianBody> {

    /**
     * Initializes a new CDA document with a structured emergency department
     * physician note.
     * 
     * @param strCountryCode
     *            The country in which this document is relevant in ISO 3166-1
     *            (Alpha-3 Code).
     * @param objId
     *            The unique document identifier.
     * @param strTypeCode
     *            The document type according to LOINC standard.
     * @param strTitle
     *            The document title.
     * @param datEffectiveTime
     *            The creation date and time.
     * @param strConfidentialityCode
     *            The confidentiality level according to HL7 standard.
     * @param strLocale
     *            The document language as locale.
     * @param objPatient
     *            The {@link EhrPatientClientDto} object for the recorded patient.
     * @param objGuardianList
     *            A {@link List} of {@link MedicalPerson} objects with
     *            information guardians or <code>null</code>.
     * @param objAuthorDevice
     *            A {@link Device} object containing the authoring device or
     *            <code>null</code>.
     * @param objAuthorList
     *            A {@link List} of {@link MedicalPerson} objects containing
     *            authors or <code>null</code>.
     * @param objDataEnterer
     *            The {@link MedicalPerson} executed data import to this document.
     * @param objCustodian
     *            The object containing the sole custodian.
     * @param objInformationRecipientList
     *            A {@link List} of {@link MedicalPerson} objects for
     *            information recipients or <code>null</code>.
     * @param objLegalAuthenticator
     *            The {@link MedicalPerson} that executed this document.
     * @param objParticipantList
     *            A {@link List} of {@link MedicalPerson} objects with
     *            information participants or <code>null</code>.
     * @param objInFulfillmentOfList
     *            A {@link List} of {@link InFulfillmentOf} objects for
     *            referenced orders or <code>null</code>.
     * @param objDocumentationOf
     *            The referenced documentation service (and performers) as a
     *            {@link DocumentationOf} object or <code>null</code>.
     * @param objRelatedDocumentList
     *            A {@link List} of {@link RelatedDocument} objects for all
     *            document relations or <code>null</code>.
     * @param objEncounter
     *            A {@link EncompassingEncounter} object containing the
     *            encompassing encounter or <code>null</code>.
     * @param strL2TemplateFilename
     *            Path and filename of the L2 XSLT template.
     * @param objSectionList
     *            A {@link List} of {@link Section} objects for all document
     *            sections or <code>null</code>.
     * @throws Exception
     *             During instantiation of the header and body.
     */
    public EDPhysicianNote(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode,
        String strLocale, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList,
        MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList,
        MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
        DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter, String strL2TemplateFilename, List<Section> objSectionList)
        throws Exception {

        // Call super class
        super(

        // Header
        new EDPhysicianHeader(new ConceptDescriptor[] { new ConceptDescriptor(
            strCountryCode) }, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(
            strLocale), objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList,
            objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter),

        // Body
        new EDPhysicianBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList)

        );
    }

    /**
     * Initializes a CDA document from a minimal header specification. The body
     * contains a binary file that shall be embedded.
     * 
     * @param strCountryCode
     *            The country in which this document is relevant in ISO 3166-1
     *            (Alpha-3 Code).
     * @param strTypeCode
     *            The document type according to LOINC standard.
     * @param strTitle
     *            The document title.
     * @param strConfidentialityCode
     *            The confidentiality level according to HL7 standard.
     * @param strLocale
     *            The document language as locale.
     * @param objPatient
     *            The {@link EhrPatientClientDto} object for the recorded patient.
     * @param objAuthor
     *            The author of the document.
     * @param objDocumentationOf
     *            The referenced documentation service as a
     *            {@link DocumentationOf} object or <code>null</code>.
     * @param objEncounter
     *            The encompassing encounter or <code>null</code>.
     * @param byteFile
     *            The requested file contents.
     * @param strMediaType
     *            The requested file type as (HL7) media type.
     * @throws Exception
     *             During instantiation of the header and body.
     */
    public EDPhysicianNote(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode, String strLocale,
        EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf,
        EncompassingEncounter objEncounter, byte[] byteFile, String strMediaType) throws Exception {

        // Call super class
        super(

        // Header
        new EDPhysicianHeader(new ConceptDescriptor[] { new ConceptDescriptor(
            strCountryCode) }, strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(
            strLocale), objPatient, objAuthor, objDocumentationOf, objEncounter),

        // Body
        new EDPhysicianBody(byteFile, strMediaType)

        );
    }
}
