/*
 * Assembles a prescription clinical document by building a PrescriptionHeader and a
 * PrescriptionBody from plain arguments and handing both to ClinicalDocument. The first
 * constructor takes structured data. Its country code and locale strings are wrapped as
 * ConceptDescriptor values for the header, and the locale is also reduced to a language code for
 * the body, which is built from a template file name and a section list. The second constructor
 * takes a single author and an already rendered file as bytes with its media type, and the bytes
 * become the body content.
 */
package com.lanbelor.cda.pharm.pre;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.pharm.pre.body.PrescriptionBody;
import com.lanbelor.cda.pharm.pre.header.PrescriptionHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

public class PrescriptionDocument extends ClinicalDocument<PrescriptionHeader, PrescriptionBody>
{
  //*******************************************************************
  // Constructors.
  //*******************************************************************
  public PrescriptionDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime,
                              String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList,
                              Device objAuthorDevice, List<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer,
                              IOrganization objCustodian, List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
                              List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
                              DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter,
                              String strL2TemplateFilename, List<Section> objSectionList) throws Exception
  {
    // Java evaluates the two super arguments left to right, so the header is constructed first,
    // and a failure there throws before any body is built. The country code becomes a one-element
    // array; for example, "AT" yields an array holding one ConceptDescriptor for "AT".
    super(new PrescriptionHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)}, objId, strTypeCode, strTitle, datEffectiveTime,
                                 strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objGuardianList, objAuthorDevice, objAuthorList,
                                 objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList,
                                 objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter),
          new PrescriptionBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
  }

  public PrescriptionDocument(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode,
                              String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf,
                              EncompassingEncounter objEncounter, byte[] byteFile, String strMediaType) throws Exception
  {
    // No template or section list is passed here. The body carries the byte content with
    // strMediaType naming its format, and the locale reaches only the header.
    super(new PrescriptionHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)}, strTypeCode, strTitle, strConfidentialityCode,
                                 new ConceptDescriptor(strLocale), objPatient, objAuthor, objDocumentationOf, objEncounter),
          new PrescriptionBody(byteFile, strMediaType));
  }
}
