/*
 * Creates a Patient on a PIXm FHIR R4 server and returns the resource the server stored. One
 * constructor builds a HAPI client from a URL; the other takes the URL and client from a
 * FhirClient. Both then call init, which may attach a bearer token taken from a SAML assertion and
 * always adds a logging interceptor. insertPatient then sends a create request through that
 * configured client.
 */
package com.lanbelor.mhd.r4.reader;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.api.MethodOutcome;
import ca.uhn.fhir.rest.api.PreferReturnEnum;
import ca.uhn.fhir.rest.client.api.IGenericClient;
import ca.uhn.fhir.rest.client.api.ServerValidationModeEnum;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.fhir.client.FhirClient;
import com.lanbelor.fhir.client.interceptor.CustomBearerTokenAuthInterceptor;
import com.lanbelor.fhir.client.interceptor.CustomClientInterceptor;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;

import org.hl7.fhir.r4.model.Patient;
import org.w3c.dom.Element;

public class PatientCreator
{	
	private String pixMBaseUrl = null;
	private IGenericClient iclient = null;
	private STL logger = null;
	
	public PatientCreator(Element [] assertionElement, boolean isAssertionForward, String pixMBaseUrl, STL logger) throws SException {
		this.pixMBaseUrl = pixMBaseUrl;
		FhirContext ctx = new FhirContext(FhirVersionEnum.R4);
		// NEVER stops the client from fetching the server's capability statement before its first
		// request.
		ctx.getRestfulClientFactory().setServerValidationMode(ServerValidationModeEnum.NEVER);
		this.iclient = ctx.newRestfulGenericClient(pixMBaseUrl);
		this.iclient.setPrettyPrint(true);
		init(assertionElement, isAssertionForward, logger);
	}

	public PatientCreator(Element [] assertionElement, boolean isAssertionForward, FhirClient pixMClient, STL logger) throws SException {
		this.pixMBaseUrl = pixMClient.getEndpoint().url();
		this.iclient = pixMClient.createClient();
		init(assertionElement, isAssertionForward, logger);
	}
	
	private void init(Element [] assertionElement, boolean isAssertionForward, STL logger) throws SException {
		this.logger = logger;
		
		// Forwarding needs the flag set and a non-empty array, and only the first assertion
		// element is used.
		if(isAssertionForward && assertionElement != null && assertionElement.length > 0) {
			String token = null;
			WrappedSAMLAssertion wrappedSAMLAssertion = null;

			try {
				wrappedSAMLAssertion = new WrappedSAMLAssertion(assertionElement[0], logger);
				token = wrappedSAMLAssertion.assertionB64();
			}
			catch(SException e) {
				logger.error("Unable to convert assertion Element to base64 assertion!", e);
				throw e;
			}

			// A null token makes construction fail rather than carrying on without the bearer
			// interceptor.
			if(token != null) {
				iclient.registerInterceptor(new CustomBearerTokenAuthInterceptor(token, "IHE-SAML"));
			}
			else {
				throw new SException(SExceptionInfo.HttpRequestFailed, "Token is null", "PatientCreator");
			}
		}
		
		iclient.registerInterceptor(new CustomClientInterceptor(iclient.getFhirContext(), "PIXm", logger));
		
	}
	
    public Patient insertPatient(Patient patient) throws Exception {
        MethodOutcome outcome = null;
        try {
        	// Preferring the representation asks the server to return the created Patient in the
        	// response body, which outcome.getResource() then exposes.
        	outcome = iclient.create().resource(patient).prefer(PreferReturnEnum.REPRESENTATION).execute();
        	
        	if (outcome == null || outcome.getCreated() != true) {
        		throw new Exception("PIXm " + pixMBaseUrl + " insert for patient failed!");
        	}
        	
        	if (outcome.getResource() == null) {
        		throw new Exception("PIXm " + pixMBaseUrl + " insert for patient failed!");
        	}
        	
            return (Patient) outcome.getResource();
        } catch (RuntimeException e) {
        	e.printStackTrace();
        	logger.addException(STLLevel.ERROR, new STLException(e));
            throw new Exception("PIXm " + pixMBaseUrl + " insert for patient failed!" + e);
        }   	
    }
}
