/*
 * Sets up a HAPI FHIR R4 server that accepts document bundles. After the base class initializes,
 * it sets an R4 context and server name, registers one bundle provider and adds a logging
 * interceptor tagged MHD_RECIPIENT.
 */
package com.lanbelor.mhd.r4.service;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.server.IResourceProvider;

import com.lanbelor.mhd.r4.provider.recipient.ProvideDocumentBundleProvider;
import com.lanbelor.susi.http.hapi.SusiHapiHttpServer;
import com.lanbelor.susi.http.hapi.interceptor.LoggingInterceptor;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

public class FHIRRecipientService extends SusiHapiHttpServer {

	@Override
	public void initialize() throws ServletException {
		super.initialize();

		this.setFhirContext(new FhirContext(FhirVersionEnum.R4));
		this.setServerName("Spirit MHD FHIR R4 recipient");

		List<IResourceProvider> resourceProviders = new ArrayList<IResourceProvider>();

		// Any exception from building the provider is wrapped in a ServletException, so servlet
		// startup fails instead of running with no provider.
		try {
			resourceProviders.add(new ProvideDocumentBundleProvider());
		} catch (Exception e) {
			throw new ServletException(e);
		}
		this.setResourceProviders(resourceProviders);

		this.registerInterceptor(new LoggingInterceptor("MHD_RECIPIENT"));

	}
}
