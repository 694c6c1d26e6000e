package com.lanbelor.cda.pharm.dis;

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
import com.lanbelor.cda.pharm.dis.body.DispensationBody;
import com.lanbelor.cda.pharm.dis.header.DispensationHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

//
// HL7 Implementation Guide for CDA(R) Release 2 – Dispense section (body) content module

public class DispensationDocument extends ClinicalDocument<DispensationHeader, DispensationBody>
{
    /**
     * Creates a new Dispensation document with the given input value objects.
     * @param strCountryCode The ISO country code (e.g. CH) to put to the header.
     * @param objId The document id value object.
     * @param strTypeCode The document type, with a concept code from template code system 1.3.6.1.4.1.19376.1.1.3.2.1.
     * @param strTitle The document title.
     * @param datEffectiveTime The document creation date.
     * @param strConfidentialityCode The document security level from template code system 2.16.756.5.30.1.127.3.3.
     * @param strLocale A locale code (e.g. de-CH) to determine the documents locale / languageCode.
     * @param objPatient The EHR client's patient, to whom the document belongs.
     * @param objGuardianList The list of guardians of the document's patient.
     * @param objAuthorDevice An authoring device (optional) to identify the authoring software.
     * @param objAuthorList The list (at least one) of medical persons that have authored the document.
     * @param objDataEnterer A medical person that has imported the paper based original document.
     * @param objCustodian The organization that keeps the documents logical master record.
     * @param objInformationRecipientList A list of medical persons, that received the document.
     * @param objLegalAuthenticator A medical person, that has legally authenticated the document.
     * @param objParticipantList A list of medical persons that have participated on the document's content.
     * @param objInFulfillmentOfList A list of orders that have initialized the document.
     * @param objDocumentationOf Services and/or events that relates to the document.
     * @param objRelatedDocumentList A list of related (parent) documents.
     * @param objEncounter An encompassing encounter that has taken place during the document's creation.
     * @param strL2TemplateFilename The OID template file (resides under ConfigDirectory /CDA).
     * @param objSectionList The list of sections for the document's body
     * @throws Exception Thrown for invalid argument, configuration or internal errors.
     */
    public DispensationDocument(String strCountryCode,
                                Identifier objId,
                                String strTypeCode,
                                String strTitle,
                                Date datEffectiveTime,
                                String strConfidentialityCode,
                                String strLocale,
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
                                EncompassingEncounter objEncounter,
                                String strL2TemplateFilename,
                                List<Section> objSectionList) throws Exception
    {
        // Header and body are built inside the super call, since Java allows no statement before
        // it. The country code becomes a one-element array. The locale is used twice: wrapped as
        // the header's language code and reduced by Translation.getLanguageFromLocale for the
        // body. Both come from the same strLocale so header and body agree on the language. The
        // header receives the author list and the authoring device separately. Its validation
        // accepts an empty author list only when an authoring device is present, and it always
        // needs a custodian. The body is template based, so strL2TemplateFilename and
        // objSectionList go to the body, not the header.
        super(new DispensationHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)},
                                objId,
                                strTypeCode,
                                strTitle,
                                datEffectiveTime,
                                strConfidentialityCode,
                                new ConceptDescriptor(strLocale),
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
                                objEncounter),
              new DispensationBody(strL2TemplateFilename,
                                   Translation.getLanguageFromLocale(strLocale),
                                   objSectionList));
    }

    /**
     * Creates a new Dispensation document with the given value objects. This constructor is
     * used for the creation of a non template based document (e.g. a PDF or TEXT document),
     * that does not support sections and entries.
     *
     * @param strCountryCode The ISO country code (e.g. CH) to put to the header.
     * @param strTypeCode The document type, with a concept code from template code system 1.3.6.1.4.1.19376.1.1.3.2.1.
     * @param strTitle The document title.
     * @param strConfidentialityCode The document security level from template code system 2.16.756.5.30.1.127.3.3.
     * @param strLocale A locale code (e.g. de-CH) to determine the documents locale / languageCode.
     * @param objPatient The EHR client's patient, to whom the document belongs.
     * @param objAuthor The user account that retrieved the provisioning document and thus acts as author and custodian.
     * @param objDocumentationOf Services and/or events that relates to the document.
     * @param objEncounter An encompassing encounter that has taken place during the document's creation.
     * @param byteFile bytes of the non template data file to to used as structuredBody
     * @param strMediaType form of the content (e.g. application/pdf)
     * @throws Exception Thrown for invalid argument, configuration or internal errors.
     */
    public DispensationDocument(String strCountryCode,
                                String strTypeCode,
                                String strTitle,
                                String strConfidentialityCode,
                                String strLocale,
                                EhrPatientClientDto objPatient,
                                SpiritUserClientDto objAuthor,
                                DocumentationOf objDocumentationOf,
                                EncompassingEncounter objEncounter,
                                byte[] byteFile,
                                String strMediaType) throws Exception
    {
        // This variant has no id, effective time, guardians, recipients, participants or related
        // documents. A single user account stands in for the author list, and no custodian is
        // passed here. The body gets only the raw bytes and their media type, so no sections or
        // entries can be added. The same locale string still becomes the header's language code,
        // but no body language is derived because the body is not template based.
        super(new DispensationHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)},
                                strTypeCode,
                                strTitle,
                                strConfidentialityCode,
                                new ConceptDescriptor(strLocale),
                                objPatient,
                                objAuthor,
                                objDocumentationOf,
                                objEncounter),
              new DispensationBody(byteFile, strMediaType));
    }

}
