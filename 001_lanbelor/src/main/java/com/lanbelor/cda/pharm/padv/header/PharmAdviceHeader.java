/*
 * Builds the CDA header for a pharmacy advice document on top of CdaHeader, and both constructors
 * pass their arguments on to the base class unchanged. The subclass adds two template identifiers
 * through initDocument. Its validation requires an author or authoring device and a custodian, and
 * raises a CDAException with a matching fault code otherwise. The template list, author lists and
 * custodian it reads and writes are fields inherited from CdaHeader.
 */
package com.lanbelor.cda.pharm.padv.header;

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

/**
 * Has the same shape as PrescriptionHeader; the two differ only in the second template identifier
 * added in initDocument.
 */
public class PharmAdviceHeader extends CdaHeader
{
  //**********************************************************************
  // Constructors
  //**********************************************************************
  public PharmAdviceHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime,
                           String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList,
                           Device objAuthorDevice, List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian,
                           List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList,
                           List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList,
                           EncompassingEncounter objEncounter) throws Exception
  {
    // Full form: every header part, from guardians and participants down to related documents and
    // the encounter, is supplied by the caller and forwarded in the order the base constructor
    // takes.
    super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime,strConfidentialityCode, objLanguageCode,objPatient, objGuardianList,
          objAuthorDevice, objAuthorList,objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList,
          objDocumentationOf, objRelatedDocumentList, objEncounter);
  }

  public PharmAdviceHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode,
                      ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf,
                      EncompassingEncounter objEncounter) throws Exception
  {
    // Short form: a single client user stands in for the author list, and no id, effective time,
    // custodian or participant lists are passed, so the custodian check in validation depends on
    // what CdaHeader sets from these arguments.
    super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode,objPatient, objAuthor, objDocumentationOf, objEncounter);
  }

  //********************************************************************
  // Protected methods.
  //********************************************************************
  protected void initDocument()
   {
      // The first identifier is the same one PrescriptionHeader adds first, and the two
      // identifiers end up in the list in the order of these two calls.
      objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
      objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.9.1.1.2"));
  }

  /**
   * The checks run in order and stop at the first failure, so a header that lacks both an author
   * and a custodian reports only NoAuthor.
   */
  protected void validation() throws CDAException
  {
    // A non-empty author list or a non-empty authoring device list is enough, and null and empty
    // count the same. For example, a null author list with one device in the device list moves on
    // to the custodian check.
    if ((objAuthorList == null || objAuthorList.isEmpty()) && (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
      throw new CDAException(EnumFaultCode.NoAuthor);
    else if (objCustodian == null)
      throw new CDAException(EnumFaultCode.NoCustodian);
  }
}
