/*
 * Builds the header of a dispensation document on top of CdaHeader. Both constructors hand their
 * arguments unchanged to the matching CdaHeader constructor. The class adds two things of its own:
 * initDocument adds two fixed template ids to the inherited objTemplateIdList, and validation
 * rejects a header that has neither an author nor an authoring device, or that has no custodian.
 * Every field these methods read is inherited from CdaHeader.
 */
package com.lanbelor.cda.pharm.dis.header;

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

public class DispensationHeader extends CdaHeader
{
    /**
     * Full form used by template-based documents; every argument goes to CdaHeader in the same
     * order, so adding or reordering a parameter must be mirrored in that call.
     */
    public DispensationHeader(ConceptDescriptor[] objCountryCodeArray,
                              Identifier objId,
                              String strTypeCode,
                              String strTitle,
                              Date datEffectiveTime,
                              String strConfidentialityCode,
                              ConceptDescriptor objLanguageCode,
                              EhrPatientClientDto objPatient,
                              List<MedicalPerson> objGuardianList,
                              Device objAuthorDevice,
                              List<MedicalPerson> objAuthorList,
                              MedicalPerson objDataEnterer,
                              IOrganization objCustodian,
                              List<MedicalPerson> objInformationRecipientList,
                              MedicalPerson objLegalAuthenticator,
                              List<MedicalPerson> objParticipantList,
                              List<InFulfillmentOf> objInFulfillmentOfList,
                              DocumentationOf objDocumentationOf,
                              List<RelatedDocument> objRelatedDocumentList,
                              EncompassingEncounter objEncounter) throws Exception
    {
        super(objCountryCodeArray,
                objId,
                strTypeCode,
                strTitle,
                datEffectiveTime,
                strConfidentialityCode,
                objLanguageCode,
                objPatient,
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
                objEncounter);
    }

    /**
     * Short form for non-template bodies such as a PDF. It takes no id, effective time, custodian
     * or person lists, so those header fields are whatever CdaHeader sets from the arguments it is
     * given.
     */
    public DispensationHeader(ConceptDescriptor[] objCountryCodeArray,
                              String strTypeCode,
                              String strTitle,
                              String strConfidentialityCode,
                              ConceptDescriptor objLanguageCode,
                              EhrPatientClientDto objPatient,
                              SpiritUserClientDto objAuthor,
                              DocumentationOf objDocumentationOf,
                              EncompassingEncounter objEncounter) throws Exception
    {
        super(objCountryCodeArray,
                strTypeCode,
                strTitle,
                strConfidentialityCode,
                objLanguageCode,
                objPatient,
                objAuthor,
                objDocumentationOf,
                objEncounter);
    }
    /**
     * Adds corresponding template ids to the template id array list.
     */
    @Override
    protected void initDocument()
    {
        // Both ids are appended rather than replacing the list, so the header ends up with any ids
        // already in objTemplateIdList plus these two, in this order.
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.9.1.1.3"));  // IHE_PHARM DIS
    }

    /**
     * Checks the correctness and completeness of the header.
     * @throws CDAException Thrown for invalid configuration or internal errors.
     */
    @Override
    protected void validation() throws CDAException
    {
        // A missing author list is accepted when a device stands in as author. For example, a null
        // author list with one authoring device passes, while null or empty values for both throw
        // NoAuthor.
        if (objAuthorList == null || objAuthorList.isEmpty())
        {
          if(objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()){
              throw new CDAException(EnumFaultCode.NoAuthor);
          }
        }

        // This check applies to both constructors. The short one takes no custodian argument, so
        // its headers pass only if CdaHeader fills objCustodian from the other arguments.
        if(objCustodian==null){
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }
}
