/*
 * Assembles a clinical document from a header and a body built here from flat arguments, and
 * passes both to ClinicalDocument through one of two constructors. The long form takes full header
 * details plus a template filename and a list of sections. The short form takes a single user as
 * author and carries a file as bytes with its media type. In both, the country code and the locale
 * are wrapped into ConceptDescriptor values, and the header's checks live in APHPHeader.
 */
package com.lanbelor.cda.ap.aphp;

import com.lanbelor.cda.ap.aphp.body.APHPBody;
import com.lanbelor.cda.ap.aphp.header.APHPHeader;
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

public class APHPDocument extends ClinicalDocument<APHPHeader, APHPBody> {



    public APHPDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter, String strL2TemplateFilename, List<Section> objSectionList
    ) throws Exception {
        // Java evaluates these arguments left to right, so the header is built, and can throw,
        // before the body is. The locale feeds both: as a ConceptDescriptor for the header, and
        // through Translation.getLanguageFromLocale as the body's language.
        super(
                new APHPHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter),
                new APHPBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
    }

    public APHPDocument(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter, byte[] byteFile, String strMediaType
    ) throws Exception {
        // No identifier, effective time, custodian or section list is passed here; the body holds
        // only the bytes and strMediaType.
        super(
                new APHPHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor, objDocumentationOf, objEncounter),
                new APHPBody(byteFile, strMediaType));
    }

}
