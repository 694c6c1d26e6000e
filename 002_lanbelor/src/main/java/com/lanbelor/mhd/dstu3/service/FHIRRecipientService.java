package com.lanbelor.mhd.dstu3.service;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;

import com.lanbelor.mhd.dstu3.provider.ProvideDocumentBundleProvider;
import com.lanbelor.susi.http.hapi.SusiHapiHttpServer;

/**
 * FHIR recipient service.
 * 
 * The service implements the functionality of an MHD recipient (REST).
 *
 */
public class FHIRRecipientService extends
		SusiHapiHttpServer
{
  // --------------------------------------------------------------------------

	private static final long                serialVersionUID 		= -6644266650884318793L;

  // --------------------------------------------------------------------------
	/**
	 * Initialize method.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void initialize()
	{
		// Create a FHIR context with version DSTU3.
		this.setFhirContext(new FhirContext(FhirVersionEnum.DSTU3));
		
		// Service name.
		this.setServerName("Spirit MHD FHIR DSTU3 recipient");

		// Resource providers.
		this.setProviders(new Object[] {
				new ProvideDocumentBundleProvider()
		});
	} // initialize()

	// --------------------------------------------------------------------------
}
