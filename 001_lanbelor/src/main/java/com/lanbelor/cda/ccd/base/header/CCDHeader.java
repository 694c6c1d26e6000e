/*
 * Forwards the caller's header data to CdaHeader, adding a fixed one-element ConceptDescriptor
 * array holding US and a ConceptDescriptor for en-US. It overrides initDocument to append three
 * template identifiers to the inherited objTemplateIdList. It overrides validation to reject a
 * header that has no author of either kind, or no custodian. The two constructors match the
 * document's two build paths: full participant lists, or one SpiritUserClientDto author for
 * file-based documents.
 */
package com.lanbelor.cda.ccd.base.header;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class CCDHeader extends CdaHeader
{
    public CCDHeader(Identifier objId, String strTypeCode, String strTitle,
            Date datEffectiveTime, String strConfidentialityCode,
            EhrPatientClientDto objPatient,
            List<MedicalPerson> objGuardianList, Device objAuthorDevice,
            List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer,
            IOrganization objCustodian,
            List<MedicalPerson> objInformationRecipientList,
            MedicalPerson objLegalAuthenticator,
            List<MedicalPerson> objParticipantList,
            List<InFulfillmentOf> objInFulfillmentOfList,
            DocumentationOf objDocumentationOf,
            List<RelatedDocument> objRelatedDocumentList,
            EncompassingEncounter objEncounter) throws Exception
    {
        // The US descriptor array and the en-US descriptor are fixed here, so every header built
        // through this constructor carries them whatever the caller passes.
        super(new ConceptDescriptor[] { new ConceptDescriptor("US") },
                objId, strTypeCode, strTitle, datEffectiveTime,
                strConfidentialityCode, new ConceptDescriptor("en-US"),
                objPatient, objGuardianList, objAuthorDevice, objAuthorList,
                objDataEnterer, objCustodian, objInformationRecipientList,
                objLegalAuthenticator, objParticipantList, objInFulfillmentOfList,
                objDocumentationOf, objRelatedDocumentList, objEncounter);
    }

    /**
     * Inits the document.
     */
    @Override
    protected void initDocument()
    {
        //Add Global Object Identifier(s)
    	objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.32.1"));
    	// The identifiers are appended, not replaced. A subclass override that calls super first
    	// therefore keeps these three ahead of its own.
    	objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1"));
    	objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
    }

    //------------- Begin Custom Interface Methods --------------------------
    /**
     * 校验本类的数据元素
     *
     * @throws CDAException
     */
    @Override
    protected void validation() throws CDAException
    {
        // Either a person in objAuthorList or a device in objAuthoringDeviceList satisfies the
        // author rule. For example, an empty author list with one authoring device passes this
        // check. Both lists null or empty throws NoAuthor.
        if ((objAuthorList == null || objAuthorList.isEmpty())
                && (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
        {
            throw new CDAException(EnumFaultCode.NoAuthor);
        }
        else if (objCustodian == null)
        {
            // Because of the else-if, the custodian is checked only after the author check passes.
            // A header missing both authors and custodian reports only NoAuthor.
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }   // end of method
    //------------- End Custom Interface Methods -----------------------------

    /**
     * 构造函数-用Addl信息创建Clinical Document
     *
     *
     */
    public CCDHeader(String strTypeCode, String strTitle,
            String strConfidentialityCode,
            EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
            DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter)
            throws Exception
    {
        // Uses the same fixed US and en-US descriptors as the full constructor. No custodian, id
        // or effective time argument is passed on this path.
        super(new ConceptDescriptor[] { new ConceptDescriptor("US") },
        		strTypeCode, strTitle,
                strConfidentialityCode, new ConceptDescriptor("en-US"),
                objPatient, objAuthor, objDocumentationOf, objEncounter);
    }
}   // end of class
