/*
 * Builds every supported CDA document class and checks the XML it writes. A parameter table pairs
 * each structured document class with its header template id, a section holding one entry of a
 * kind that class accepts, and a value expected in the generated narrative table; the same classes
 * are then built again with an attached file instead of a body. Further tests cover the classes
 * with their own constructors (consent, lab, non-coded, level 1, level 3, prepopulation), the
 * fault codes raised by header checks, and the reference from each entry to its narrative. Entry
 * factories at the end create one filled entry per section kind, timed at DAT and coded through
 * cd.
 */
package com.lanbelor.cda;

import static com.lanbelor.cda.CdaFixture.*;
import static com.lanbelor.cda.base.data.section.base.EntrySection.EntryCategories.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.AsOrganizationPartOf;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Multimedia;
import com.lanbelor.cda.base.data.Qualifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.entry.Allergy;
import com.lanbelor.cda.base.data.entry.CancerDiagnosis;
import com.lanbelor.cda.base.data.entry.CodedResult;
import com.lanbelor.cda.base.data.entry.CodedSocialHistory;
import com.lanbelor.cda.base.data.entry.Diagnosis;
import com.lanbelor.cda.base.data.entry.EDDObservation;
import com.lanbelor.cda.base.data.entry.EncounterDisposition;
import com.lanbelor.cda.base.data.entry.ExternalReference;
import com.lanbelor.cda.base.data.entry.HL7DEVitalSign;
import com.lanbelor.cda.base.data.entry.HumanSubject;
import com.lanbelor.cda.base.data.entry.Immunization;
import com.lanbelor.cda.base.data.entry.ImmunizationRecommendation;
import com.lanbelor.cda.base.data.entry.IntravenousFluid;
import com.lanbelor.cda.base.data.entry.Medication;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.entry.Payer;
import com.lanbelor.cda.base.data.entry.Pregnancy;
import com.lanbelor.cda.base.data.entry.Problem;
import com.lanbelor.cda.base.data.entry.Procedure;
import com.lanbelor.cda.base.data.entry.Product;
import com.lanbelor.cda.base.data.entry.TransportMode;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.base.SimpleNarrativeTextSection;
import com.lanbelor.cda.bppc.BPPCDocument;
import com.lanbelor.cda.bppc.data.BPPCPolicy;
import com.lanbelor.cda.eppc.EPPCDocument;
import com.lanbelor.cda.itk.ncc.NonCodedDocument;
import com.lanbelor.cda.lab.LabDocument;
import com.lanbelor.cda.lab.data.LaboratoryReportItem;
import com.lanbelor.cda.lab.data.LaboratorySpeciality;
import com.lanbelor.cda.level1.CdaLevel1Document;
import com.lanbelor.cda.level3.CdaLevel3Document;
import com.lanbelor.cda.prepop.PrepopDocument;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.melvitro.cldtoehr.xds.IHEClassificationClientDto;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.w3c.dom.Document;

/**
 * Every document class builds its CDA from a patient, an author and a
 * custodian; structured bodies carry their entries and the narrative written from the level-2
 * templates (each section kind once), the others carry the attached file.
 */
class DocumentTypesTest {

	/**
	 * Prefix shared by many header template ids; PCC + "1.3" gives 1.3.6.1.4.1.19376.1.5.3.1.1.3.
	 */
	private static final String PCC = "1.3.6.1.4.1.19376.1.5.3.1.";

