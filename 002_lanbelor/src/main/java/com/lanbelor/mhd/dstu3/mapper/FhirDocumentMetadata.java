/*
 * Carries a DSTU3 DocumentReference alongside XDS document metadata by subclassing DocumentItem
 * with a null constructor argument, so callers can get the same resource back.
 */
package com.lanbelor.mhd.dstu3.mapper;

import com.lanbelor.xds.query.metadata.DocumentItem;

import org.hl7.fhir.dstu3.model.DocumentReference;

public class FhirDocumentMetadata extends DocumentItem {

	private static final long serialVersionUID = -2567346691954249986L;

	private DocumentReference fhirReference = null;
	
	public FhirDocumentMetadata(DocumentReference fhirReference) {
		super(null);
		this.fhirReference = fhirReference;
	}
	
	public DocumentReference getDocumentReference(){
		return this.fhirReference;
	}

}
