/*
 * Configures the HTTP server that answers MHD responder requests for DSTU3. It registers providers
 * for DocumentReference search, DocumentManifest search and document retrieval, and sets up
 * in-memory paging for search results.
 */
package com.lanbelor.mhd.dstu3.service;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.server.FifoMemoryPagingProvider;
import ca.uhn.fhir.rest.server.IResourceProvider;

import com.lanbelor.mhd.dstu3.provider.FindDocumentManifestProvider;
import com.lanbelor.mhd.dstu3.provider.FindDocumentReferenceProvider;
import com.lanbelor.mhd.dstu3.provider.RetrieveDocumentBinaryProvider;
import com.lanbelor.susi.http.hapi.SusiHapiHttpServer;

import java.util.ArrayList;
import java.util.List;

/**
 * FHIR responder service.
 * 
 * The service implements the functionality of an MHD responder (REST).
 *
 */
public class FHIRResponderService extends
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
		this.setServerName("Spirit MHD FHIR DSTU3 responder");

		// Resource providers.
		List<IResourceProvider> l_resourceProviders = new ArrayList<>();
		// The three providers are handed over together in one list. HAPI dispatches each request
		// to the provider whose resource type matches.
		l_resourceProviders.add(new FindDocumentReferenceProvider());
		l_resourceProviders.add(new FindDocumentManifestProvider());
		l_resourceProviders.add(new RetrieveDocumentBinaryProvider());
		this.setResourceProviders(l_resourceProviders);
		
		// Paging provider.
		 FifoMemoryPagingProvider pp = new FifoMemoryPagingProvider(100);
		 // The pager keeps up to 100 search result sets in memory and evicts the oldest first.
		 // Pages default to 100 entries, and a larger count requested by a client is capped at
		 // 1000.
		 pp.setDefaultPageSize(100);
		 pp.setMaximumPageSize(1000);
		 this.setPagingProvider(pp);
		 
		// Disable browser friendly content types.
		this.setUseBrowserFriendlyContentTypes(false);
	} // initialize()

	// --------------------------------------------------------------------------
}
