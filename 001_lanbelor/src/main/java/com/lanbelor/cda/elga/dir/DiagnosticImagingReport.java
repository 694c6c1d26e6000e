/*
 * Assembles a ClinicalDocument from a DIRHeader and a DIRBody, both built inside the constructor
 * call, so callers pass plain strings and data objects rather than either part. The country code
 * becomes a one-element ConceptDescriptor array. The locale is used twice: wrapped as the header's
 * language code and passed as a raw string to the body. One constructor builds a structured body
 * from a template and sections, and the other wraps an existing file with its media type.
 */
package com.lanbelor.cda.elga.dir;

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
import com.lanbelor.cda.elga.dir.body.DIRBody;
import com.lanbelor.cda.elga.dir.header.DIRHeader;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class DiagnosticImagingReport extends ClinicalDocument<DIRHeader, DIRBody>
{
    /**
     * Structured form: the header gets the full field set, and the body is built from a template
     * filename, the locale and the section list.
     */
    public DiagnosticImagingReport(String strCountryCode, Identifier objId, String strTypeCode, String strTitle,
                                   Date datEffectiveTime, String strConfidentialityCode, String strLocale,
                                   EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice,
                                   List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian,
                                   List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
                                   List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
                                   DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList,
                                   EncompassingEncounter objEncounter, String strL2TemplateFilename, List<Section> objSectionList) throws Exception
    {
        // Java evaluates arguments left to right, so the header is built first, and if its
        // constructor throws, no body is created. With strLocale "de-AT", the header receives new
        // ConceptDescriptor("de-AT") and the body receives the same string.
        super(new DIRHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)}, objId, strTypeCode, strTitle,
                        datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objGuardianList,
                        objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList,
                        objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf,
                        objRelatedDocumentList, objEncounter),
                new DIRBody(strL2TemplateFilename, strLocale, objSectionList));
    }

    /**
     * File form: the header is reduced to a single author, and the body wraps byteFile as content
     * of type strMediaType.
     */
    public DiagnosticImagingReport(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode,
                                   String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
                                   DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter, byte[]byteFile,
                                   String strMediaType) throws Exception
    {
        // The same country and locale wrapping as the structured form is applied, but without an
        // id, effective time or custodian.
        super(new DIRHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)}, strTypeCode, strTitle,
                strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor,
                objDocumentationOf, objEncounter), new DIRBody(byteFile, strMediaType));
    }
}