	/** class (below com.lanbelor.cda), its own header template id, a section with one entry, a value of its narrative */
	static Stream<Arguments> documents() {
		// Each row holds the class name below com.lanbelor.cda as resolved by build, the header
		// template id assertHeader expects exactly once, a one-entry section, and the text the
		// narrative must contain. Measured values appear as value, space, unit, so 10 with /d is
		// expected as "10 /d". The two ccd. rows are built by build without country and locale.
		return Stream.of(
			arguments("xdsms.referral.ReferralSummary", PCC + "1.3", section(ActiveProblems, problem("Asthma")), "Asthma"),
			arguments("xdsms.discharge.DischargeSummary", PCC + "1.4", section(Medication, medication()), "Aspirin 100 mg"),
			arguments("xphr.extract.XPHRExtractDocument", PCC + "1.5", section(Allergies, allergy()), "Penicillin"),
			arguments("xphr.update.XPHRUpdateDocument", PCC + "1.6", section(ResolvedProblems, problem("Fracture")), "Fracture"),
			arguments("visit.OutPatientVisitSummary", "1.2.40.0.13.1.1.10.0.1.4.20150316122817782.32768",
				section(Procedures, procedure("Appendectomy")), "Appendectomy"),
			arguments("admission.AdmissionDocument", "1.2.40.0.13.1.1.10.0.1.4.20150316122817782.32769",
				section(Diagnosis, diagnosis("Pneumonia")), "Pneumonia"),
			arguments("ic.ImmunizationContent", PCC + "1.18.1.2", section(Immunizations, immunization()), "Tetanus vaccine"),
			arguments("prphca.PRPHCaDocument", "1.3.6.1.4.1.19376.1.7.3.1.1.14", section(CancerDiagnosis, cancer()), "Melanoma"),
			arguments("ccd.base.CCDDocument", "2.16.840.1.113883.10.20.1", section(CodedResults, new CodedResult(procedure("Biopsy"),
				new ExternalReference(null, null, "Histology report", "http://127.0.0.1/report"))), "Histology report"),
			arguments("ccd.c32.C32Document", PCC + "1.6", section(CodedSocialHistory,
				new CodedSocialHistory(null, DAT, cd("Smoking"), new Value("PQ", "10", "/d"))), "10 /d"),
			arguments("edes.tn.TriageNote", PCC + "1.13.1.1", section(AcuityAssessment, observation("Urgent", null)), "Urgent"),
			arguments("edes.nn.NursingNote", PCC + "1.13.1.2", section(Assessments, organizer(observation("Braden scale",
				new Value("PQ", "18", "{score}")))), "18 {score}"),
			arguments("edes.edpn.EDPhysicianNote", PCC + "1.13.1.4", section(EDDisposition, disposition()), "Admitted"),
			arguments("edes.edr.EDReferralSummary", PCC + "1.10", section(TransportMode, transport()), "Ambulance"),
			arguments("ap.ape.APEDocument", PCC + "1.16.1.3", section(EstimatedDeliveryDate, deliveryDate()), "15.01.2024"),
			arguments("ap.aphp.APHPDocument", PCC + "1.16.1.4", section(PregnancyHistory,
				new Pregnancy(null, DAT, cd("Live birth"), null, "Girl")), "Live birth"),
			arguments("ap.apl.APLDocument", PCC + "1.16.1.2", section(DiagnosticResults, organizer(observation("Hemoglobin",
				new Value("PQ", "13.5", "g/dL")))), "13.5 g/dL"),
			arguments("ap.aps.APSDocument", PCC + "1.11.2", section(CodedVitalSigns, organizer(observation("Body temperature",
				new Value("PQ", "37.5", "Cel")))), "37.5 Cel"),
			arguments("ldhp.LDHPDocument", PCC + "1.21.1.1", section(CodedFamilyMedicalHistory, familyHistory()), "Mother"),
			arguments("lds.LDSDocument", PCC + "1.21.1.2", section(CodedAdvanceDirectives, observation("Do not resuscitate", null)),
				"Do not resuscitate"),
			arguments("mds.MDSDocument", PCC + "1.21.1.3", section(EncounterResults, diagnosis("Healthy newborn")), "Healthy newborn"),
			arguments("pharm.pre.PrescriptionDocument", "1.3.6.1.4.1.19376.1.9.1.1.1", section(IntravenousFluidsAdministered, fluid()),
				"Saline 0.9%"),
			arguments("pharm.padv.PharmAdviceDocument", "1.3.6.1.4.1.19376.1.9.1.1.2", section(ImmunizationRecommendations,
				recommendation()), "Influenza vaccine"),
			arguments("pharm.dis.DispensationDocument", "1.3.6.1.4.1.19376.1.9.1.1.3", section(Payers, payer()), "P-42"),
			arguments("elga.dir.DiagnosticImagingReport", "1.2.40.0.34.11.5", section(GenVitalSignsDocument,
				new HL7DEVitalSign(observation("Heart rate", new Value("PQ", "72", "/min")))), "72 /min"));
	}

