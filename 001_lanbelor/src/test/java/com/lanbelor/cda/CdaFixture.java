/*
 * Builds the shared inputs of the CDA document tests and reads back what the documents produce.
 * Static factories create an organisation, a user logged into it, an author wrapping that user at
 * the fixed time DAT, and a patient with three identifiers. full and withFile fill argument arrays
 * that line up with the FULL and SHORT constructor signatures and pass them to build, which loads
 * the document class by name and calls its constructor reflectively. plain serialises the
 * generated DOM and reparses it without namespace awareness so that xp can use unprefixed XPath
 * names, while outsideNamespace queries the original namespace-aware DOM.
 */
package com.lanbelor.cda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.entry.Entry;
import com.lanbelor.cda.base.data.section.base.EntrySection.EntryCategories;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.base.SimpleEntrySection;
import com.melvitro.cldtoehr.pat.EhrDomainClientDto;
import com.melvitro.cldtoehr.pat.EhrPIDClientDto;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritOrganisationClientDto;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Shared fixture of the CDA tests: a patient, an author with his organisation (public, for the reader
 * and rendering tests too), the document classes' common constructor shapes, and XPath over a built CDA.
 */
public final class CdaFixture {

	/**
	 * Passed wherever a constructor takes its level-2 template argument, the String right after
	 * the encounter in the FULL shape.
	 */
	public static final String L2 = "templates";
	/**
	 * One fixed instant used for the document time, the author time and every entry's effective
	 * time, so the generated XML does not depend on when the tests run.
	 */
	public static final Date DAT = new Date(1700000000000L);
	/**
	 * The string is plain ASCII, so the platform charset does not change these bytes;
	 * assertAttachedFile expects the nonXMLBody text to equal exactly FILE_B64.
	 */
	static final byte[] FILE = "%PDF-1.4 attached report".getBytes();
	static final String FILE_B64 = java.util.Base64.getEncoder().encodeToString(FILE);

	/** Full: country, id, type, title, time, confidentiality, locale, patient, guardians, device, authors, data enterer,
	 *  custodian, recipients, legal authenticator, participants, orders, documentationOf, parents, encounter, L2 file, sections */
	private static final Class<?>[] FULL = {String.class, Identifier.class, String.class, String.class, Date.class, String.class,
		String.class, EhrPatientClientDto.class, List.class, Device.class, List.class, MedicalPerson.class, IOrganization.class,
		List.class, MedicalPerson.class, List.class, List.class, DocumentationOf.class, List.class, EncompassingEncounter.class,
		String.class, List.class};
	/** Short-L1: country, type, title, confidentiality, locale, patient, author, documentationOf, encounter, file, media type */
	private static final Class<?>[] SHORT = {String.class, String.class, String.class, String.class, String.class,
		EhrPatientClientDto.class, SpiritUserClientDto.class, DocumentationOf.class, EncompassingEncounter.class, byte[].class,
		String.class};

	/** the example hospital of the logo mapping */
	public static SpiritOrganisationClientDto organisation() {
		SpiritOrganisationClientDto objOrganisation = new SpiritOrganisationClientDto();
		// The OID keeps its urn:oid: prefix here; the header assertions check only the
		// organisation name, not how this OID is written out.
		objOrganisation.setOid("urn:oid:1.2.40.0.34.99.4613");
		objOrganisation.setOrganisationName("Clinic Lanbelor");
		objOrganisation.setTelephoneNumber(new String[] {"+43 1 2345"});
		return objOrganisation;
	}

	public static SpiritUserClientDto user() {
		// Each setter takes an array with a single value; the login organisation is a fresh
		// organisation(), so the author and the custodian carry equal but separate organisation
		// objects.
		SpiritUserClientDto objUser = new SpiritUserClientDto();
		objUser.setUid(new String[] {"doc1"});
		objUser.setGivenName(new String[] {"Eva"});
		objUser.setSurname(new String[] {"Arzt"});
		objUser.setLoginOrganisation(organisation());
		return objUser;
	}

	/**
	 * A new MedicalPerson on every call, so a test may change it (setOrganizationPart, setCode)
	 * without affecting the author of any other test.
	 */
	public static MedicalPerson author() {
		return new MedicalPerson(DAT, user());
	}

