/*
 * Assembles a document from a CCDHeader and a CCDBody and hands both to the generic
 * ClinicalDocument parent, which is typed on those two classes. There are two build paths. One
 * constructor takes a full set of header participants and builds the body from a template filename
 * and a list of sections. The other takes a single author and builds the body from a raw file's
 * bytes and media type. The class keeps no state of its own.
 */
package com.lanbelor.cda.ccd.base;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.ccd.base.body.CCDBody;
import com.lanbelor.cda.ccd.base.header.CCDHeader;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class CCDDocument extends ClinicalDocument<CCDHeader, CCDBody>
{
    /**
     * 构造函数-用Addl信息创建Clinical Document
     *
     *
     */
    public CCDDocument(Identifier objId, String strTypeCode, String strTitle,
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
            EncompassingEncounter objEncounter,
            String strL2TemplateFilename, List<Section> objSectionList) throws Exception
    {
        // Java requires the super call to come first, so the header and body are built inline as
        // its arguments. Arguments are evaluated left to right, so the header is built first. If
        // CCDHeader throws, CCDBody is never built and the exception reaches the caller through
        // throws Exception.
        super(new CCDHeader(objId, strTypeCode, strTitle, datEffectiveTime,
                strConfidentialityCode, objPatient, objGuardianList,
                objAuthorDevice, objAuthorList, objDataEnterer, objCustodian,
                objInformationRecipientList, objLegalAuthenticator,
                objParticipantList, objInFulfillmentOfList,
                objDocumentationOf, objRelatedDocumentList, objEncounter),
                new CCDBody(strL2TemplateFilename, objSectionList));
    }

    /**
     * 用文件内容创建Clinical Document
     */
    public CCDDocument(String strTypeCode, String strTitle,
                        String strConfidentialityCode,
                        EhrPatientClientDto objPatient,
                        SpiritUserClientDto objAuthor,
                        DocumentationOf objDocumentationOf,
                        EncompassingEncounter objEncounter,byte[] byteFile,
                        String strMediaType) throws Exception
        {
            // On the file path the header gets one SpiritUserClientDto author instead of author
            // lists. It receives no id, effective time, custodian, guardians or participant lists.
            // The body wraps byteFile under strMediaType instead of filling sections from a
            // template.
            super(new CCDHeader(strTypeCode, strTitle, strConfidentialityCode,
            		objPatient, objAuthor, objDocumentationOf,
                    objEncounter),
                    new CCDBody(byteFile,
                            strMediaType));
        }
}