	/**
	 * Keeps only the class name and template id of each row for the attached-file test;
	 * documents() is called again, so fresh entry objects are built but never used here.
	 */
	static Stream<Arguments> documentClasses() {
		return documents().map(objArgs -> arguments(objArgs.get()[0], objArgs.get()[1]));
	}

	@ParameterizedTest
	@MethodSource("documents")
	void buildsStructuredDocument(String strClass, String strTemplateId, Section objSection, String strNarrative) throws Exception {
		// A single author and the fixture organisation as custodian, so assertHeader's author and
		// custodian paths find exactly these.
		ClinicalDocument<?, ?> objDocument = full(strClass, List.of(author()), organisation(), objSection);
		Document xmlCda = plain(objDocument);
		assertHeader(xmlCda, strTemplateId);
		// No element may fall outside the HL7 namespace in the structured form of any document
		// class.
		assertEquals("0", outsideNamespace(objDocument));
		String strSection = "/ClinicalDocument/component/structuredBody/component/section";
		// boolean() turns the node set into "true" when at least one entry element exists in the
		// section.
		assertEquals("true", xp(xmlCda, "boolean(" + strSection + "/entry)"));
		// The value is searched in the whole tbody text; on failure the message shows the full
		// section text.
		assertTrue(xp(xmlCda, strSection + "/text/table/tbody").contains(strNarrative), xp(xmlCda, strSection + "/text"));
		// the level-3 entry points back at the narrative written from the template
		String strReference = xp(xmlCda, "substring(" + strSection + "/entry//reference[starts-with(@value,'#')]/@value, 2)");
		// Exactly one element of the section's text must carry that ID, so a missing or duplicated
		// anchor both fail.
		assertEquals("1", xp(xmlCda, "count(" + strSection + "/text//*[@ID='" + strReference + "'])"));
	}

	@Test
	void emptyOrganizationPartIsNotWritten() throws Exception {
		MedicalPerson objAuthor = author();
		// An AsOrganizationPartOf with nothing set is attached to the author to check it is
		// skipped rather than written as an empty element.
		objAuthor.setOrganizationPart(new AsOrganizationPartOf());
		Document xmlCda = plain(full("xdsms.referral.ReferralSummary", List.of(objAuthor), organisation(), section(ActiveProblems, problem("Asthma"))));
		// Counted across the whole document, so the element must be absent from the author and
		// from every other place.
		assertEquals("0", xp(xmlCda, "count(//asOrganizationPartOf)"));
	}

	@ParameterizedTest
	@MethodSource("documentClasses")
	void buildsDocumentWithAttachedFile(String strClass, String strTemplateId) throws Exception {
		// Uses the Short-L1 constructor of the same class; the header is checked against the same
		// template id as the structured form.
		Document xmlCda = plain(withFile(strClass));
		assertHeader(xmlCda, strTemplateId);
		assertAttachedFile(xmlCda);
	}

