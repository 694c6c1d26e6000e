/*
 * Runnable example that turns client DTOs and entry objects into a referral summary CDA and writes
 * it out as HTML. main fills in an organisation, a physician logged into it and a patient with one
 * local PID, then builds one problem and one medication. The section helper wraps each of the two
 * entries in a single-entry section, and everything goes to the ReferralSummary constructor. The
 * resulting DOM is rendered by Transform with a stylesheet looked up by name, and the HTML bytes
 * are written to the path given as the first argument, or to a default file name in the working
 * directory.
 */
package com.lanbelor.cda.example;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;
import com.lanbelor.cda.base.data.entry.Medication;
import com.lanbelor.cda.base.data.entry.Problem;
import com.lanbelor.cda.base.data.entry.Product;
import com.lanbelor.cda.base.data.section.base.EntrySection.EntryCategories;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.base.SimpleEntrySection;
import com.lanbelor.cda.xdsms.referral.ReferralSummary;
import com.lanbelor.transform.Transform;
import com.melvitro.cldtoehr.pat.EhrDomainClientDto;
import com.melvitro.cldtoehr.pat.EhrPIDClientDto;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.SpiritOrganisationClientDto;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Example of the CDA tools: builds a referral summary with a problem and a medication section (the
 * narrative of each section is written from the level-2 templates) and renders it to HTML with
 * the shipped stylesheet.<br><br>
 *
 * Argument: the HTML file to write (default referral.html).
 */
public class CdaExample
{
	public static void main(String[] args) throws Exception
	{
		// Only the first argument is used; any further ones are ignored.
		String strHtmlFile = args.length > 0 ? args[0] : "referral.html";

		// the organisation, its physician and the patient, as the client DTOs give them
		SpiritOrganisationClientDto objOrganisation = new SpiritOrganisationClientDto();
		objOrganisation.setOid("1.2.40.0.34.99.1");
		objOrganisation.setOrganisationName("Clinic Lanbelor");
		SpiritUserClientDto objPhysician = new SpiritUserClientDto();
		objPhysician.setGivenName(new String[] {"Eva"});
		objPhysician.setSurname(new String[] {"Arzt"});
		// The same organisation object is also passed into the document header below.
		objPhysician.setLoginOrganisation(objOrganisation);

		EhrDomainClientDto objDomain = new EhrDomainClientDto();
		objDomain.setAuthUniversalID("1.2.40.0.34.99.9");
		EhrPIDClientDto objPid = new EhrPIDClientDto();
		objPid.setDomain(objDomain);
		objPid.setPatientID("4711");
		// The flag marks this PID as the local patient index; the converter test reads such a PID
		// back through getLocalPIPID.
		objPid.setFlagLocalPI();
		EhrPatientClientDto objPatient = new EhrPatientClientDto();
		objPatient.setGivenName("Max");
		objPatient.setFamilyName("Muster");
		objPatient.setSex("M");
		objPatient.setBirthdate("19800101");
		objPatient.setPid(new ArrayList<EhrPIDClientDto>(List.of(objPid)));

		// two sections with one entry each
		Problem objProblem = new Problem(null, null, new Date(), null,
			new ConceptDescriptor("195967001", "Asthma", "2.16.840.1.113883.6.96", "SNOMED-CT"), null, "since childhood", null, null);
		Medication objMedication = new Medication();
		objMedication.setMedication(new Product(new ConceptDescriptor("B01AC06", "Acetylsalicylic acid", "2.16.840.1.113883.6.73", "ATC"),
			"Aspirin 100 mg"));
		// The dose interval is built from one value (one tablet) and a null second bound.
		objMedication.setDoseQuantity(new ValueInterval(new Value("PQ", "1", "{tablet}"), null));
		objMedication.setRouteOfAdministration(new ConceptDescriptor("PO", "Oral", "2.16.840.1.113883.5.112", "RouteOfAdministration"));
		objMedication.setEffectiveTime(new Date());
		// Each helper call yields a section coded with the given LOINC code that holds exactly one
		// entry.
		List<Section> objSectionList = List.of(
			section("Active problems", "11450-4", EntryCategories.ActiveProblems, objProblem),
			section("Medications", "10160-0", EntryCategories.Medication, objMedication));

		// the document: header, body and the narrative from the template file level2/templates.xml
		ReferralSummary objReferral = new ReferralSummary("AT", new Identifier("1.2.40.0.34.99.4", "R-1"), "57133-1", "Referral",
			new Date(), "N", "en-GB", objPatient, new ArrayList<MedicalPerson>(), null, List.of(new MedicalPerson(new Date(), objPhysician)),
			null, objOrganisation, new ArrayList<MedicalPerson>(), null, new ArrayList<MedicalPerson>(), new ArrayList<>(), null,
			new ArrayList<>(), null, "templates", objSectionList);

		// CDA to HTML with the stylesheet styles/SpiritStylesheet.xsl, labels in English
		Transform objTransform = new Transform(null);
		// The base style path is empty, and the transform tests show that a logo is brought in
		// only when a base style path is set; the HTML is returned in memory as bytes.
		ByteArrayOutputStream objHtml = objTransform.transformXmlToHtml(objReferral.getCda(), "",
			objTransform.getStylesheet("SpiritStylesheet"), "UTF-8", "dd.MM.yyyy", "HH:mm", "en", new HashMap<String, Object>());
		// Files.write with no options creates the file or truncates an existing one.
		Files.write(Path.of(strHtmlFile), objHtml.toByteArray());
		System.out.println("Wrote " + Path.of(strHtmlFile).toAbsolutePath());
	}

	/**
	 * Builds a SimpleEntrySection whose code is the given LOINC code, with the title as its
	 * display, no ids and the given category, then adds the single entry to the list that
	 * getEntryList hands out. The type parameter keeps the entry type in line with the section's.
	 */
	private static <E extends com.lanbelor.cda.base.data.entry.Entry> Section section(String strTitle, String strLoinc,
		EntryCategories enumCategory, E objEntry)
	{
		SimpleEntrySection<E> objSection = new SimpleEntrySection<E>(strTitle,
			new ConceptDescriptor(strLoinc, strTitle, "2.16.840.1.113883.6.1", "LOINC"), new ArrayList<Identifier>(), enumCategory);
		objSection.getEntryList().add(objEntry);
		return objSection;
	}
}
