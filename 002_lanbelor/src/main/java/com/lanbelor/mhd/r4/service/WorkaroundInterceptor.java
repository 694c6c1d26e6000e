/*
 * Hooks the server's outgoing-response pointcut to drop one specific informational
 * OperationOutcome from result bundles when the responder configuration enables that removal. The
 * configuration and the transaction logger are both read from the servlet request for each
 * response. The hook returns true on every path, so the response always proceeds whether or not an
 * entry was removed.
 */
package com.lanbelor.mhd.r4.service;

import ca.uhn.fhir.interceptor.api.Hook;
import ca.uhn.fhir.interceptor.api.Interceptor;
import ca.uhn.fhir.interceptor.api.Pointcut;
import ca.uhn.fhir.rest.api.server.RequestDetails;

import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.soap.STLSoap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.OperationOutcome;

@Interceptor
public class WorkaroundInterceptor {

	@Hook(Pointcut.SERVER_OUTGOING_RESPONSE)
	public boolean outgoingResponse(RequestDetails theRequestDetails, IBaseResource theResponseObject, HttpServletRequest theServletRequest, HttpServletResponse theServletResponse) {

		// The cast requires the request's service config to be a FHIRResponderServiceCfg. When the
		// flag is on, the "STL" request attribute must be present, because stl is used without a
		// null check.
		FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg)SusiUtil.getServiceCfg(theServletRequest);
		if (cfg.isRemoveConsentOperationOutcomeFromResponse()) {

			STLSoap stl = (STLSoap)theServletRequest.getAttribute("STL");

			stl.info("Removing OperationOutcome from response in workaround adapter");

			if (theResponseObject != null && theResponseObject instanceof Bundle) {
				Bundle b = (Bundle) theResponseObject;

				if (b.getEntry().size() == 0) {
					return true;
				}

				// An entry is removed only if its resource is an OperationOutcome whose first
				// issue has INFORMATION severity and exactly this diagnostics text. Other
				// OperationOutcomes and all other resources are left in the bundle.
				if ( b.getEntry().removeIf(e -> {
					if (e.getResource() instanceof OperationOutcome) {
						OperationOutcome oo = (OperationOutcome)e.getResource();
						if (oo.hasIssue()) {
							if (oo.getIssueFirstRep().getSeverity() == OperationOutcome.IssueSeverity.INFORMATION) {
								if ("Documents on this page are unavailable please query for next page.".equals(oo.getIssueFirstRep().getDiagnostics())) {
									return true;
								}
							}
						}
					}
					return false;
				})
				) {

				}
			}
		}

		return true;
	}
}