	public static EhrPatientClientDto patient() {
		EhrPatientClientDto objPatient = new EhrPatientClientDto();
		objPatient.setGivenName("Max");
		objPatient.setFamilyName("Muster");
		objPatient.setSex("M");
		objPatient.setBirthdate("19800101");
		// The first identifier is flagged as local PI and carries extension L-1, which
		// assertHeader looks for; the second is flagged local XDS; the third has no flag and is
		// the one the level-1 test expects under its own root.
		EhrPIDClientDto objLocal = pid("1.2.40.0.34.99.9", "L-1");
		objLocal.setFlagLocalPI();
		EhrPIDClientDto objXds = pid("1.2.40.0.34.99.8", "X-1");
		objXds.setFlagLocalXDS();
		// List.of is immutable, so it is copied into an ArrayList to give the patient a list that
		// can still be changed.
		objPatient.setPid(new ArrayList<EhrPIDClientDto>(List.of(objLocal, objXds, pid("1.2.40.0.10.1.4.3.1", "1234010180"))));
		return objPatient;
	}

	/**
	 * Each identifier gets its own domain object holding only the assigning authority's universal
	 * id.
	 */
	private static EhrPIDClientDto pid(String strDomain, String strId) {
		EhrDomainClientDto objDomain = new EhrDomainClientDto();
		objDomain.setAuthUniversalID(strDomain);
		EhrPIDClientDto objPid = new EhrPIDClientDto();
		objPid.setDomain(objDomain);
		objPid.setPatientID(strId);
		return objPid;
	}

	/**
	 * The code is derived from the display's length, so cd("Smoking") gives code C-7 and
	 * cd("Asthma") gives C-6; displays of equal length share a code, and tests look only at
	 * displays.
	 */
	static ConceptDescriptor cd(String strDisplay) {
		return new ConceptDescriptor("C-" + strDisplay.length(), strDisplay, "2.16.840.1.113883.6.96", "SNOMED-CT");
	}

	@SafeVarargs
	static <E extends Entry> Section section(EntryCategories enumCategory, E... objEntries) {
		SimpleEntrySection<E> objSection = new SimpleEntrySection<E>("Section " + enumCategory,
			new ConceptDescriptor("11450-4", "Problem list", "2.16.840.1.113883.6.1", "LOINC"), new ArrayList<Identifier>(), enumCategory);
		objSection.setEntryList(new ArrayList<E>(Arrays.asList(objEntries)));
		return objSection;
	}

	/** a document class of the Full shape (CCD and C32 take it without country and locale) */
	static ClinicalDocument<?, ?> full(String strClass, List<MedicalPerson> objAuthors, IOrganization objCustodian, Section... objSections)
		throws Exception {
		// Positions follow FULL: DAT is the document time, "de-AT" the locale at index 6, empty
		// lists stand for guardians, recipients and participants, and null for device, data
		// enterer, legal authenticator, documentationOf and encounter.
		Object[] objArgs = {"AT", new Identifier("1.2.40.0.34.99.4", "D-1"), "34133-9", "Summary", DAT, "N", "de-AT", patient(),
			new ArrayList<MedicalPerson>(), null, objAuthors, null, objCustodian, new ArrayList<MedicalPerson>(), null,
			new ArrayList<MedicalPerson>(), new ArrayList<Object>(), null, new ArrayList<Object>(), null, L2, List.of(objSections)};
		return build(strClass, FULL, objArgs);
	}

	/** a document class of the Short-L1 shape, with an attached file */
	static ClinicalDocument<?, ?> withFile(String strClass) throws Exception {
		// Positions follow SHORT; documentationOf and encounter are null and the body is FILE with
		// a PDF media type, so "de-AT" sits at index 4.
		Object[] objArgs = {"AT", "34133-9", "Summary", "N", "de-AT", patient(), user(), null, null, FILE, "application/pdf"};
		return build(strClass, SHORT, objArgs);
	}

