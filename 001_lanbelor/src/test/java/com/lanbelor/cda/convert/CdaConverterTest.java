/*
 * Builds a discharge summary with the library's section and entry classes, edits the resulting
 * DOM, and checks that CdaConverter reads header and body back into data objects. Three sections
 * go in: a narrative chief complaint, a physical examination that holds an extremities
 * sub-section, and a vital-signs section with one organizer and one observation. Before conversion
 * the test confirms the author's address in the generated XML and removes the encounter's id
 * element. The section helper then picks each section out of the converter's list by class.
 */
package com.lanbelor.cda.convert;

import static com.lanbelor.cda.CdaFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.cda.base.data.AsOrganizationPartOf;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.section.CodedVitalSignsSection;
import com.lanbelor.cda.base.data.section.PhysicalExaminationWithSubSection;
import com.lanbelor.cda.base.data.section.base.EntrySection.EntryCategories;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.base.SimpleEntrySection;
import com.lanbelor.cda.base.data.section.level2.ChiefComplaintSection;
import com.lanbelor.cda.base.data.section.level2.ExtremitiesSection;
import com.lanbelor.cda.xdsms.discharge.DischargeSummary;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * A discharge summary built by this library, with a narrative section, a physical examination with a sub-section and a coded section, is
 * read back into data objects; its author has an address, and its encounter carries no id.
 */
class CdaConverterTest {

	/**
	 * HL7 v3 namespace; the generated CDA elements are looked up in it by local name.
	 */
	private static final String NS = "urn:hl7-org:v3";

