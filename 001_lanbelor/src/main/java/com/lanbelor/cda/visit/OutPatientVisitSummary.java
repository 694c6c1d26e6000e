/*
 * Assembles an outpatient visit document by building a VisitHeader and a VisitBody inline and
 * handing both to ClinicalDocument. There are two ways to build it. The structured way passes
 * every header participant and builds the body from a template file and a list of sections. The
 * file-wrapping way takes a single SpiritUserClientDto author and stores raw bytes with a media
 * type as the body. In both, the country code becomes a one-element ConceptDescriptor array and
 * the locale string becomes the header's language code.
 */
package com.lanbelor.cda.visit;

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
import com.lanbelor.cda.visit.body.VisitBody;
import com.lanbelor.cda.visit.header.VisitHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * A visit summary is a clinically-centric document, storing different kinds of
 * clinical information associated with healthcare services provided to the
 * patient in an outpatient setting (e.g. hospital, imaging center, laboratory,
 * physician office practice, etc.).
 * 
 * Examples include outpatient visits, diagnostic investigations, evaluations
 * and consultation reports.
 */
public class OutPatientVisitSummary extends
		ClinicalDocument<VisitHeader, VisitBody> {

	/**
	 * Structured path: the one strLocale value feeds both halves. It becomes the header's language
	 * ConceptDescriptor and, through Translation.getLanguageFromLocale, the body's language code,
	 * so a change to the locale changes header and body together. Any exception thrown while
	 * building the header or body propagates, and no document is created.
	 */
	public OutPatientVisitSummary(String strCountryCode, Identifier objId, String strTypeCode, String strTitle,
			Date datEffectiveTime, String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient, List<MedicalPerson> objGuardianList,
			Device objAuthorDevice, List<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer, IOrganization objCustodian,
			List<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
			List<MedicalPerson> objParticipantList, List<InFulfillmentOf> objInFulfillmentOfList,
			DocumentationOf objDocumentationOf, List<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter,
			String strL2TemplateFilename, List<Section> objSectionList) throws Exception {
		// The header and body are built as arguments to super because the superclass call must
		// come first; the header is built before the body.
		super(new VisitHeader(
						new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, objId, strTypeCode, strTitle, 
						datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objGuardianList, 
						objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, 
						objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, 
						objEncounter),
				new VisitBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
	}

	public OutPatientVisitSummary(String strCountryCode, String strTypeCode, String strTitle, String strConfidentialityCode, 
			String strLocale, EhrPatientClientDto objPatient, SpiritUserClientDto objAuthor, DocumentationOf objDocumentationOf, 
			EncompassingEncounter objEncounter, byte[] byteFile, String strMediaType) throws Exception {
		// File path: the header gets no id, effective time, custodian or participant lists, and
		// the locale reaches only the header, since the body receives just the bytes and
		// strMediaType.
		super(new VisitHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, strTypeCode, strTitle, 
						strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor,objDocumentationOf, objEncounter), 
				new VisitBody(byteFile, strMediaType));
	}

}