	@Test
	void bppcDocumentTakesPoliciesFromEventCodesAndGivesThemBack() throws Exception {
		// The node representation becomes the policy set id, the value its description and the
		// first schema entry its code system, as the read-back assertion below shows.
		IHEClassificationClientDto objEventCode = new IHEClassificationClientDto();
		objEventCode.setNodeRepresentation("1.2.40.0.10.1.4.3.4.2.1");
		objEventCode.setValue("Opt-out");
		objEventCode.setSchema(new String[] {"1.2.40.0.10.1.4.3.4.2"});
		// The list of event codes is turned into policies before the document is built; the
		// narrative then lists each as "id: description".
		ArrayList<BPPCPolicy> objPolicies = BPPCDocument.getBPPCPolicyListFromEventCodeList(new ArrayList<>(List.of(objEventCode)));
		BPPCDocument objDocument = new BPPCDocument(user(), patient(), "AT", "de-AT", "57016-8", "Consent", "N", objPolicies, L2);
		Document xmlCda = plain(objDocument);
		assertHeader(xmlCda, PCC + "1.7");
		assertTrue(xp(xmlCda, "//section/text/table/tbody/tr").contains("1.2.40.0.10.1.4.3.4.2.1: Opt-out"));

		// Reads the policies back from the generated DOM, so this checks that what the document
		// writes can be parsed into the same id, description and code system.
		BPPCPolicy objPolicy = BPPCDocument.getBPPCPolicyListFromBPPCDocument(objDocument.getCda()).get(0);
		assertEquals("1.2.40.0.10.1.4.3.4.2.1 Opt-out 1.2.40.0.10.1.4.3.4.2",
			objPolicy.getPolicySetId() + " " + objPolicy.getDescription() + " " + objPolicy.getCodeSystem());
		// The second constructor takes the file and media type instead of the level-2 template
		// argument and must write the file as its body.
		assertAttachedFile(plain(new BPPCDocument(user(), patient(), "AT", "de-AT", "57016-8", "Consent", "N", objPolicies, FILE,
			"application/pdf")));
	}

	static Stream<Arguments> headerChecks() {
		// Each row pairs a fault code with a build that must fail; the Executable cast gives each
		// lambda a target type, since arguments takes plain Objects.
		ArrayList<BPPCPolicy> objPolicies = new ArrayList<>(List.of(new BPPCPolicy("1.2.3.1", "Opt-in")));
		return Stream.of(
			arguments(EnumFaultCode.NoAuthor, (Executable) () -> full("xdsms.referral.ReferralSummary", new ArrayList<>(), organisation())),
			arguments(EnumFaultCode.NoCustodian, (Executable) () -> full("xdsms.referral.ReferralSummary", List.of(author()), null)),
			arguments(EnumFaultCode.NoTitle, (Executable) () -> new BPPCDocument(user(), patient(), "AT", "de-AT", "57016-8", "", "N",
				objPolicies, L2)),
			arguments(EnumFaultCode.NoLocale, (Executable) () -> new BPPCDocument(user(), patient(), "AT", "", "57016-8", "Consent", "N",
				objPolicies, L2)));
	}

	@ParameterizedTest
	@MethodSource("headerChecks")
	void headerCheckEndsInItsFault(EnumFaultCode enumFault, Executable objBuild) {
		// assertThrows returns the caught CDAException, so the fault code is compared on the very
		// exception the constructor threw.
		assertEquals(enumFault, assertThrows(CDAException.class, objBuild).getFaultCode());
	}

	@Test
	void bppcWithoutPoliciesIsRefusedBeforeItsDocumentationOfCheck() {
		// Caught as any Exception, so only the message prefix identifies the check that refused
		// the empty policy list.
		Exception e = assertThrows(Exception.class, () -> new BPPCDocument(user(), patient(), "AT", "de-AT", "57016-8", "Consent", "N",
			new ArrayList<BPPCPolicy>(), L2));
		assertTrue(e.getMessage().startsWith("No Policies given"), e.getMessage());
	}