	@Test
	void readsBackTheHeaderAndTheEntriesOfABuiltDocument() throws Exception {
		ChiefComplaintSection objComplaint = new ChiefComplaintSection();
		objComplaint.setTitle("Chief complaint");
		objComplaint.setNarrativeText("Chest pain");
		ExtremitiesSection objExtremities = new ExtremitiesSection();
		objExtremities.setNarrativeText("No oedema");
		PhysicalExaminationWithSubSection objExam = new PhysicalExaminationWithSubSection();
		// The extremities section is added only as a child of the examination and not to the
		// document's section list, so reading it back exercises sub-section nesting.
		objExam.getSubSectionList().add(objExtremities);
		Observation objPulse = new Observation();
		objPulse.setObservationType(new ConceptDescriptor("8867-4", "Heart rate", "2.16.840.1.113883.6.1", "LOINC"));
		objPulse.setEffectiveTime(DAT);
		objPulse.setObservationValueList(new ArrayList<Value>(List.of(new Value("PQ", "72", "/min"))));
		ObservationOrganizer objVitalSigns = new ObservationOrganizer();
		objVitalSigns.setEffectiveTime(DAT);
		objVitalSigns.setObservationList(new ArrayList<Observation>(List.of(objPulse)));
		// The generic SimpleEntrySection wraps a CodedVitalSignsSection under the CodedVitalSigns
		// category; on the way back the converter must produce a CodedVitalSignsSection, which is
		// what the lookup below searches for.
		SimpleEntrySection<ObservationOrganizer> objCoded = new SimpleEntrySection<ObservationOrganizer>(new CodedVitalSignsSection(), EntryCategories.CodedVitalSigns);
		objCoded.setEntryList(new ArrayList<ObservationOrganizer>(List.of(objVitalSigns)));

		MedicalPerson objAuthor = author();
		// The status and effective-time strings given here are asserted on the converter's author
		// further down, so both ends of the round trip must keep the same values.
		objAuthor.setOrganizationPart(new AsOrganizationPartOf(null, new ArrayList<Identifier>(), new Identifier("1.2.40.0.34.99.2"), null, "active", "20240101"));
		// Locality and state are arrays; the assertions look for their first element in the
		// author's city and state elements.
		objAuthor.getPerson().setLocality(new String[] {"Wien"});
		objAuthor.getPerson().setState(new String[] {"Vienna"});
		EncompassingEncounter objEncounter = new EncompassingEncounter();
		objEncounter.setAdmitDateTime(DAT);

		// The positional arguments follow the constructor's order; the nulls and empty lists are
		// header parts this test leaves unfilled, and the fixture's L2 goes where the example
		// passes a template name.
		DischargeSummary objDocument = new DischargeSummary("AT", new Identifier("1.2.40.0.34.99.4", "D-1"), "34133-9", "Discharge",
			DAT, "N", "de-AT", patient(), new ArrayList<MedicalPerson>(), null, List.of(objAuthor), null,
			organisation(), new ArrayList<MedicalPerson>(), null, new ArrayList<MedicalPerson>(), new ArrayList<>(), null,
			new ArrayList<>(), objEncounter, L2, List.<Section>of(objComplaint, objExam, objCoded));
		// The address is checked in the built XML before conversion, so a failure here points at
		// document building rather than at reading.
		Element elemAuthor = (Element) objDocument.getCda().getElementsByTagNameNS(NS, "author").item(0);
		assertEquals("Wien", elemAuthor.getElementsByTagNameNS(NS, "city").item(0).getTextContent());
		assertEquals("Vienna", elemAuthor.getElementsByTagNameNS(NS, "state").item(0).getTextContent());
		Element elemEncounter = (Element) objDocument.getCda().getElementsByTagNameNS(NS, "encompassingEncounter").item(0);
		// The id is removed after building, so the converter receives an encompassingEncounter
		// without an id and must still read the admit time that is asserted below.
		elemEncounter.removeChild(elemEncounter.getElementsByTagNameNS(NS, "id").item(0));

		// The converter reads the same DOM object, including the removal above.
		CdaConverter objConverter = new CdaConverter(objDocument.getCda());

		assertEquals("Discharge", objConverter.getTitle());
		assertEquals("D-1", objConverter.getId().getExtension());
		assertEquals("Muster", objConverter.getPatient().getFamilyName());
		// the PID's domain is the local patient index of the general code system
		assertEquals("L-1", objConverter.getPatient().getLocalPIPID().getPatientID());
		// Exactly one author goes in, so exactly one must come out.
		assertEquals(1, objConverter.getAuthorList().size());
		assertEquals("active", objConverter.getAuthorList().get(0).getOrganizationPart().getStatusCode());
		assertEquals("20240101", objConverter.getAuthorList().get(0).getOrganizationPart().getEffectiveTime());
		assertEquals("Wien", objConverter.getAuthorList().get(0).getPerson().getLocality()[0]);
		assertEquals("Vienna", objConverter.getAuthorList().get(0).getPerson().getState()[0]);
		assertNotNull(objConverter.getEncounter().getAdmitDateTime());
		assertEquals("Clinic Lanbelor", objConverter.getCustodian().getOrganisationName());

		// The narrative is checked with contains rather than equality, so content around the
		// original text does not fail the test; the read-back text is the failure message.
		ChiefComplaintSection objReadComplaint = (ChiefComplaintSection) section(objConverter, ChiefComplaintSection.class);
		assertTrue(objReadComplaint.getNarrativeText().contains("Chest pain"), objReadComplaint.getNarrativeText());
		// the extremities section is found as a sub-section of the physical examination
		Section objReadExtremities = ((PhysicalExaminationWithSubSection) section(objConverter, PhysicalExaminationWithSubSection.class)).getSubSectionList().get(0);
		assertTrue(((ExtremitiesSection) objReadExtremities).getNarrativeText().contains("No oedema"));
		// The first organizer's first observation must keep its observation code and the code of
		// its first value.
		CodedVitalSignsSection objReadCoded = (CodedVitalSignsSection) section(objConverter, CodedVitalSignsSection.class);
		Observation objReadPulse = objReadCoded.getEntryList().get(0).getObservationList().get(0);
		assertEquals("8867-4", objReadPulse.getObservationType().getCode());
		assertEquals("72", objReadPulse.getObservationValueList().get(0).getValue().getCode());
	}

	/**
	 * Returns the first section in the converter's top-level list that is an instance of the given
	 * class. Sub-sections are not searched. If no section matches, the test fails and the message
	 * shows the whole list.
	 */
	private static Section section(CdaConverter objConverter, Class<?> objClass) {
		return objConverter.getSectionList().stream().filter(objClass::isInstance).findFirst()
			.orElseThrow(() -> new AssertionError("no " + objClass.getSimpleName() + " in " + objConverter.getSectionList()));
	}
}
