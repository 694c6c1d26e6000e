/*
 * Assembles a document from a C32Header and a C32Body through the generic ClinicalDocument parent,
 * following the same two build paths as CCDDocument. The first constructor takes the full
 * participant set plus a template filename and sections. The second takes one SpiritUserClientDto
 * author and a raw file's bytes with its media type. The template identifiers come from C32Header,
 * which adds its own after those of CCDHeader.
 */
package com.lanbelor.cda.ccd.c32;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.ccd.c32.body.C32Body;
import com.lanbelor.cda.ccd.c32.header.C32Header;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class C32Document extends ClinicalDocument<C32Header, C32Body>
{

    /**
     * 构造函数-用Addl信息创建Clinical Document
     * 
     * 
     */
    public C32Document(Identifier objId, String strTypeCode, String strTitle,
            Date datEffectiveTime, String strConfidentialityCode,
            EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList,
            Device objAuthorDevice, List<MedicalPerson> objAuthorList,
            MedicalPerson objDataEnterer, IOrganization objCustodian,
            List<MedicalPerson> objInformationRecipientList,
            MedicalPerson objLegalAuthenticator,
            List<MedicalPerson> objParticipantList,
            List<InFulfillmentOf> objInFulfillmentOfList,
            DocumentationOf objDocumentationOf,
            List<RelatedDocument> objRelatedDocumentList,
            EncompassingEncounter objEncounter, String strL2TemplateFilename,
            List<Section> objSectionList) throws Exception
    {
        // Constructor arguments are evaluated left to right, so a failing C32Header constructor
        // propagates before C32Body is attempted. Passing the C32 classes fills the parent's
        // generic header and body types.
        super(new C32Header(objId, strTypeCode, strTitle, datEffectiveTime,
                strConfidentialityCode, objPatient, objGuardianList,
                objAuthorDevice, objAuthorList, objDataEnterer, objCustodian,
                objInformationRecipientList, objLegalAuthenticator,
                objParticipantList, objInFulfillmentOfList, objDocumentationOf,
                objRelatedDocumentList, objEncounter), new C32Body(
                strL2TemplateFilename, objSectionList));
    }
    
    /**
     * 构造函数-用document 创建Clinical Document
     * 
     * 
     */
    public C32Document(String strTypeCode, String strTitle,
                        String strConfidentialityCode,
                        EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
                        DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter,
                        byte[] byteFile, String strMediaType) throws Exception
    {
        // On the file path no custodian, id, effective time or participant lists reach the header.
        // The body wraps byteFile under strMediaType instead of building sections from a template.
        super(new C32Header(strTypeCode, strTitle, strConfidentialityCode, objPatient,
        		objAuthor, objDocumentationOf, objEncounter),                       
                      new C32Body(
                	  byteFile,strMediaType
                      ));
    }
}