	/** an organizer of a measured, a commented and a coded result: the coded one shows its display, each comment is an annotation act */
	@Test
	void labDocumentWritesItsResultsNarrative() throws Exception {
		// The organizer mixes a measured value, a measured value with a comment and a coded value,
		// plus a comment on the organizer itself.
		Observation objGlucose = observation("Glucose", new Value("PQ", "5.4", "mmol/L"));
		Observation objPotassium = observation("Potassium", new Value("PQ", "4.1", "mmol/L"));
		objPotassium.setComment("nicht nüchtern");
		Observation objCoded = observation("Hemolysis", new Value("CD", new ConceptDescriptor("260385009", "Negativ", "2.16.840.1.113883.6.96",
			"SNOMED-CT")));
		ObservationOrganizer objOrganizer = organizer(objGlucose);
		// Works because organizer() stores its observation in an ArrayList, which addAll can
		// extend.
		objOrganizer.getObservationList().addAll(List.of(objPotassium, objCoded));
		objOrganizer.setComment("Probe leicht hämolytisch");
		LaboratoryReportItem objItem = new LaboratoryReportItem();
		objItem.setReportItemCode(cd("Blood chemistry"));
		objItem.setStatusCode("F");
		objItem.setObservationOrganizerList(new ArrayList<>(List.of(objOrganizer)));
		LaboratorySpeciality objSpeciality = new LaboratorySpeciality(null, cd("Chemistry"), objItem);
		// The nulls are the two positions between the custodian and the speciality; the speciality
		// holds a single report item with this organizer.
		LabDocument objDocument = new LabDocument("AT", "11502-2", "Lab report", "N", "de-AT", patient(), author(), organisation(), null,
			null, objSpeciality, L2);
		Document xmlCda = plain(objDocument);
		assertHeader(xmlCda, "1.3.6.1.4.1.19376.1.3.3");
		String strNarrative = xp(xmlCda, "//section/text");
		// The measured result shows as value and unit, the coded one as its display rather than
		// its code.
		assertTrue(strNarrative.contains("5.4 mmol/L") && strNarrative.contains("Negativ"), strNarrative);
		// The organizer's comment becomes an act under a COMP component, the observation's comment
		// an act under a COMP entryRelationship, both with the same act code.
		assertEquals("Probe leicht hämolytisch", xp(xmlCda, "//organizer/component[@typeCode='COMP']/act[code/@code='48767-8']/text"));
		assertEquals("nicht nüchtern", xp(xmlCda, "//observation/entryRelationship[@typeCode='COMP']/act[code/@code='48767-8']/text"));
		assertEquals("0", outsideNamespace(objDocument));
		assertAttachedFile(plain(new LabDocument("AT", "11502-2", "Lab report", "N", "de-AT", patient(), author(), organisation(), null,
			null, FILE, "application/pdf")));
	}

	@Test
	void eppcDocumentEmbedsPolicyAndConsentFile() throws Exception {
		// The consent code is passed as a full LOINC concept; the policy is given as raw XML
		// bytes.
		ConceptDescriptor objCode = new ConceptDescriptor("57016-8", "Privacy policy acknowledgment", "2.16.840.1.113883.6.1", "LOINC");
		byte[] bytePolicy = "<Policy PolicyId='p1'/>".getBytes();
		Document xmlCda = plain(new EPPCDocument("AT", "57016-8", "Consent", DAT, "N", "de-AT", patient(), author(), objCode, "Consent",
			"I agree", bytePolicy));
		assertHeader(xmlCda, "2.16.840.1.113883.3.445.1.1");
		// The given consent text becomes the section text unchanged.
		assertEquals("I agree", xp(xmlCda, "//section/text"));
		// The policy bytes are written as the observation value text, so the XML appears escaped
		// as text, not as child elements.
		assertEquals("<Policy PolicyId='p1'/>", xp(xmlCda, "//section/entry/observation/value"));
		// The second form keeps the policy but adds the file, which goes into an observationMedia
		// entry as Base64 rather than into a nonXMLBody.
		xmlCda = plain(new EPPCDocument("AT", "57016-8", "Consent", DAT, "N", "de-AT", patient(), author(), objCode, "Consent",
			bytePolicy, FILE, "application/pdf"));
		assertEquals(FILE_B64, xp(xmlCda, "//section/entry/observationMedia/value"));
		assertEquals("application/pdf", xp(xmlCda, "//section/entry/observationMedia/value/@mediaType"));
	}

