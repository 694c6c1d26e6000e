/*
 * Pairs an immunization header with an immunization body as one clinical document. The first
 * constructor builds a full header from every participant and context element, plus a body made
 * from a template file and section list. The second builds a shorter header for a single user
 * author, plus a body that wraps an attached file. Each constructor turns the plain country and
 * locale strings into the ConceptDescriptor values the header expects.
 */
package com.lanbelor.cda.ic;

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
import com.lanbelor.cda.ic.body.ImmunizationBody;
import com.lanbelor.cda.ic.header.ImmunizationHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class ImmunizationContent extends ClinicalDocument<ImmunizationHeader, ImmunizationBody> {

    /**
     * Full form: the header and body are created inside the super call, so either constructor
     * failing aborts the whole document.
     */
    public ImmunizationContent( String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime,
                                String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient,
                                List<MedicalPerson> objGuardianList, Device objAuthoringDevice, List<MedicalPerson> objAuthorList,
                                MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList,
                                MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList,
                                List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf,
                                List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncompassingEncounter,
                                String strL2TemplateFilename, List<Section> objSectionList) throws Exception {

        // The single country code becomes a one-element array, and the same locale string feeds
        // the header's language code and, through getLanguageFromLocale, the body's language, so
        // both halves share one source.
        super( new ImmunizationHeader(  new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) },
                                        objId, strTypeCode, strTitle, datEffectiveTime,
                                        strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient,
                                        objGuardianList, objAuthoringDevice, objAuthorList,
                                        objDataEnterer, objCustodian, objInformationRecipientList,
                                        objLegalAuthenticator, objParticipantList, objInFulfillmentOfList,
                                        objDocumentationOf, objRelatedDocumentList, objEncompassingEncounter ),
               new ImmunizationBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList) );
    }

    /**
     * Attachment form: no document id or effective time is passed, and the author is one user
     * object rather than a list.
     */
    public ImmunizationContent( String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode,
                                String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
                                DocumentationOf objDocumentationOf, EncompassingEncounter objEncompassingEncounter,
                                byte[] byteAttachedFile, String strMimeType) throws Exception {

        // The body receives only the file bytes and MIME type, so no section list or template file
        // is involved.
        super( new ImmunizationHeader(  new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) },
                                        strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(strLocale),
                                        objPatient, objAuthor, objDocumentationOf, objEncompassingEncounter ),
               new ImmunizationBody(byteAttachedFile, strMimeType) );
    }
}//end class
