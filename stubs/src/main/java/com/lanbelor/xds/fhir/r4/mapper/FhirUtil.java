package com.lanbelor.xds.fhir.r4.mapper;

import java.util.ArrayList;
import java.util.List;

import org.hl7.fhir.r4.model.Binary;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.Bundle.BundleEntryComponent;
import org.hl7.fhir.r4.model.OperationOutcome;
import org.hl7.fhir.r4.model.OperationOutcome.IssueSeverity;
import org.hl7.fhir.r4.model.OperationOutcome.IssueType;
import org.hl7.fhir.r4.model.OperationOutcome.OperationOutcomeIssueComponent;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Resource;

/**
 * Replaces the XDS library's FHIR R4 helpers (FhirUtil): bundle entries by type, URN
 * normalization and OperationOutcome issues. Ported from the DSTU3 copy of the project.
 */
public class FhirUtil {

	/** @return the id without urn:oid: prefix; null stays null */
	public static String normalizeURN(String urn) {
		if (urn == null)
			return null;
		return urn.startsWith("urn:oid:") ? urn.substring("urn:oid:".length()) : urn;
	}

	/**
	 * @param severity the severity
	 * @param type the issue type
	 * @param details a code of the details, or null
	 * @param expression the FHIRPath of the element concerned, or null
	 * @param diagnostics the text
	 * @return the issue
	 */
	public static OperationOutcomeIssueComponent getIssue(IssueSeverity severity, IssueType type, String details, String expression, String diagnostics) {
		OperationOutcomeIssueComponent issue = new OperationOutcome.OperationOutcomeIssueComponent();
		issue.setSeverity(severity);
		issue.setCode(type);
		if (details != null)
			issue.getDetails().setText(details);
		if (expression != null)
			issue.addExpression(expression);
		issue.setDiagnostics(diagnostics);
		return issue;
	}

	public static List<Patient> getPatients(Bundle bundle) {
		List<Patient> patients = new ArrayList<Patient>();
		if (bundle != null) {
			for (BundleEntryComponent bundleEntry : bundle.getEntry()) {
				Resource resource = bundleEntry.getResource();
				if (resource instanceof Patient) {
					patients.add((Patient) resource);
				}
			}
		}
		return patients;
	}

	public static List<BundleEntryComponent> getBinarieBundleEntries(Bundle bundle) {
		List<BundleEntryComponent> binaryBundleEntries = new ArrayList<BundleEntryComponent>();
		if (bundle != null) {
			for (BundleEntryComponent bundleEntry : bundle.getEntry()) {
				if (bundleEntry.getResource() instanceof Binary) {
					binaryBundleEntries.add(bundleEntry);
				}
			}
		}
		return binaryBundleEntries;
	}
}