	@Test
	void nonCodedDocumentCarriesItsTextOrFile() throws Exception {
		// A narrative section with no template ids; its text is expected back in a paragraph.
		SimpleNarrativeTextSection objSection = new SimpleNarrativeTextSection("Findings", cd("Findings"), new ArrayList<Identifier>());
		objSection.setNarrativeText("Free text");
		// Same argument order as the FULL shape, but the class is built directly with locale en-GB
		// and the narrative section in place of L2 and entry sections.
		Document xmlCda = plain(new NonCodedDocument("AT", new Identifier("1.2.40.0.34.99.4", "D-2"), "34133-9", "Letter", DAT, "N",
			"en-GB", patient(), new ArrayList<>(), null, new ArrayList<>(List.of(author())), null, organisation(), new ArrayList<>(), null,
			new ArrayList<>(), new ArrayList<>(), null, new ArrayList<>(), null, L2, new ArrayList<>(List.of(objSection))));
		// The messageType element is prefixed and plain parses without namespaces, so it is
		// matched through name() with its prefix included.
		assertEquals("POCD_MT010011GB02", xp(xmlCda, "/ClinicalDocument/*[name()='npfitlc:messageType']/@extension"));
		assertTrue(xp(xmlCda, "/ClinicalDocument/recordTarget").contains("Muster"));
		assertTrue(xp(xmlCda, "/ClinicalDocument/author").contains("Arzt"));
		assertTrue(xp(xmlCda, "/ClinicalDocument/custodian").contains("Clinic Lanbelor"));
		assertEquals("Free text", xp(xmlCda, "//section/text/paragraph"));
		// The file is given already Base64-encoded in a Multimedia with B64 representation, and
		// assertAttachedFile expects it unchanged.
		xmlCda = plain(new NonCodedDocument("AT", new Identifier("1.2.40.0.34.99.4", "D-2"), "34133-9", "Letter", DAT, "N", "en-GB",
			patient(), new ArrayList<>(), null, new ArrayList<>(List.of(author())), null, organisation(), new ArrayList<>(), null,
			new ArrayList<>(), new ArrayList<>(), null, new ArrayList<>(), null, new Multimedia(FILE_B64, "application/pdf", "B64")));
		assertAttachedFile(xmlCda);
	}

	@Test
	void level3DocumentTakesTheCallersTemplateIds() throws Exception {
		// The caller's single template id must be the one written in the header.
		List<Identifier> objTemplateIds = List.of(new Identifier("1.2.40.0.34.99.7.1"));
		// Besides the document id, this constructor takes a set id and version number before the
		// patient, then the template ids.
		Document xmlCda = plain(new CdaLevel3Document("AT", new Identifier("1.2.40.0.34.99.4", "D-3"), "34133-9", "Summary", DAT, "N",
			"de-AT", new Identifier("1.2.40.0.34.99.5", "S-3"), "1", patient(), objTemplateIds, new ArrayList<>(), null, List.of(author()),
			null, organisation(), new ArrayList<>(), null, new ArrayList<>(), new ArrayList<>(), null, new ArrayList<>(), null, L2,
			List.of(section(ProceduresAndInterventions, procedure("Cast")))));
		assertHeader(xmlCda, "1.2.40.0.34.99.7.1");
		assertTrue(xp(xmlCda, "//section/text/table/tbody/tr").contains("Cast"));
		// The short form takes the user, patient and template ids first, then the file in place of
		// a body.
		assertAttachedFile(plain(new CdaLevel3Document(user(), patient(), objTemplateIds, "AT", "de-AT", "34133-9", "Summary", "N",
			FILE, "application/pdf")));
	}

