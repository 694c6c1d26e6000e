/*
 * Pulls resources of one type out of a DSTU3 Bundle, one static method per type. Each method walks
 * the entries in order and keeps those whose resource is of the wanted type. A null bundle or a
 * null entry list gives an empty list, never null.
 */
package com.lanbelor.mhd.dstu3.mapper;

import java.util.ArrayList;
import java.util.List;

import org.hl7.fhir.dstu3.model.Binary;
import org.hl7.fhir.dstu3.model.Bundle;
import org.hl7.fhir.dstu3.model.Bundle.BundleEntryComponent;
import org.hl7.fhir.dstu3.model.DocumentManifest;
import org.hl7.fhir.dstu3.model.DocumentReference;
import org.hl7.fhir.dstu3.model.ListResource;
import org.hl7.fhir.dstu3.model.Patient;
import org.hl7.fhir.dstu3.model.Resource;

public class FhirUtil {

	/**
	 * Entries without a resource fail the instanceof test and are skipped, so callers get only
	 * Patient resources in bundle order.
	 */
	public static List<Patient> getPatients(Bundle bundle) {
		List<Patient> patients = new ArrayList<Patient>();
		if (bundle != null) {
			List<BundleEntryComponent> bundleEntries = bundle.getEntry();
			if (bundleEntries != null) {
				for (BundleEntryComponent bundleEntry : bundleEntries) {
					Resource resource = bundleEntry.getResource();
					if (resource instanceof Patient) {
						patients.add((Patient)resource);
					}
				}
			}
		}
		return patients;
	}

	/**
	 * Returns every DocumentReference in bundle order; the list may be empty but is never null.
	 */
	public static List<DocumentReference> getDocumentReferences(Bundle bundle) {
		
		List<DocumentReference> documents = new ArrayList<DocumentReference>();
		if (bundle != null) {
			List<BundleEntryComponent> bundleEntries = bundle.getEntry();
			if (bundleEntries != null) {
				for (BundleEntryComponent bundleEntry : bundleEntries) {
					Resource resource = bundleEntry.getResource();
					if (resource instanceof DocumentReference) {
						documents.add((DocumentReference)resource);
					}
				}
			}
		}
		return documents;
	}

	/**
	 * Returns every DocumentManifest in bundle order; an empty or null bundle gives an empty list.
	 */
	public static List<DocumentManifest> getDocumentManifests(Bundle bundle) {
		
		List<DocumentManifest> submissions = new ArrayList<DocumentManifest>();
		if (bundle != null) {
			List<BundleEntryComponent> bundleEntries = bundle.getEntry();
			if (bundleEntries != null) {
				for (BundleEntryComponent bundleEntry : bundleEntries) {
					Resource resource = bundleEntry.getResource();
					if (resource instanceof DocumentManifest) {
						submissions.add((DocumentManifest)resource);
					}
				}
			}
		}
		return submissions;
	}

	/**
	 * Returns every List resource, which callers map to XDS folders, in bundle order.
	 */
	public static List<ListResource> getListResources(Bundle bundle) {
		
		List<ListResource> folders = new ArrayList<ListResource>();
		if (bundle != null) {
			List<BundleEntryComponent> bundleEntries = bundle.getEntry();
			if (bundleEntries != null) {
				for (BundleEntryComponent bundleEntry : bundleEntries) {
					Resource resource = bundleEntry.getResource();
					if (resource instanceof ListResource) {
						folders.add((ListResource)resource);
					}
				}
			}
		}
		return folders;
	}
	
	/**
	 * Unlike getBinaries, returns the whole entry components holding a Binary, so entry-level data
	 * such as fullUrl stays reachable next to the resource.
	 */
	public static List<BundleEntryComponent> getBinarieBundleEntries(Bundle bundle) {
		
		List<BundleEntryComponent> binaryBundleEntries = new ArrayList<BundleEntryComponent>();
		if (bundle != null) {
			List<BundleEntryComponent> bundleEntries = bundle.getEntry();
			if (bundleEntries != null) {
				for (BundleEntryComponent bundleEntry : bundleEntries) {
					Resource resource = bundleEntry.getResource();
					if (resource instanceof Binary) {
						binaryBundleEntries.add(bundleEntry);
					}
				}
			}
		}
		return binaryBundleEntries;
	}
	
	/**
	 * Returns the Binary resources themselves, dropping the entries that held them.
	 */
	public static List<Binary> getBinaries(Bundle bundle) {
		
		List<Binary> attachments = new ArrayList<Binary>();
		if (bundle != null) {
			List<BundleEntryComponent> bundleEntries = bundle.getEntry();
			if (bundleEntries != null) {
				for (BundleEntryComponent bundleEntry : bundleEntries) {
					Resource resource = bundleEntry.getResource();
					if (resource instanceof Binary) {
						attachments.add((Binary)resource);
					}
				}
			}
		}
		return attachments;
	}
}
