/*
 * Builds the header of a laboratory CDA document on top of CdaHeader, adapting the generic
 * participants to laboratory rules before the base sees them. The first two constructors route
 * recipients, authenticators and documentation-of performers through helpers inside the super
 * call. Those helpers are static because no instance exists yet at that point. The helpers change
 * the given MedicalPerson and DocumentationOf objects in place and return the same list, or a
 * fresh empty one on null input. The class also supplies its own record target element, document
 * template identifiers and an author and custodian check.
 */
package com.lanbelor.cda.lab.header;

import com.lanbelor.cda.base.data.Authorization;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.constant.EnumClassCode;
import com.lanbelor.constant.EnumNullFlavor;
import com.lanbelor.constant.EnumTypeCode;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;

import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;

public class LabHeader extends CdaHeader
{
  public LabHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle,
    Date datEffectiveTime, String strConfidentialityCode, ConceptDescriptor objLanguageCode, String strVersionId,
    EhrPatientClientDto objPatient, Device objAuthoringDevice, ArrayList<MedicalPerson> objAuthorList,
    MedicalPerson objDataEnterer, IOrganization objCustodian, ArrayList<MedicalPerson> objInformationRecipientList,
    ArrayList<MedicalPerson> objParticipantList, ArrayList<InFulfillmentOf> objInFulfillmentOfList,
    DocumentationOf objDocumentationOf, EncompassingEncounter objEncompassingEncounter) throws Exception
  {
    // Passes null in the slot where the second constructor passes objSetId, and wraps the single
    // DocumentationOf into a list through the single-object performer helper.
    super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, objLanguageCode, null, strVersionId, objPatient,
        objAuthoringDevice, objAuthorList, objDataEnterer, objCustodian, getLaboratoryIntendedRecipientList(objInformationRecipientList), objParticipantList,
        objInFulfillmentOfList, getLaboratoryPerformerList(objDocumentationOf), objEncompassingEncounter);
  }

  public LabHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle,
    Date datEffectiveTime, String strConfidentialityCode, ConceptDescriptor objLanguageCode, Identifier objSetId,
    String strVersion, EhrPatientClientDto objPatient, ArrayList<Device> objAuthoringDeviceList,
    ArrayList<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, ArrayList<MedicalPerson> objInformantList,
    IOrganization objCustodian, ArrayList<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
    ArrayList<MedicalPerson> objAuthenticatorList, ArrayList<MedicalPerson> objParticipantList,
    ArrayList<InFulfillmentOf> objInFulfillmentOfList, ArrayList<DocumentationOf> objDocumentationOfList,
    ArrayList<RelatedDocument> objRelatedDocumentList, ArrayList<Authorization> objAuthorizationList,
    EncompassingEncounter objEncompassingEncounter) throws Exception
  {
    super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, objLanguageCode, objSetId, strVersion, objPatient,
        objAuthoringDeviceList, objAuthorList, objDataEnterer, objInformantList, objCustodian, getLaboratoryIntendedRecipientList(objInformationRecipientList),
        objLegalAuthenticator, getLaboratoryAuthenticatorList(objAuthenticatorList), objParticipantList, objInFulfillmentOfList, getLaboratoryPerformerList(objDocumentationOfList),
        objRelatedDocumentList, objAuthorizationList, objEncompassingEncounter);
  }

  public LabHeader(ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, String strConfidentialityCode,
    ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, MedicalPerson objAuthor,
    IOrganization objCustodian, RelatedDocument objRelatedDocument, EncompassingEncounter objEncompassingEncounter) throws Exception
  {
    // Takes no recipients, authenticators or performers, so none of the laboratory helpers run for
    // this form.
    super(objCountryCodeArray, strTypeCode, strTitle, strConfidentialityCode, objLanguageCode, objPatient, objAuthor,
        objCustodian, objRelatedDocument, objEncompassingEncounter);
  }

  @Override
  public void createRecordTarget() throws Exception
  {
    // Delegates to the four-argument overload with a null parent element and the RCT type code,
    // Patient class code and Person class code.
    createRecordTarget(null, EnumTypeCode.RCT.toString(), EnumClassCode.Patient.toString(),
        EnumClassCode.Person.toString());
  }

  /**
   * Writes recordTarget, then patientRole with the identifier, then a patient element that carries
   * only the Other null flavor, so this method writes no patient demographics.
   */
  public void createRecordTarget(Element elemParent, Identifier objId) throws Exception
  {
    Element elemRecordTarget, elemPatientRole, elemPatient;

    elemRecordTarget = (Element) appendElement(elemParent, "recordTarget");
    addAttribute(elemRecordTarget, "typeCode", EnumTypeCode.RCT.toString());
    appendElement(elemRecordTarget, "templateId", "root", "1.3.6.1.4.1.19376.1.3.3.1.2");

    elemPatientRole = (Element) appendElement(elemRecordTarget, "patientRole");
    addAttribute(elemPatientRole, "classCode", EnumClassCode.Patient.toString());

    createIdentifier(elemPatientRole, "id", objId, EnumNullFlavor.NoInformation);

    elemPatient = (Element) appendElement(elemPatientRole, "patient");
    setNullFlavor(elemPatient, EnumNullFlavor.Other);
  }

  /**
   * Called inside the constructors' super calls, so the recipients reach CdaHeader already tagged.
   */
  public static ArrayList<MedicalPerson> getLaboratoryIntendedRecipientList(ArrayList<MedicalPerson> objIntendedRecipientList) throws Exception
  {
    if (objIntendedRecipientList == null)
      return new ArrayList<MedicalPerson>();

    // The template identifier is added only when no existing entry has this root, so running the
    // same list through twice leaves a single copy.
    for (MedicalPerson objIntendedRecipient : objIntendedRecipientList)
      if (!objIntendedRecipient.getTemplateIdList().stream().anyMatch(x -> x.getRoot().equals("1.3.6.1.4.1.19376.1.3.3.1.4")))
        objIntendedRecipient.getTemplateIdList().add(new Identifier("1.3.6.1.4.1.19376.1.3.3.1.4"));

    return objIntendedRecipientList;
  }

  public static ArrayList<MedicalPerson> getLaboratoryAuthenticatorList(ArrayList<MedicalPerson> objLaboratoryResultVerifierList) throws Exception
  {
    if (objLaboratoryResultVerifierList == null)
      return new ArrayList<MedicalPerson>();

    // Appends the template identifier without checking for an existing one, so each call adds
    // another copy to every verifier.
    for (MedicalPerson objLaboratoryResult : objLaboratoryResultVerifierList)
      objLaboratoryResult.getTemplateIdList().add(new Identifier("1.3.6.1.4.1.19376.1.3.3.1.5"));

    return objLaboratoryResultVerifierList;
  }

  public static ArrayList<MedicalPerson> getReferralParticipantList(ArrayList<MedicalPerson> objOrderingProviderList) throws Exception
  {
    if (objOrderingProviderList == null)
      return new ArrayList<MedicalPerson>();

    // Each ordering provider gets the template identifier, the Referrer type code and the Provider
    // class code; the codes are overwritten, while the identifier is appended.
    for (MedicalPerson objOrderingProvider : objOrderingProviderList)
    {
      objOrderingProvider.getTemplateIdList().add(new Identifier("1.3.6.1.4.1.19376.1.3.3.1.6"));
      objOrderingProvider.setTypeCode(EnumTypeCode.Referrer.toString());
      objOrderingProvider.setClassCode(EnumClassCode.Provider.toString());
    }

    return objOrderingProviderList;
  }

  public static ArrayList<DocumentationOf> getLaboratoryPerformerList(ArrayList<DocumentationOf> objDocumentationOfList) throws Exception
  {
    // A null list is returned as null, not as an empty list as the other helpers do.
    if (objDocumentationOfList != null)
    {
      for (DocumentationOf objDocumentationOf : objDocumentationOfList)
      {
        // A DocumentationOf without performers gets an empty performer list so it is not left
        // null; otherwise each performer is marked with the Performer type code and the template
        // identifier.
        if (objDocumentationOf.getPerformerList() != null)
        {
          for (MedicalPerson objPerformer : objDocumentationOf.getPerformerList())
          {
            objPerformer.setTypeCode(EnumTypeCode.Performer.toString());
            objPerformer.getTemplateIdList().add(new Identifier("1.3.6.1.4.1.19376.1.3.3.1.7"));
          }
        }
        else
          objDocumentationOf.setPerformerList(new ArrayList<MedicalPerson>());
      }
    }

    return objDocumentationOfList;
  }

  public static ArrayList<DocumentationOf> getLaboratoryPerformerList(DocumentationOf objDocumentationOf) throws Exception
  {
    // Always returns a list: empty for a null input, otherwise holding just the given object. For
    // example, one DocumentationOf with two performers yields a one-element list whose two
    // performers are both retagged.
    ArrayList<DocumentationOf> objDocumentationOfList = new ArrayList<DocumentationOf>();

    if (objDocumentationOf != null)
    {
      if (objDocumentationOf.getPerformerList() != null)
        for (MedicalPerson objPerformer : objDocumentationOf.getPerformerList())
        {
          objPerformer.setTypeCode(EnumTypeCode.Performer.toString());
          objPerformer.getTemplateIdList().add(new Identifier("1.3.6.1.4.1.19376.1.3.3.1.7"));
        }
      else
        objDocumentationOf.setPerformerList(new ArrayList<MedicalPerson>());

      objDocumentationOfList.add(objDocumentationOf);
    }

    return objDocumentationOfList;
  }

  @Override
  protected void initDocument()
  {
    // Both identifiers are appended to the document's template list on each call.
    objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));
    objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.3"));
  }
  
  @Override
  protected void validation() throws CDAException
  {
    // The author check runs first, so a header with neither authors nor authoring devices and no
    // custodian fails with NoAuthor; a single author or a single device is enough to pass it.
    if ((objAuthorList == null || objAuthorList.isEmpty()) && 
        (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty()))
      throw new CDAException(EnumFaultCode.NoAuthor);
    else
      if (objCustodian == null)
        throw new CDAException(EnumFaultCode.NoCustodian);
  }
}
