/*
 * Builds the CDA header for a prescription document as a subclass of CdaHeader, and both
 * constructors forward their arguments unchanged. initDocument adds two template identifiers to
 * the inherited template list. validation rejects a header that has neither an author nor an
 * authoring device, or that has no custodian, by throwing a CDAException with a fault code. The
 * author lists, authoring device list, custodian and template list it works with are all inherited
 * fields.
 */
package com.lanbelor.cda.pharm.pre.header;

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
 * Mirrors PharmAdviceHeader; the second template identifier added in initDocument is the only
 * difference between the two.
 */
public class PrescriptionHeader extends CdaHeader
{
  //**********************************************************************
  // Constructors
  //**********************************************************************
  public PrescriptionHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime,
                         String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList,
                         Device objAuthorDevice, List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian,
                         List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator, List<MedicalPerson> objParticipantList,
                         List<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList,
                         EncompassingEncounter objEncounter) throws Exception
  {
    // Full form: the caller supplies every header part explicitly, including the guardians, data
    // enterer, information recipients, legal authenticator and related documents.
    super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, objLanguageCode, objPatient, objGuardianList,
          objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList,
          objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter);
  }

  public PrescriptionHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode,
                            ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor,
                            DocumentationOf objDocumentationOf, EncompassingEncounter objEncounter) throws Exception
  {
    // Short form: a single client user is passed as the author and no custodian is given here, so
    // whether validation passes depends on what CdaHeader derives from these arguments.
    super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode, objPatient, objAuthor, objDocumentationOf, objEncounter);
  }

  //********************************************************************
  // Protected methods.
  //********************************************************************
  protected void initDocument()
  {
    // The identifiers are added in this order, and the first one matches the first identifier
    // added by PharmAdviceHeader.
    objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
    objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.9.1.1.1"));
  }

  /**
   * Only the first failing rule is reported, so a header that is missing both parts fails with
   * NoAuthor and never reaches the custodian check.
   */
  protected void validation() throws CDAException
  {
    // Both lists are checked for null before isEmpty. The author rule fails only when both are
    // null or empty; one author with a null device list passes.
    if ((objAuthorList == null || objAuthorList.isEmpty()) && (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
      throw new CDAException(EnumFaultCode.NoAuthor);
    else if (objCustodian == null)
      throw new CDAException(EnumFaultCode.NoCustodian);
  }
}
