package com.lanbelor.cda.level1;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.cda.level1.body.CdaLevel1Body;
import com.lanbelor.cda.level1.header.CdaLevel1Header;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.ArrayList;
import java.util.Date;

/**
 * Main Class creates a simple CDA Level1 document
 *
 */
public class CdaLevel1Document extends ClinicalDocument<CdaHeader, CdaBody> {
    /**
     * Constructor: creates CdaLevel 1 document from given byte data.
     * @param objAuthor
     * @param objPatient
     * @param objTemplateIdList
     * @param strCountryCode
     * @param strLocale
     * @param strTypeCode
     * @param strTitle : name of given document
     * @param strConfidentialityCode
     * @param byteFile : byte data array for CDA document body
     * @param strMediaType : mediatype of given data
     * @throws Exception
     */
    public CdaLevel1Document (SpiritUserClientDto objAuthor,
                              EhrPatientClientDto objPatient,
                              ArrayList<Identifier> objTemplateIdList,
                              String strCountryCode,
                              String strLocale,
                              String strTypeCode,
                              String strTitle,
                              String strConfidentialityCode,
                              byte[] byteFile,
                              String strMediaType) throws Exception {

        // Both header and body are built before the superclass constructor runs. Any exception
        // from either one propagates, and no document is created. The header receives the template
        // list second and the patient and author last, which is not the order of this
        // constructor's parameters.
        super(new CdaLevel1Header(strCountryCode,
                                  objTemplateIdList,
                                  strTypeCode,
                                  strTitle,
                                  strConfidentialityCode,
                                  strLocale,
                                  objPatient,
                                  objAuthor),
                                  new CdaLevel1Body(byteFile,
                                                    strMediaType));
    }
    
    /**
     * Constructor: creates CdaLevel 1 document from given byte data.
     * @param strCountryCode
     * @param objId
     * @param strTypeCode
     * @param strTitle : name of given document
     * @param datEffectiveTime
     * @param strConfidentialityCode
     * @param strLocale
     * @param objSetId
     * @param strVersion
     * @param objPatient
     * @param objTemplateIdList
     * @param objGuardianList
     * @param objAuthorDevice
     * @param objAuthorList
     * @param objDataEnterer
     * @param objCustodian
     * @param objInformationRecipientList
     * @param objLegalAuthenticator
     * @param objParticipantList
     * @param objInFulfillmentOfList
     * @param objDocumentationOf
     * @param objRelatedDocumentList
     * @param objEncounter
     * @param byteFile : byte data array for CDA document body
     * @param strMediaType : mediatype of given data
     * @throws Exception
     */
    public CdaLevel1Document (String strCountryCode,
                              Identifier objId,
                              String strTypeCode,
                              String strTitle,
                              Date datEffectiveTime, 
                              String strConfidentialityCode,
                              String strLocale,
                              Identifier objSetId,
                              String strVersion,
                              EhrPatientClientDto objPatient,
                              ArrayList<Identifier> objTemplateIdList,
                              ArrayList<MedicalPerson> objGuardianList,
                              Device objAuthorDevice,
                              ArrayList<MedicalPerson> objAuthorList,
                              MedicalPerson objDataEnterer,
                              IOrganization objCustodian,
                              ArrayList<MedicalPerson> objInformationRecipientList,
                              MedicalPerson objLegalAuthenticator,
                              ArrayList<MedicalPerson> objParticipantList,
                              ArrayList<InFulfillmentOf> objInFulfillmentOfList,
                              DocumentationOf objDocumentationOf,
                              ArrayList<RelatedDocument> objRelatedDocumentList,
                              EncompassingEncounter objEncounter,
                              byte[] byteFile,
                              String strMediaType) throws Exception {

        // Arguments are evaluated left to right, so the header is built first. If the header
        // throws, the body is never constructed. The byte data and media type go only to the body;
        // all other parameters go to the header. The parameter order matches the header
        // constructor one to one, so reordering parameters here must be mirrored there.
        super(new CdaLevel1Header(strCountryCode,
                                  objId,
                                  strTypeCode,
                                  strTitle,
                                  datEffectiveTime,
                                  strConfidentialityCode,                                                    
                                  strLocale,
                                  objSetId,
                                  strVersion,
                                  objPatient,
                                  objTemplateIdList,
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
              new CdaLevel1Body(byteFile,
                                strMediaType));
    }
}