	@Test
	void level1DocumentWritesLocalAndSocialSecurityIds() throws Exception {
		// The template id list is a mutable copy, and the document is built only with the attached
		// file.
		Document xmlCda = plain(new CdaLevel1Document(user(), patient(), new ArrayList<>(List.of(new Identifier("1.2.40.0.34.99.7.2"))),
			"AT", "de-AT", "34133-9", "Summary", "N", FILE, "application/pdf"));
		assertHeader(xmlCda, "1.2.40.0.34.99.7.2");
		// The third patient identifier, which has no local flag, is expected with its own root and
		// extension in the header.
		assertEquals("1234010180", xp(xmlCda, "/ClinicalDocument/recordTarget/patientRole/id[@root='1.2.40.0.10.1.4.3.1']/@extension"));
		assertAttachedFile(xmlCda);
	}

	@Test
	void prepopDocumentCarriesPatientEncounterAndParent() throws Exception {
		// The parent argument joins a root and an extension with '^'; the test expects the part
		// after '^' as the parent document's id extension under relatedDocument RPLC.
		Document xmlCda = plain(new PrepopDocument("AT", "1.2.40.0.34.99.4.5", "de-AT", "1.2.40.0.34.99.3.77", DAT, patient(), null, "1.2.40.0.34.99.4^D-1",
			"RPLC"));
		assertEquals("1.2.40.0.34.99.4.5", xp(xmlCda, "/ClinicalDocument/id/@root"));
		assertEquals("Muster", xp(xmlCda, "/ClinicalDocument/recordTarget/patientRole/patient/name/family"));
		assertEquals("1.2.40.0.34.99.3.77", xp(xmlCda, "/ClinicalDocument/componentOf/encompassingEncounter/id/@root"));
		assertEquals("D-1", xp(xmlCda, "/ClinicalDocument/relatedDocument[@typeCode='RPLC']/parentDocument/id/@extension"));
		// The structured body, if written, must have no child elements, since no sections are
		// given.
		assertEquals("0", xp(xmlCda, "count(/ClinicalDocument/component/structuredBody/*)"));
	}

	// entries, one per section kind

	private static Problem problem(String strProblem) {
		// Only the effective time, the coded problem and the free text are set; the other
		// constructor positions stay null.
		return new Problem(null, null, DAT, null, cd(strProblem), null, "since 2020", null, null);
	}

	private static Medication medication() {
		Medication objMedication = new Medication();
		// The product's free-text name is what the discharge row expects in the narrative, not the
		// coded display.
		objMedication.setMedication(new Product(cd("Aspirin"), "Aspirin 100 mg"));
		objMedication.setEffectiveTime(DAT);
		return objMedication;
	}

	private static Allergy allergy() {
		Allergy objAllergy = new Allergy();
		objAllergy.setIntoleranceType(cd("Drug allergy"));
		// The agent's display is the value expected in the narrative.
		objAllergy.setAgent(cd("Penicillin"));
		objAllergy.setEffectiveTime(DAT);
		return objAllergy;
	}

	private static Procedure procedure(String strProcedure) {
		Procedure objProcedure = new Procedure();
		objProcedure.setProcedureType(cd(strProcedure));
		objProcedure.setEffectiveTime(DAT);
		return objProcedure;
	}

	private static Diagnosis diagnosis(String strDiagnosis) {
		Diagnosis objDiagnosis = new Diagnosis();
		objDiagnosis.setDiagnosis(cd(strDiagnosis));
		objDiagnosis.setEffectiveTime(DAT);
		return objDiagnosis;
	}

	private static Immunization immunization() {
		Immunization objImmunization = new Immunization();
		objImmunization.setImmunization(new Product(cd("Tetanus"), "Tetanus vaccine"));
		objImmunization.setEffectiveTime(DAT);
		return objImmunization;
	}

