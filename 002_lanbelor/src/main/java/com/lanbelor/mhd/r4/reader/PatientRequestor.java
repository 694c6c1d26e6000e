/*
 * Looks up patients on a PDQm FHIR R4 server, either by an identifier search or by reading one
 * Patient by id. The URL constructor resolves an endpoint description, wraps it in a FhirClient
 * and delegates to the FhirClient constructor. That constructor takes the base URL and HAPI client
 * from the FhirClient and calls init to add an optional SAML bearer token and a logging
 * interceptor. The query methods differ in how they treat no or many matches:
 * queryPatientSystemAndIdentifier returns a possibly empty list, queryPatient demands exactly one
 * match, and readPatient fails when the read returns nothing.
 */
package com.lanbelor.mhd.r4.reader;

import ca.uhn.fhir.rest.api.EncodingEnum;
import ca.uhn.fhir.rest.client.api.IGenericClient;
import ca.uhn.fhir.rest.gclient.ICriterion;
import ca.uhn.fhir.rest.gclient.TokenClientParam;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.fhir.client.FhirClient;
import com.lanbelor.fhir.client.interaction.FhirReadInteraction;
import com.lanbelor.fhir.client.interaction.FhirSearchInteraction;
import com.lanbelor.fhir.client.interceptor.CustomBearerTokenAuthInterceptor;
import com.lanbelor.fhir.client.interceptor.CustomClientInterceptor;
import com.lanbelor.security.configuration.EndpointConfigurationManagement;
import com.lanbelor.security.configuration.SecurityConfiguration;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.xds.fhir.r4.mapper.FhirUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.Patient;
import org.w3c.dom.Element;

public class PatientRequestor
{	
	private String pdqMBaseUrl = null;
	private IGenericClient iclient = null;
	private STL logger = null;
	
	public PatientRequestor(final Element[] assertion, final boolean isAssertionForward, final String pdqMBaseUrl, final STL logger) throws SException, CodeSystemException {
		// Each instance built this way gets a new random UUID string and uses XML encoding.
		this(assertion, isAssertionForward, new FhirClient(getEndpoint(pdqMBaseUrl), UUID.randomUUID().toString(), EncodingEnum.XML, true), logger);
	}
	
	public PatientRequestor(final Element[] assertion, final boolean isAssertionForward, final FhirClient pdqMClient, final STL logger) throws SException {
		this.pdqMBaseUrl = pdqMClient.getEndpoint().url();
		this.iclient = pdqMClient.createClient();
		init(assertion, isAssertionForward, logger);
	}
	
	private static WSE getEndpoint(final String pdqMBaseUrl) throws SException {
		WSE endpoint = null;
		
		if(pdqMBaseUrl.startsWith("https")) {
			EndpointConfigurationManagement config = SecurityConfiguration.getInstance().getConfiguration().getEndpointConfigurationManagement();
			
			if(config != null) {
				endpoint = config.getEndpointByUrl(pdqMBaseUrl);
			}
		}
		
		// Reached when the URL is not https, when the configuration is absent, or when no
		// configured endpoint matches the URL.
		if(endpoint == null) {
			endpoint = new WSEImpl(pdqMBaseUrl);
		}
		
		return endpoint;
	}
	
	private void init(Element [] assertionElement, boolean isAssertionForward, STL logger) throws SException {
		this.logger = logger;
		
		// Only the first assertion element is used, and only when forwarding is on and the array
		// is non-empty. If no token comes out of the conversion, construction is aborted.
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
			
			if(token != null) {
				iclient.registerInterceptor(new CustomBearerTokenAuthInterceptor(token, "IHE-SAML"));
			}
			else {
				throw new SException(SExceptionInfo.HttpRequestFailed, "Token is null", "PatientRequestor");
			}
		}

