/*
 * Builds a laboratory CDA document from flat arguments by constructing a LabHeader and a LabBody
 * and passing both to ClinicalDocument. Each of the five constructors wraps the country code in a
 * one-element ConceptDescriptor array and the locale in a ConceptDescriptor for the header. They
 * vary along two axes. The header either takes a caller-supplied id and effective time or is built
 * from a short list with a single author, related document and encounter. The body is either XML,
 * from a template file name, the locale's language and a LaboratorySpeciality, or multimedia, from
 * raw bytes and a media type.
 */
package com.lanbelor.cda.lab;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.Authorization;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.lab.body.LabBody;
import com.lanbelor.cda.lab.data.LaboratorySpeciality;
import com.lanbelor.cda.lab.header.LabHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;

import java.util.ArrayList;
import java.util.Date;

/**
 * Extends ClinicalDocument directly through a two-argument super call, so unlike ITKDocument no
 * namespace declarations or fixed code strings are passed from here.
 */
public class LabDocument extends ClinicalDocument<LabHeader, LabBody> {
	// Constructeur ******************************************************************************************************************************************************************************************************************************************
	// Ce constructeur est à utiliser pour un lab body avec un corps XML sous-jacent, et en hydratant l'origine du CDA (Id et Date).
	public LabDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode, String strLocale,
			String strVersionId, EhrPatientClientDto objPatient, Device objAuthoringDevice, ArrayList<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer, IOrganization objCustodian, 
			ArrayList<MedicalPerson> objInformationRecipientList, ArrayList<MedicalPerson> objParticipantList, ArrayList<InFulfillmentOf> objInFulfillmentOfList,
			DocumentationOf objDocumentationOf, EncompassingEncounter objEncompassingEncounter, LaboratorySpeciality objSpeciality, String strL2TemplateFilename) throws Exception {
		// Uses the LabHeader overload taking one authoring Device, a version string and a single
		// DocumentationOf. It has no set id, informants, legal authenticator, authenticators,
		// related documents or authorizations. strLocale sets the header language and, via
		// Translation.getLanguageFromLocale, the body language.
		super(new LabHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)}, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, 
				new ConceptDescriptor(strLocale),  strVersionId, objPatient, objAuthoringDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList,
				objParticipantList, objInFulfillmentOfList, objDocumentationOf, objEncompassingEncounter), new LabBody(strL2TemplateFilename, 
				Translation.getLanguageFromLocale(strLocale), objSpeciality));
	}

	// Ce constructeur est à utiliser pour un lab body avec un corps XML sous-jacent, et avec un init frais du CDA (Identifier et Date).
	public LabDocument(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, 
			MedicalPerson objAuthor, IOrganization objCustodian, RelatedDocument objRelatedDocument, EncompassingEncounter objEncompassingEncounter, 
			LaboratorySpeciality objSpeciality, String strL2TemplateFilename) throws Exception {
		// No id or effective time is passed in; this LabHeader overload receives only type, title,
		// confidentiality, language, patient, one author, custodian, related document and
		// encounter. The body is the same XML body as in the first constructor.
		super(new LabHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)}, strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(strLocale),
				objPatient, objAuthor, objCustodian, objRelatedDocument, objEncompassingEncounter), new LabBody(strL2TemplateFilename, 
				Translation.getLanguageFromLocale(strLocale), objSpeciality));
	}

	// Ce constructeur est à utiliser pour un lab body avec un corps XML sous-jacent, et en hydratant l'origine du CDA (Id et Date).
	public LabDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode, String strLocale, 
			Identifier objSetId, String strVersion, EhrPatientClientDto objPatient, ArrayList<Device> objAuthoringDeviceList, ArrayList<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer,
			ArrayList<MedicalPerson> objInformantList, IOrganization objCustodian, ArrayList<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
			ArrayList<MedicalPerson> objAuthenticatorList, ArrayList<MedicalPerson> objParticipantList, ArrayList<InFulfillmentOf> objInFulfillmentOfList, 
			ArrayList<DocumentationOf> objDocumentationOfList, ArrayList<RelatedDocument> objRelatedDocumentList, ArrayList<Authorization> objAuthorizationList, 
			EncompassingEncounter objEncompassingEncounter, LaboratorySpeciality objSpeciality, String strL2TemplateFilename) throws Exception {
		// Fullest header form: lists replace single values for authoring devices and
		// DocumentationOf. Set id, version, informants, legal authenticator, other authenticators,
		// related documents and authorizations are all forwarded. The XML body is built exactly as
		// in the first constructor.
		super(new LabHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)}, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, 
				new ConceptDescriptor(strLocale),  objSetId, strVersion, objPatient, objAuthoringDeviceList, objAuthorList, objDataEnterer, objInformantList, objCustodian, 
				objInformationRecipientList, objLegalAuthenticator, objAuthenticatorList, objParticipantList, objInFulfillmentOfList, objDocumentationOfList, 
				objRelatedDocumentList, objAuthorizationList, objEncompassingEncounter), new LabBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSpeciality));
	}

	// Ce constructeur est à utiliser pour un lab body avec un corps multimedia sous-jacent, et en hydratant l'origine du CDA (Id et Date).
	public LabDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime, String strConfidentialityCode, String strLocale, 
			Identifier objSetId, String strVersion, EhrPatientClientDto objPatient, ArrayList<Device> objAuthoringDeviceList, ArrayList<MedicalPerson> objAuthorList, MedicalPerson objDataEnterer,
			ArrayList<MedicalPerson> objInformantList, IOrganization objCustodian, ArrayList<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
			ArrayList<MedicalPerson> objAuthenticatorList, ArrayList<MedicalPerson> objParticipantList, ArrayList<InFulfillmentOf> objInFulfillmentOfList, 
			ArrayList<DocumentationOf> objDocumentationOfList, ArrayList<RelatedDocument> objRelatedDocumentList, ArrayList<Authorization> objAuthorizationList, 
			EncompassingEncounter objEncompassingEncounter, byte[] byteFile, String strMediaType) throws Exception {
		// Header arguments match the previous constructor one for one; only the body changes, to a
		// LabBody built from the raw bytes and their media type. No template, language or
		// speciality reaches the body, so strLocale sets only the header language here.
		super(new LabHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)}, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, 
				new ConceptDescriptor(strLocale),  objSetId, strVersion, objPatient, objAuthoringDeviceList, objAuthorList, objDataEnterer, objInformantList, objCustodian, 
				objInformationRecipientList, objLegalAuthenticator, objAuthenticatorList, objParticipantList, objInFulfillmentOfList, objDocumentationOfList, 
				objRelatedDocumentList, objAuthorizationList, objEncompassingEncounter), new LabBody(byteFile, strMediaType));
	}

	// Ce constructeur est à utiliser pour un lab body avec un corps multimedia sous-jacent, et avec un init frais du CDA (Identifier et Date).
	public LabDocument(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, 
			MedicalPerson objAuthor, IOrganization objCustodian, RelatedDocument objRelatedDocument, EncompassingEncounter objEncompassingEncounter, 
			byte[] byteFile, String strMediaType) throws Exception {
		// Pairs the short header form of the second constructor with the byte-based body of the
		// fourth. strLocale goes only to the header language, since no language is passed to this
		// LabBody.
		super(new LabHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)},
				strTypeCode, strTitle, strConfidentialityCode, new ConceptDescriptor(strLocale),
				objPatient, objAuthor, objCustodian, objRelatedDocument, objEncompassingEncounter), new LabBody(byteFile, strMediaType));
	}
}
