/*
 * Reuses CCDHeader's constructors, its fixed US and en-US descriptors and its validation
 * unchanged, and extends only initDocument. The override runs CCDHeader's version first and then
 * appends three more template identifiers. As a result, CCDHeader's three identifiers come before
 * these three in the inherited objTemplateIdList.
 */
package com.lanbelor.cda.ccd.c32.header;

import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.ccd.base.header.CCDHeader;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class C32Header extends CCDHeader
{

    /**
     * 用Addl信息（创建C32Header）。
     * 
     * 
     */
    public C32Header(Identifier objId, String strTypeCode, String strTitle,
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
            EncompassingEncounter objEncounter) throws Exception
    {
        // This constructor passes everything through unchanged. The US and en-US descriptors are
        // added one level up, in CCDHeader.
        super(objId, strTypeCode, strTitle, datEffectiveTime,
                strConfidentialityCode, objPatient, objGuardianList,
                objAuthorDevice, objAuthorList, objDataEnterer, objCustodian,
                objInformationRecipientList, objLegalAuthenticator,
                objParticipantList, objInFulfillmentOfList, objDocumentationOf,
                objRelatedDocumentList, objEncounter);
    }

    /**
     * 用Addl信息（创建C32Header）用默认值。
     * 
     * 
     */
    public C32Header(String strTypeCode, String strTitle, String strConfidentialityCode,
                       EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
                       DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter)
           throws Exception
    {
        // This is the file-based path, also passed straight to CCDHeader with one
        // SpiritUserClientDto author.
        super(strTypeCode, strTitle, strConfidentialityCode,
                objPatient, objAuthor, objDocumentationOf, objEncounter);
    }

    /**
     * Inits the document.
     */
    @Override
    protected void initDocument()
    {
        // Calling super first places CCDHeader's three identifiers ahead of the ones below.
        // Dropping this call would lose those three identifiers.
        super.initDocument();
        // Add Global Object Identifier(s)
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));

        // This identifier is appended last, so it follows the two added above.
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.6"));

    }
}
