/*
 * Exercises CdaUtilities: the output printed by its main method, concept descriptors built from
 * value sets or code-system names, display lookups that fall back to the code, and status mappings
 * between CDA and FHIR. main's output is captured by swapping System.out. The original stream is
 * restored in a finally block, so a failure does not leave later tests writing into the buffer.
 */
package com.lanbelor.cda.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

class CdaUtilitiesTest {

	@Test
	void mainPrintsCodeAndCodeSystemOfTheSectionType() throws Exception {
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		PrintStream objStdOut = System.out;
		System.setOut(new PrintStream(objOut, true, StandardCharsets.UTF_8));
		try {
			CdaUtilities.main(new String[0]);
		} finally {
			System.setOut(objStdOut);
		}
		// Carriage returns are stripped so that the expected newline-separated lines match
		// whatever line separator the platform prints.
		assertEquals("48765-2\n2.16.840.1.113883.6.1\nLOINC\n", objOut.toString(StandardCharsets.UTF_8).replace("\r", ""));
	}

	@Test
	void knownCodesGetDisplayAndSystemUnknownCodesKeepTheCode() throws Exception {
		// A code found in the value set yields its display in the requested language, the code
		// system's OID and its FHIR system URI.
		ConceptDescriptor objKnown = CdaUtilities.createConceptDescriptor(SchemeSetDefinition.ConfidentialityCode, "de-AT", "R");
		assertEquals("eingeschränkt", objKnown.getDisplay());
		assertEquals("2.16.840.1.113883.5.25", objKnown.getCodeSystem());
		assertEquals("http://terminology.hl7.org/CodeSystem/v3-Confidentiality", objKnown.getFHIRSystem());
		// no language: English
		assertEquals("Hospital", CdaUtilities.createConceptDescriptor(SchemeSetDefinition.HealthcareFacilityTypeCode, null, "22232009").getDisplay());

		// An unknown code is kept as the code, with an empty code system instead of an exception.
		ConceptDescriptor objUnknown = CdaUtilities.createConceptDescriptor(SchemeSetDefinition.TypeCodes, "en", "00000-0");
		assertEquals("00000-0", objUnknown.getCode());
		assertEquals("", objUnknown.getCodeSystem());
		// getCode returns null for an empty code.
		assertNull(CdaUtilities.getCode(SchemeSetDefinition.TypeCodes, "en", ""));

		// The display lookup returns the code itself when the value set has no entry for it.
		assertEquals("Wien", CdaUtilities.getDisplayFromValueSet(CodeSystemDef.GeoAdminUnits, SchemeSetDefinition.Cities, "de", "90001"));
		assertEquals("X1", CdaUtilities.getDisplayFromValueSet(CodeSystemDef.GeoAdminUnits, SchemeSetDefinition.Cities, "de", "X1"));

		// Given a code-system name, the OID is filled in from that name, while the display stays
		// the code when none is passed; an unrecognised name is kept as the code-system name.
		ConceptDescriptor objBySystemName = CdaUtilities.createConceptDescriptor("8310-5", null, "en", "LOINC");
		assertEquals("8310-5", objBySystemName.getDisplay());
		assertEquals("2.16.840.1.113883.6.1", objBySystemName.getCodeSystem());
		assertEquals("MyCodes", CdaUtilities.createConceptDescriptor("1", "x", "en", "MyCodes").getCodeSystemName());
	}

	@Test
	void statusesMapThroughTheCodeOrItsAttribute() throws Exception {
		// The status mappers accept either a code or its attribute value and return null for an
		// unknown code; composition titles depend on the language.
		assertEquals("final", CdaUtilities.getFHIRObservationStatusCode("F", "en"));
		assertEquals("preliminary", CdaUtilities.getFHIRObservationStatusCode("preliminary", "en"));
		assertEquals("aborted", CdaUtilities.getCDAObservationStatusCode("X", "en"));
		assertEquals("partial", CdaUtilities.getFHIRDiagnosticReportStatusCode("A", "en"));
		assertEquals("completed", CdaUtilities.getCDALaboratoryReportItemStatusCode("C", "en"));
		assertNull(CdaUtilities.getCDALaboratoryReportItemStatusCode("Z", "en"));
		assertEquals("amended", CdaUtilities.getFHIRCompositionStatusCode("C", "en"));
		assertEquals("Vorläufiger Befund", CdaUtilities.getCompositionTitle("P", "de"));
		assertEquals("Preliminary report", CdaUtilities.getCompositionTitle("P", "en"));
		assertNull(CdaUtilities.getCompositionTitle("Z", "en"));
	}
}
