/*
 * Assembles the APL clinical document by building an APLHeader and an APLBody from flat arguments
 * and handing both to ClinicalDocument. The long constructor forwards full header data together
 * with a template filename and a section list for the body. The short one takes a single author
 * and wraps a file given as bytes with its media type. In both paths the country code becomes a
 * one-element ConceptDescriptor array, and the locale is used twice: once for the header language
 * and once for the body language.
 */
package com.lanbelor.cda.ap.apl;

import com.lanbelor.cda.ap.apl.body.APLBody;
import com.lanbelor.cda.ap.apl.header.APLHeader;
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
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/*
    APLDocument -> clinical document made of an APL header and an APL body
 */
public class APLDocument extends ClinicalDocument<APLHeader, APLBody> {

    /**
     * Long form: every header argument is forwarded unchanged except the country code and locale,
     * which are converted below.
     */
    public APLDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle,
            Date datEffectiveTime, String strConfidentialityCode,
            String strLocale,
            EhrPatientClientDto objPatient,
            List<MedicalPerson> objGuardianList,
            Device objAuthorDevice, List<MedicalPerson> objAuthorList,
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
            List<Section> objSectionList) throws Exception {

        // The header is evaluated before the body, so a failure while building it stops
        // construction before any body work. The value of
        // Translation.getLanguageFromLocale(strLocale) is what the body receives as its language
        // code.
        super(new APLHeader(
                new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)}, objId, strTypeCode, strTitle,
                datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient,
                objGuardianList, objAuthorDevice,
                objAuthorList, objDataEnterer,
                objCustodian,
                objInformationRecipientList,
                objLegalAuthenticator,
                objParticipantList,
                objInFulfillmentOfList,
                objDocumentationOf,
                objRelatedDocumentList,
                objEncounter),
                new APLBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
    }

    /**
     * Short form for a file-based document: only one SpiritUserClientDto author is given, and no
     * identifier, effective time or custodian.
     */
    public APLDocument(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode,
            String strLocale,
            EhrPatientClientDto objPatient,
            SpiritUserClientDto objAuthor,
            DocumentationOf objDocumentationOf,
            EncompassingEncounter objEncounter,
            byte[] byteFile,
            String strMediaType
    ) throws Exception {
        // byteFile and strMediaType go to the body untouched; no section list or template filename
        // is involved.
        super(
                new APLHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)}, strTypeCode,
                        strTitle, strConfidentialityCode,
                        new ConceptDescriptor(strLocale), objPatient, objAuthor, objDocumentationOf, objEncounter),
                new APLBody(byteFile, strMediaType));
    }

}