	private static ImmunizationRecommendation recommendation() {
		ImmunizationRecommendation objRecommendation = new ImmunizationRecommendation();
		objRecommendation.setImmunization(new Product(cd("Influenza"), "Influenza vaccine"));
		objRecommendation.setEffectiveTime(DAT);
		return objRecommendation;
	}

	private static IntravenousFluid fluid() {
		IntravenousFluid objFluid = new IntravenousFluid();
		objFluid.setIntravenousFluid(new Product(cd("Saline"), "Saline 0.9%"));
		objFluid.setEffectiveTime(DAT);
		return objFluid;
	}

	private static CancerDiagnosis cancer() {
		// Empty qualifiers fill the three qualifier positions; the narrative row expects the
		// cancer diagnosis display.
		return new CancerDiagnosis(null, DAT, null, cd("Melanoma"), new Value("CD", cd("Nodular")), new Qualifier(), new Qualifier(),
			cd("Skin"), new Qualifier(), "left arm");
	}

	private static Observation observation(String strType, Value objValue) {
		Observation objObservation = new Observation();
		objObservation.setObservationType(cd(strType));
		objObservation.setEffectiveTime(DAT);
		objObservation.setStatusCode("F");
		// The value is added only if given, so observations built with null keep an empty value
		// list and the narrative must rely on the observation type's display.
		if (objValue != null) {
			objObservation.getObservationValueList().add(objValue);
		}
		return objObservation;
	}

	private static ObservationOrganizer organizer(Observation objObservation) {
		// The single observation is kept in an ArrayList so callers can add more results.
		ObservationOrganizer objOrganizer = new ObservationOrganizer();
		objOrganizer.setType(cd("Battery"));
		objOrganizer.setStatusCode(EnumStatusCode.Completed);
		objOrganizer.setEffectiveTime(DAT);
		objOrganizer.setObservationList(new ArrayList<>(List.of(objObservation)));
		return objOrganizer;
	}

	private static ObservationOrganizer familyHistory() {
		ObservationOrganizer objOrganizer = organizer(observation("Diabetes", null));
		// The subject's relationship display is what the family history row expects in the
		// narrative.
		objOrganizer.setSubject(new HumanSubject(cd("Mother"), null, "Anna", null));
		return objOrganizer;
	}

	private static EncounterDisposition disposition() {
		EncounterDisposition objDisposition = new EncounterDisposition();
		objDisposition.setDispositionCode(cd("Admitted"));
		objDisposition.setEffectiveTime(DAT);
		// The performer is a fresh author, so the disposition entry carries its own person object.
		objDisposition.setPerformer(author());
		return objDisposition;
	}

	private static TransportMode transport() {
		TransportMode objTransport = new TransportMode();
		objTransport.setTransportMode(cd("Ambulance"));
		objTransport.setEffectiveTime(DAT);
		return objTransport;
	}

	private static EDDObservation deliveryDate() {
		EDDObservation objObservation = new EDDObservation();
		objObservation.setEstimationMethod(cd("Last menstrual period"));
		// The estimated date is a TS value; the narrative row expects it written in day.month.year
		// form.
		objObservation.setEstimatedDate(new Value("TS", "20240115"));
		objObservation.setAuthorPerson(author());
		return objObservation;
	}

	private static Payer payer() {
		MedicalPerson objPayer = author();
		// The author gets a PAYOR role code before serving as the coverage payer; the policy id's
		// extension is the value the narrative row expects.
		objPayer.setCode(new ConceptDescriptor("PAYOR", "Payor"));
		Payer objPayerEntry = new Payer();
		objPayerEntry.setCoverageType(cd("Private"));
		objPayerEntry.setPolicyId(new Identifier("1.2.40.0.34.99.6", "P-42"));
		objPayerEntry.setCoveragePayer(objPayer);
		objPayerEntry.setPolicyMember(author());
		return objPayerEntry;
	}
}
