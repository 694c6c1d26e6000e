/*
 * Builds a level-3 clinical document by creating a CdaLevel3Header and a CdaLevel3Body and handing
 * both to the ClinicalDocument base. There are two ways to build one. The short constructor wraps
 * an attached file (raw bytes plus a media type) and fills the header from a user DTO and a
 * patient DTO. The long constructor takes every header field explicitly and builds the body from a
 * template file and a list of sections. In both, country code and locale are passed as plain
 * strings, and the header converts them.
 */
package com.lanbelor.cda.level3;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.cda.level3.body.CdaLevel3Body;
import com.lanbelor.cda.level3.header.CdaLevel3Header;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class CdaLevel3Document extends ClinicalDocument<CdaHeader, CdaBody>
{
	/**
	 * File-based form: the caller supplies the template ids, and the author comes from a single
	 * SpiritUserClientDto rather than MedicalPerson lists. Construction errors from header or body
	 * propagate as Exception.
	 */
	public CdaLevel3Document(SpiritUserClientDto objAuthor, EhrPatientClientDto objPatient, List<Identifier> objTemplateIdList, String strCountryCode, String strLocale, String strTypeCode, String strTitle, String strConfidentialityCode, byte[] byteFile, String strMediaType) throws Exception
    {
        super(new CdaLevel3Header(strCountryCode, objTemplateIdList, strTypeCode, strTitle, strConfidentialityCode, strLocale, objPatient, objAuthor),
              new CdaLevel3Body(byteFile, strMediaType));
    }
    
    /**
     * Structured form: the header gets ids, set id, version and every participant list. The body
     * is rendered from strL2TemplateFilename over objSectionList.
     */
    public CdaLevel3Document(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode, String strLocale, Identifier objSetId, String strVersion, EhrPatientClientDto objPatient, List<Identifier> objTemplateIdList, List<MedicalPerson> objGuardianList, Device objAuthorDevice, List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter, String strL2TemplateFilename, List<Section> objSectionList) throws Exception
    {
        super(new CdaLevel3Header(strCountryCode, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, strLocale, objSetId, strVersion, objPatient, objTemplateIdList, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter), 
              new CdaLevel3Body(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
    }
}
