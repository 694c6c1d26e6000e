/*
 * Builds an ITK non-coded CDA document from flat arguments. Each constructor wraps the country
 * code in a one-element ConceptDescriptor array and the locale in a ConceptDescriptor. It then
 * builds an NCCHeader from these and the remaining header parties, and pairs that header with an
 * NCCBody. The two constructors build the same header and differ only in the body. One builds an
 * XML body from a template file name, a language derived from the locale and a section list; the
 * other wraps a Multimedia object.
 */
package com.lanbelor.cda.itk.ncc;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Multimedia;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.itk.base.ITKDocument;
import com.lanbelor.cda.itk.ncc.body.NCCBody;
import com.lanbelor.cda.itk.ncc.header.NCCHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;

import java.util.ArrayList;
import java.util.Date;

/**
 * Adds no fields or methods; all state sits in the header and body handed up to ITKDocument.
 */
public class NonCodedDocument extends ITKDocument {
	// Ce constructeur est à utiliser pour un document CDA NON CODE avec un corps XML sous-jacent.
	public NonCodedDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle,
			Date datEffectiveTime, String strConfidentialityCode,  String strLocale, EhrPatientClientDto objPatient,
			ArrayList<MedicalPerson> objGuardianList, Device objAuthorDevice, ArrayList<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer, IOrganization objCustodian, ArrayList<MedicalPerson> objInformationRecipientList,
			MedicalPerson objLegalAuthenticator, ArrayList<MedicalPerson> objParticipantList,
			ArrayList<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf,
			ArrayList<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter,
			String strL2TemplateFilename, ArrayList<Section> objSectionList) throws Exception {
		// The same strLocale feeds two places: the header's language ConceptDescriptor and,
		// through Translation.getLanguageFromLocale, the body's language code. A single input
		// therefore sets both header and body language, and a change to one path should be made to
		// the other.
		super(new NCCHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)}, objId, strTypeCode, strTitle,
			datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objGuardianList,
			objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList,
			objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf,
			objRelatedDocumentList, objEncounter), new NCCBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale),
			objSectionList));
	}

	// Ce constructeur est à utiliser pour un document CDA NON CODE avec un corps multimedia sous-jacent.
	public NonCodedDocument(String strCountryCode, Identifier objId, String strTypeCode, String strTitle,
			Date datEffectiveTime, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient,
			ArrayList<MedicalPerson> objGuardianList, Device objAuthorDevice, ArrayList<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer, IOrganization objCustodian, ArrayList<MedicalPerson> objInformationRecipientList,
			MedicalPerson objLegalAuthenticator, ArrayList<MedicalPerson> objParticipantList,
			ArrayList<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf,
			ArrayList<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter, Multimedia objMultimedia)
			throws Exception {
		// Header arguments match the XML constructor exactly; only the body differs, built from
		// objMultimedia through the NCCBody constructor that takes a Multimedia. That constructor
		// declares no checked exception, though the header still can throw.
		super(new NCCHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)}, objId, strTypeCode, strTitle,
				datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objGuardianList,
				objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList,
				objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf,
				objRelatedDocumentList, objEncounter), new NCCBody(objMultimedia));
	}
}
