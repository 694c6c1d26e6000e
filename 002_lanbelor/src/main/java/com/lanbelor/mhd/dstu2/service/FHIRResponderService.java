/*
 * Sets up a HAPI-based HTTP server for FHIR DSTU2 with three resource providers, for document
 * references, document manifests and document binaries, and in-memory paging of search results.
 */
package com.lanbelor.mhd.dstu2.service;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.server.FifoMemoryPagingProvider;
import ca.uhn.fhir.rest.server.IResourceProvider;

import com.lanbelor.mhd.dstu2.provider.FindDocumentManifestProvider;
import com.lanbelor.mhd.dstu2.provider.FindDocumentReferenceProvider;
import com.lanbelor.mhd.dstu2.provider.RetrieveDocumentBinaryProvider;
import com.lanbelor.susi.http.hapi.SusiHapiHttpServer;

import java.util.ArrayList;
import java.util.List;

public class FHIRResponderService extends SusiHapiHttpServer {

	private static final long serialVersionUID = -6644266650884318793L;

	public void initialize (){
		setFhirContext(new FhirContext(FhirVersionEnum.DSTU2));
		setServerName("Spirit MHD FHIR DSTU2 responder");
        List<IResourceProvider> resourceProviders = new ArrayList<IResourceProvider>();
        resourceProviders.add(new FindDocumentReferenceProvider());
        resourceProviders.add(new FindDocumentManifestProvider());
        resourceProviders.add(new RetrieveDocumentBinaryProvider());
	    setResourceProviders(resourceProviders);
	    // Keeps up to 100 result sets in memory, dropping the oldest first; pages default to 100
	    // entries and a client may ask for at most 1000.
	    FifoMemoryPagingProvider pp = new FifoMemoryPagingProvider(100);
	    pp.setDefaultPageSize(100);
	    pp.setMaximumPageSize(1000);
	    setPagingProvider(pp);
	    // Responses keep their FHIR content types even when a browser makes the request.
	    setUseBrowserFriendlyContentTypes(false);
	}

}