		iclient.registerInterceptor(new CustomClientInterceptor(iclient.getFhirContext(), "PDQm", logger));	
	}
	
	public List<Patient> queryPatientSystemAndIdentifier(final String patientDomain, final String patientIdentifier) throws Exception {
		// This check sits outside the try, so a missing system or value reaches the caller as an
		// unwrapped RuntimeException.
		if((patientDomain==null)||(patientIdentifier==null)) {
			throw new RuntimeException("patient.identifier query requires a system|value");
		}
		
		final List<Patient> patients = new ArrayList<Patient>();
		Bundle bundle = null;
		
		try {	
			// Runs an exact-match token search on identifier with the given system and value.
			// Empty lists fill the last two criteria arguments, where queryPatient passes null
			// instead.
			bundle = (Bundle) FhirSearchInteraction.searchForResoures(iclient, Patient.class, Arrays.asList(new  ICriterion[] {
					new TokenClientParam("identifier")
					   .exactly()
					   .systemAndIdentifier(patientDomain, patientIdentifier) }), Collections.emptyList(), Collections.emptyList(), Bundle.class);
			
			// A null or entry-less bundle is not an error here: the caller gets an empty list and
			// only a warning is logged.
			if ((bundle==null) || (!bundle.hasEntry())) {
				logger.warn("No patients found in Bundle - returning empty list");
			}
			else {
				logger.debug("patients found in Bundle");
				patients.addAll(FhirUtil.getPatients(bundle));
			}
			
			return patients;
		} catch (RuntimeException e) {
			logger.addException(STLLevel.ERROR, new STLException(e));
            throw new Exception("PDQm [" + patientDomain + "|" + patientIdentifier + "], " + iclient.getServerBase()  + " query for patient failed!" + e);
		}		
	}
	
    public Patient queryPatient(String patientDomain, String patientIdentifier) throws Exception {
    	// Bare OIDs get the URN prefix, so "1.2.3" becomes "urn:oid:1.2.3", while "urn:oid:1.2.3"
    	// stays as it is. A null domain throws NullPointerException.
    	if(!patientDomain.startsWith("urn:oid")) patientDomain = "urn:oid:" + patientDomain;
    	
    	Bundle bundlePatientReference = null;
        try {
        	bundlePatientReference = (Bundle) FhirSearchInteraction.searchForResoures(
                    iclient, Patient.class, Arrays.asList(new  ICriterion[] {
                    		new TokenClientParam("identifier")
   							.exactly()
                            .systemAndCode(patientDomain, patientIdentifier) }), 
                    null, null, Bundle.class);
        } catch (RuntimeException e) {
        	logger.addException(STLLevel.ERROR, new STLException(e));
            throw new Exception("PDQm " + pdqMBaseUrl + " query for patient failed!" + e);
        }
        
        if (bundlePatientReference == null)
        	throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient bundle for 'identifier' system:" + patientDomain + " value:" + patientIdentifier + "!");

        List<Patient> patients = FhirUtil.getPatients(bundlePatientReference);
        
        // Zero matches raise ResourceNotFoundException, a HAPI runtime exception that callers can
        // tell apart, while two or more raise a plain Exception. Only a single match is returned.
        if (patients.isEmpty()) {
        	throw new ResourceNotFoundException("PDQm " + pdqMBaseUrl + " returned no patient for 'identifier' system: " + patientDomain + " value: " + patientIdentifier + "!");	
        } else if (patients.size() > 1) {
        	throw new Exception("PDQm " + pdqMBaseUrl + " returned more then 1 patient for 'identifier' system: " + patientDomain + " value: " + patientIdentifier + "!");        	
        }
        
        return patients.get(0);
    }
    
    public Patient readPatient(String id) throws Exception {  	
        // Every read logs the base URL and id at info level before contacting the server.
        logger.info("readPatient:\n" + "pdqMBaseUrl: " + pdqMBaseUrl + "\nid: " + id);
        Patient patient = null;
        
        try {	
        	// Any read failure becomes a plain Exception that carries the original exception as its cause.
        	patient = (Patient) FhirReadInteraction.readById(iclient, Patient.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            logger.addException(STLLevel.ERROR, new STLException(e));
            throw new Exception("Unexcpected error happens when reading Patient from " + pdqMBaseUrl + " (" + e.getMessage() + ")!", e);
        }
            
        // A read that returns null is reported as not found, the same way queryPatient treats an
        // empty search.
        if (patient == null) {
        	throw new ResourceNotFoundException("PDQm returned no patient! baseURL: " + pdqMBaseUrl + " ID: " + id);
        }

        return patient;   	
    }
}
