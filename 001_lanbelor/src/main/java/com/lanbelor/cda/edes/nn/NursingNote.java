/*
 * Assembles an emergency nursing note by building a NursingHeader and a NursingBody inside the
 * super call and handing both to ClinicalDocument. The first constructor takes the full header
 * data. Its single country code becomes a one-element ConceptDescriptor array. Its locale string
 * is used twice: once wrapped as the header language ConceptDescriptor, and once reduced by
 * Translation.getLanguageFromLocale to the language code the body is built with, alongside the
 * template filename and section list. Java evaluates arguments left to right, so the header is
 * built before the body. An exception from the header constructor therefore means neither the body
 * nor the note is created.
 */
package com.lanbelor.cda.edes.nn;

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
import com.lanbelor.cda.edes.nn.body.NursingBody;
import com.lanbelor.cda.edes.nn.header.NursingHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * Emergency Nursing Note.
 */
public class NursingNote extends ClinicalDocument<NursingHeader, NursingBody> {

    /***** ~~~~~ Constructor ~~~~~~~~~~ ******/

    public NursingNote(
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
                new NursingHeader(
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
                new NursingBody(
                        strL2TemplateFilename,
                        Translation.getLanguageFromLocale(strLocale),
                        objSectionList
                )
        );
    }

    /**
     * Builds a note whose body is an existing file instead of generated sections: byteFile and
     * strMediaType go to NursingBody unchanged. The header uses the short NursingHeader form with
     * one SpiritUserClientDto author and no identifier, effective time, custodian or recipient
     * lists. Here the locale only feeds the header language ConceptDescriptor; Translation is not
     * consulted, since this body constructor takes no language code.
     */
    public NursingNote(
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
                new NursingHeader(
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
                new NursingBody(
                        byteFile,
                        strMediaType

                )
        );

    }

}
