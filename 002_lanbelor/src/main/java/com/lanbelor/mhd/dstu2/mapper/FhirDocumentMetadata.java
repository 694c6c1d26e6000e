/*
 * Wraps a FHIR DSTU2 DocumentReference as a DocumentItem, passing null to the superclass
 * constructor and returning the same stored reference from its getter.
 */
package com.lanbelor.mhd.dstu2.mapper;

import ca.uhn.fhir.model.dstu2.resource.DocumentReference;

import com.lanbelor.xds.query.metadata.DocumentItem;

public class FhirDocumentMetadata extends DocumentItem {

	private static final long serialVersionUID = -2567346691954249986L;

	private DocumentReference fhirReference = null;
	
	public FhirDocumentMetadata(DocumentReference fhirReference) {
		super(null);
		this.fhirReference = fhirReference;
	}
	
	public DocumentReference getDocumentReference() {
		return fhirReference;
	}

}
