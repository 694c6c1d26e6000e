/*
 * Assembles one clinical document from an LDHPHeader and an LDHPBody and passes both to the
 * generic ClinicalDocument base. One constructor is structured: it takes the full set of header
 * participants plus a level-two template file name and a section list. The other is compact: it
 * takes a single user as author and wraps raw file bytes with a media type. Both constructors turn
 * the plain country-code and locale strings into ConceptDescriptor values before the header
 * receives them.
 */
package com.lanbelor.cda.ldhp;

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
import com.lanbelor.cda.ldhp.body.LDHPBody;
import com.lanbelor.cda.ldhp.header.LDHPHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * The type arguments fix the header and body classes that this document carries.
 */
public class LDHPDocument extends ClinicalDocument<LDHPHeader, LDHPBody> {

    /**
     * Structured variant. Each header argument is forwarded unchanged except the country code,
     * which is wrapped in a one-element array. The locale is used twice: as given, wrapped in a
     * ConceptDescriptor, for the header language code, and through
     * Translation.getLanguageFromLocale for the body language. datEffectiveTimeLow fills the
     * header's effective-time parameter.
     */
    public LDHPDocument(String strCountryCode,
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
        // Java evaluates arguments left to right, so the header is built before the body. An
        // Exception from either constructor propagates out of this one, and no document is
        // created.
        super(
                new LDHPHeader(
                        new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode)},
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
                new LDHPBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
    }

    /**
     * Unstructured variant. It passes no identifier, effective time, custodian, guardians or other
     * participant lists, only one SpiritUserClientDto author. The body holds the given bytes and
     * media type instead of sections.
     */
    public LDHPDocument(String strCountryCode,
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
        super(
                new LDHPHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode)},
                        strTypeCode,
                        strTitle,
                        strConfidentialityCode,
                        new ConceptDescriptor(strLocale),
                        objPatient,
                        objAuthor,
                        objDocumentationOf,
                        objEncounter),
                new LDHPBody(byteFile, strMediaType));
    }

}
