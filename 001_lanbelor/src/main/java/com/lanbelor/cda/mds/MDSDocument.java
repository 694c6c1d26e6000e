/*
 * Builds an MDS clinical document by pairing an MDSHeader with an MDSBody and passing both to the
 * ClinicalDocument base. Neither constructor takes a template id list. Those ids come from
 * MDSHeader.initDocument instead. The structured constructor wraps the country code and locale
 * into ConceptDescriptor values itself and renders the body from a template file and sections. The
 * file constructor embeds bytes with a media type and also carries DocumentationOf and an
 * encounter into the header.
 */
package com.lanbelor.cda.mds;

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
import com.lanbelor.cda.mds.body.MDSBody;
import com.lanbelor.cda.mds.header.MDSHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class MDSDocument extends ClinicalDocument<MDSHeader, MDSBody>
{
    /**
     * Unlike the level-3 structured form, this takes no set id or version. Country code and locale
     * are converted here rather than inside the header.
     */
    public MDSDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter, String strL2TemplateFilename, List<Section> objSectionList) throws Exception
    {
        super(new MDSHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter),
              new MDSBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
    }
    
    /**
     * The author comes from one SpiritUserClientDto. Service information and the encounter still
     * reach the header, alongside the embedded file.
     */
    public MDSDocument(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter, byte[] byteFile, String strMediaType) throws Exception
    {
        super(new MDSHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor, objDocumentationOf, objEncounter),
              new MDSBody(byteFile, strMediaType));
    }
}
