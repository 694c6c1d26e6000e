/*
 * Assembles an emergency triage note from a TriageHeader and a TriageBody. Both are created within
 * the argument list of the ClinicalDocument constructor, so the header exists before the body, and
 * a failure in either stops the note. The full constructor turns the one country code into a
 * single-element ConceptDescriptor array. It uses the locale in two forms: wrapped as the header
 * language concept, and passed through Translation.getLanguageFromLocale to give the body its
 * language code alongside the template filename and section list. The construction steps are the
 * same as NursingNote's, with triage header and body types in place of the nursing ones.
 */
package com.lanbelor.cda.edes.tn;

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
import com.lanbelor.cda.edes.tn.body.TriageBody;
import com.lanbelor.cda.edes.tn.header.TriageHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * Emergency Triage Note.
 */
public class TriageNote extends ClinicalDocument<TriageHeader, TriageBody> {

    /***** ~~~~~ Constructor ~~~~~~~~~~ ******/

    public TriageNote(
            String strCountryCode,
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
            List<Section> objSectionList
    ) throws Exception {

        // Header
        super(
                new TriageHeader(
                        new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)},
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
                        objEncounter
                ),
                // Body
                new TriageBody(
                        strL2TemplateFilename,
                        Translation.getLanguageFromLocale(strLocale),
                        objSectionList
                )
        );
    }

    /**
     * File-based variant: the triage body wraps byteFile under strMediaType rather than generating
     * sections. The header takes the short form with a single SpiritUserClientDto author, leaving
     * out identifier, effective time, custodian and the person lists. The locale reaches only the
     * header language code, because this body constructor takes no language.
     */
    public TriageNote(
            String strCountryCode,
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

        // Header
        super(
                new TriageHeader(
                        new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)},
                        strTypeCode,
                        strTitle,
                        strConfidentialityCode,
                        new ConceptDescriptor(strLocale),
                        objPatient,
                        objAuthor,
                        objDocumentationOf,
                        objEncounter
                ),
                // Body
                new TriageBody(
                        byteFile,
                        strMediaType

                )
        );
    }

}