	/** calls the constructor; CCD and C32 have the same one without country (first) and locale */
	private static ClinicalDocument<?, ?> build(String strClass, Class<?>[] objTypes, Object[] objArgs) throws Exception {
		// The class name is relative to com.lanbelor.cda; intLocale works because "de-AT" occurs
		// exactly once in both argument arrays.
		Class<?> objClass = Class.forName("com.lanbelor.cda." + strClass);
		int intLocale = Arrays.asList(objArgs).indexOf("de-AT");
		try {
			// For ccd. classes the locale is removed before index 0 because removing the country
			// first would shift the locale down by one; in FULL the locale at 6 goes first, then
			// the country at 0, leaving 20 parameters.
			if (strClass.startsWith("ccd.")) {
				List<Class<?>> objTypeList = new ArrayList<Class<?>>(Arrays.asList(objTypes));
				List<Object> objArgList = new ArrayList<Object>(Arrays.asList(objArgs));
				objTypeList.remove(intLocale);
				objArgList.remove(intLocale);
				objTypeList.remove(0);
				objArgList.remove(0);
				objTypes = objTypeList.toArray(new Class<?>[0]);
				objArgs = objArgList.toArray();
			}
			// getConstructor matches the declared parameter types exactly, so each entry of
			// objTypes must be the constructor's own type, not a subtype; null arguments are
			// accepted for reference parameters.
			return (ClinicalDocument<?, ?>) objClass.getConstructor(objTypes).newInstance(objArgs);
		} catch (InvocationTargetException e) {
			// The constructor's own exception is rethrown unwrapped so
			// assertThrows(CDAException.class, …) in the header checks sees it directly rather
			// than as an InvocationTargetException.
			throw (Exception) e.getCause();
		}
	}

	/** the CDA as read without namespaces, so that plain XPath names match */
	static Document plain(ClinicalDocument<?, ?> objDocument) throws Exception {
		// An identity transform turns the DOM into text; the default DocumentBuilderFactory is not
		// namespace-aware, so the reparsed elements have no namespace and are matched by their
		// literal names, prefixed ones included.
		StringWriter objWriter = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(objDocument.getCda()), new StreamResult(objWriter));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(objWriter.toString())));
	}

	static String xp(Document xmlDocument, String strXPath) throws Exception {
		// The result is XPath's string value: a count of one comes back as "1", a boolean as
		// "true", and a missing node as the empty string.
		return XPathFactory.newInstance().newXPath().evaluate(strXPath, xmlDocument);
	}

	/** the number of elements outside the HL7 namespace, read namespace-aware */
	static String outsideNamespace(ClinicalDocument<?, ?> objDocument) throws Exception {
		// Evaluated on the original DOM, not on plain's copy, because only there do elements keep
		// their namespace URIs; tests expect "0".
		return XPathFactory.newInstance().newXPath().evaluate("count(//*[namespace-uri()!='urn:hl7-org:v3'])", objDocument.getCda());
	}

	/** the header carries the template id (if given), the patient, the author and the custodian */
	static void assertHeader(Document xmlCda, String strTemplateId) throws Exception {
		// The template id check is skipped when null; when done, the id itself is the failure
		// message so the failing document class shows up.
		if (strTemplateId != null) {
			assertEquals("1", xp(xmlCda, "count(/ClinicalDocument/templateId[@root='" + strTemplateId + "'])"), strTemplateId);
		}
		assertEquals("Muster", xp(xmlCda, "/ClinicalDocument/recordTarget/patientRole/patient/name/family"));
		assertEquals("1", xp(xmlCda, "count(/ClinicalDocument/recordTarget/patientRole/id[@extension='L-1'])"));
		assertEquals("Arzt", xp(xmlCda, "/ClinicalDocument/author/assignedAuthor/assignedPerson/name/family"));
		assertEquals("Clinic Lanbelor", xp(xmlCda, "/ClinicalDocument/custodian/assignedCustodian/representedCustodianOrganization/name"));
		// displays and code systems come from the value set data
		assertEquals("2.16.840.1.113883.5.25", xp(xmlCda, "/ClinicalDocument/confidentialityCode/@codeSystem"));
		assertEquals("2.16.840.1.113883.5.1", xp(xmlCda, "/ClinicalDocument/recordTarget/patientRole/patient/administrativeGenderCode/@codeSystem"));
		// The gender display may come out in either language, so both values are accepted.
		assertTrue(xp(xmlCda, "/ClinicalDocument/recordTarget/patientRole/patient/administrativeGenderCode/@displayName").matches("Männlich|Male"));
	}

	/** the body is the attached file in Base64 */
	static void assertAttachedFile(Document xmlCda) throws Exception {
		// The media type and the B64 representation are read as attributes of the same text
		// element that holds the encoded file.
		assertEquals(FILE_B64, xp(xmlCda, "/ClinicalDocument/component/nonXMLBody/text"));
		assertEquals("B64", xp(xmlCda, "/ClinicalDocument/component/nonXMLBody/text/@representation"));
		assertEquals("application/pdf", xp(xmlCda, "/ClinicalDocument/component/nonXMLBody/text/@mediaType"));
	}
}
