/*
 * Sets up a HAPI FHIR R4 server that answers document-reference queries, document-list queries and
 * binary retrievals, one resource provider for each. Once the providers are set, interceptors are
 * registered in a fixed order. The workaround interceptor strips one informational
 * OperationOutcome from bundles. The others add response highlighting, paging offsets, logging
 * tagged MHD_RESPONDER and raw serving of binary resources.
 */
package com.lanbelor.mhd.r4.service;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.interceptor.ResponseHighlighterInterceptor;

import com.lanbelor.mhd.r4.provider.responder.FindDocumentListsProvider;
import com.lanbelor.mhd.r4.provider.responder.FindDocumentReferencesProvider;
import com.lanbelor.mhd.r4.provider.responder.RetrieveDocumentBinaryProvider;
import com.lanbelor.mhd.retrieve.ServeBinaryResourceRawInterceptor;
import com.lanbelor.susi.http.hapi.SusiHapiHttpServer;
import com.lanbelor.susi.http.hapi.interceptor.LoggingInterceptor;
import com.lanbelor.susi.http.hapi.interceptor.PagingOffsetInterceptorAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

public class FHIRResponderService extends SusiHapiHttpServer {

	private static final long serialVersionUID = -6644266650884318793L;

	@Override
	public void initialize() throws ServletException {
		// The base server is initialized first, and this server's context, name, providers and
		// interceptors are then applied to it.
		super.initialize();

		this.setFhirContext(new FhirContext(FhirVersionEnum.R4));
		this.setServerName("Spirit MHD FHIR R4 responder");

		List<IResourceProvider> resourceProviders = new ArrayList<IResourceProvider>();

		try {
			resourceProviders.add(new FindDocumentReferencesProvider());
			resourceProviders.add(new FindDocumentListsProvider());
			resourceProviders.add(new RetrieveDocumentBinaryProvider());
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		this.setResourceProviders(resourceProviders);

		this.registerInterceptor(new WorkaroundInterceptor());

		ResponseHighlighterInterceptor resHighlightIntercept = new ResponseHighlighterInterceptor();

		this.registerInterceptor(resHighlightIntercept);

		this.registerInterceptor(new PagingOffsetInterceptorAdapter());
		this.registerInterceptor(new LoggingInterceptor("MHD_RESPONDER"));

		this.registerInterceptor(new ServeBinaryResourceRawInterceptor());

	}

}
