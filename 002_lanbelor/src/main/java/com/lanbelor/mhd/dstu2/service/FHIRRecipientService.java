/*
 * Sets up a HAPI-based HTTP server for FHIR DSTU2 that registers one plain provider,
 * ProvideDocumentBundleProvider, through setProviders rather than as a resource provider.
 */
package com.lanbelor.mhd.dstu2.service;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;

import com.lanbelor.mhd.dstu2.provider.ProvideDocumentBundleProvider;
import com.lanbelor.susi.http.hapi.SusiHapiHttpServer;

public class FHIRRecipientService extends SusiHapiHttpServer {

	private static final long serialVersionUID = -6644266650884318793L;

	public void initialize (){
		setFhirContext(new FhirContext(FhirVersionEnum.DSTU2));
		setServerName("Spirit MHD FHIR DSTU2 recipient");
		setProviders(new Object[]{new ProvideDocumentBundleProvider()});
	}
}
