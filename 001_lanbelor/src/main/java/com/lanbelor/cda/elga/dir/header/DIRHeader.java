/*
 * Builds a CdaHeader whose constructors forward their arguments unchanged to the base, and
 * overrides two base hooks on inherited state. initDocument appends three fixed template
 * identifiers to objTemplateIdList. validation throws a CDAException when the header has neither
 * an author nor an authoring device, or lacks a custodian. Any later change to the required fields
 * or the identifiers happens in these two overrides, since the constructors add no logic.
 */
package com.lanbelor.cda.elga.dir.header;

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

public class DIRHeader extends CdaHeader
{
    /**
     * Full form: id, effective time, guardians, author device and lists, custodian, recipients,
     * participants and related documents all pass through untouched.
     */
    public DIRHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle,
                     Date datEffectiveTime, String strConfidentialityCode, ConceptDescriptor objLanguageCode,
                     EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList, Device objAuthorDevice,
                     List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian,
                     List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
                     List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
                     DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList,
                     EncompassingEncounter objEncounter) throws Exception
    {
        super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode,
                objLanguageCode, objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer,
                objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList,
                objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter);
    }

    /**
     * Reduced form: one SpiritUserClientDto author replaces the author lists, and no id, effective
     * time or custodian is supplied here.
     */
    public DIRHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode,
                     ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
                     DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter) throws Exception
    {
        super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode,
                objPatient, objAuthor, objDocumentationOf, objEncounter);
    }

    @Override
    protected void initDocument()
    {
        // These three are appended after any existing entries, in the order written.
        objTemplateIdList.add(new Identifier("1.2.40.0.34.11.1"));
        objTemplateIdList.add(new Identifier("1.2.40.0.34.11.5"));
        objTemplateIdList.add(new Identifier("1.2.40.0.34.11.5.0.1"));
    }

    @Override
    protected void validation() throws CDAException
    {
        // One non-empty list is enough: two authors with a null device list pass, but a null
        // author list with an empty device list throws NoAuthor.
        if ((objAuthorList == null || objAuthorList.isEmpty()) &&
                (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
            throw new CDAException(EnumFaultCode.NoAuthor);

        // The custodian is checked second, so NoCustodian is reported only once an author or
        // device is present.
        if (objCustodian == null)
            throw new CDAException(EnumFaultCode.NoCustodian);
    }
}
