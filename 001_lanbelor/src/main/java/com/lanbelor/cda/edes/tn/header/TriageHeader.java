/*
 * Builds a CdaHeader by forwarding either a full or a reduced set of header arguments to the
 * matching base constructor, and overrides two base hooks. initDocument appends a fixed sequence
 * of four template identifiers to the inherited objTemplateIdList. validation rejects a header
 * that has neither an author nor an authoring device, or that has no custodian. Both overrides
 * work only on inherited fields, so the values they see are whatever the base constructors stored.
 */
package com.lanbelor.cda.edes.tn.header;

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

public class TriageHeader extends CdaHeader
{
    /**
     * Full form: every header field, including id, effective time, guardians, custodian,
     * recipients and related documents, goes to CdaHeader as given.
     */
    public TriageHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle,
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
     * Reduced form: no id, effective time, custodian or recipient lists are passed, and the author
     * arrives as one SpiritUserClientDto rather than as lists.
     */
    public TriageHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode,
                        ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
                        DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter) throws Exception
    {
        super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode,
                objPatient, objAuthor, objDocumentationOf, objEncounter);
    }

    @Override
    protected void initDocument()
    {
        // List.add appends, so entries already in the list stay ahead of these four, and the four
        // keep the order written here.
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.1.1"));
    }

    @Override
    protected void validation() throws CDAException
    {
        // The header passes when either list has an entry: an empty author list plus one authoring
        // device is accepted, while both lists null or empty throws NoAuthor.
        if ((objAuthorList == null || objAuthorList.isEmpty()) &&
                (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
            throw new CDAException(EnumFaultCode.NoAuthor);

        // This runs after the author check, so a header missing both authors and a custodian
        // reports NoAuthor.
        if (objCustodian == null)
            throw new CDAException(EnumFaultCode.NoCustodian);
    }
}
