/*
 * Header for immunization content documents, with two constructors that forward everything to
 * CdaHeader. The long one takes an explicit id, an effective time and full participant lists. The
 * short one takes a single user author plus documentation and encounter context, and passes no id
 * or effective time. initDocument supplies two template ids. validation throws CDAException when
 * the header has no author and no authoring device, or no custodian, with the author check run
 * first.
 */
package com.lanbelor.cda.ic.header;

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

public class ImmunizationHeader extends CdaHeader {

    /**
     * Arguments are passed to the base constructor unchanged and in the same order, so any
     * reordering must match the CdaHeader signature.
     */
    public ImmunizationHeader(  ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime,
                                String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient,
                                List<MedicalPerson> objGuardianList, Device objAuthoringDevice, List<MedicalPerson> objAuthorList, 
                                MedicalPerson objDataEnterer, IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList,
                                MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList,
                                List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf,
                                List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncompassingEncounter ) throws Exception {

        super(  objCountryCodeArray, objId, strTypeCode,  strTitle,  datEffectiveTime, 
                strConfidentialityCode, objLanguageCode,  objPatient,  objGuardianList, 
                objAuthoringDevice, objAuthorList,  objDataEnterer,  objCustodian,
                objInformationRecipientList,  objLegalAuthenticator,  objParticipantList, 
                objInFulfillmentOfList,  objDocumentationOf,  objRelatedDocumentList, 
                objEncompassingEncounter );
    }

    /**
     * Short form used for documents that wrap an attached file.
     */
    public ImmunizationHeader(  ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode,
                                ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
                                DocumentationOf objDocumentationOf, EncompassingEncounter objEncompassingEncounter ) throws Exception {

        super(  objCountryCodeArray, strTypeCode,  strTitle,  strConfidentialityCode, objLanguageCode,
                objPatient,  objAuthor, objDocumentationOf,  objEncompassingEncounter );
    }

    /**
     * Only appends to the inherited template id list and leaves any entries already in it.
     */
    @Override
    protected void initDocument() {

        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));//CDA header template
        this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.18.1.2"));//IHE Immunization Content
    }

    /**
     * The author check runs before the custodian check, so a header missing both reports NoAuthor.
     */
    @Override
    protected void validation() throws CDAException {
        //if there is not an Author throw exception
        if ((objAuthorList == null || objAuthorList.isEmpty()) &&
            (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty())) {
            // Thrown only when the author list and the authoring device list are each null or
            // empty; one entry in either is enough.
            throw new CDAException(EnumFaultCode.NoAuthor);
        }

        //if there is not a Custodian throw exception
        if (objCustodian == null) {
            // Reached only after the author check passes.
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }
}//end class
