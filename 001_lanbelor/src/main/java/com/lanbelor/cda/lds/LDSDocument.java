/*
 * Builds a clinical document from an LDSHeader and an LDSBody and hands the pair to the generic
 * ClinicalDocument base. The structured constructor carries every header participant plus a
 * level-two template file name and a section list. The compact constructor takes one user as
 * author and a raw file with its media type. In both, the country code string becomes a
 * one-element ConceptDescriptor array and the locale becomes a ConceptDescriptor before the header
 * is built.
 */
package com.lanbelor.cda.lds;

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
import com.lanbelor.cda.lds.body.LDSBody;
import com.lanbelor.cda.lds.header.LDSHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * The type arguments bind the base class to the LDS header and body types.
 */
public class LDSDocument extends ClinicalDocument<LDSHeader, LDSBody> {

    /**
     * Structured variant. Header arguments pass through unchanged, datEffectiveTimeLow serving as
     * the header's effective time. The locale feeds both parts: the header gets it wrapped as
     * given, and the body gets the result of Translation.getLanguageFromLocale on the same string.
     */
    public LDSDocument(String strCountryCode,
            Identifier objId,
            String strTypeCode,
            String strTitle,
            Date datEffectiveTimeLow,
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
            List<com.lanbelor.cda.base.data.section.base.Section> objSectionList
    ) throws Exception {
        // Arguments are evaluated left to right, so the header is constructed first. Any Exception
        // from the header or body constructor escapes, and no document exists afterwards.
        super(
                new LDSHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode)},
                        objId,
                        strTypeCode,
                        strTitle,
                        datEffectiveTimeLow,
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
                new LDSBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
    }

    /**
     * Unstructured variant with a single SpiritUserClientDto author and no identifier, effective
     * time, custodian or participant lists. The body wraps the file bytes and media type rather
     * than sections.
     */
    public LDSDocument(String strCountryCode,
            String strTypeCode,
            String strTitle,
            String strConfidentialityCode,
            String strLocale,
            EhrPatientClientDto objPatient,
            SpiritUserClientDto objAuthor,
            DocumentationOf objDocumentationOf,
            EncompassingEncounter objEncounter,
            byte[] byteFile,
            String strMediaType
    ) throws Exception {
        super(new LDSHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode)},
                strTypeCode,
                strTitle,
                strConfidentialityCode,
                new ConceptDescriptor(strLocale),
                objPatient,
                objAuthor,
                objDocumentationOf,
                objEncounter),
                new LDSBody(byteFile, strMediaType));
    }

}
