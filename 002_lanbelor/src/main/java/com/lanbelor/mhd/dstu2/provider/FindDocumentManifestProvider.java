/*
 * Answers FHIR DSTU2 DocumentManifest read and search requests by turning them into XDS registry
 * stored queries over SOAP and mapping the submission sets that come back into DocumentManifest
 * resources. Each operation first opens a per-request file under the server log directory and
 * records the decoded query string in it. It then loads service configuration from the request,
 * resolves the patient through the configured PDQm endpoint with a HAPI generic client, and runs
 * the XDS query. The JSON of each result goes to both the STL log and that file. Read returns one
 * manifest directly, while search returns a lazy bundle provider that maps the requested slice and
 * closes the shared file afterwards.
 */
package com.lanbelor.mhd.dstu2.provider;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.model.dstu2.resource.Bundle;
import ca.uhn.fhir.model.dstu2.resource.DocumentManifest;
import ca.uhn.fhir.model.dstu2.resource.Patient;
import ca.uhn.fhir.model.dstu2.valueset.DocumentReferenceStatusEnum;
import ca.uhn.fhir.model.primitive.IdDt;
import ca.uhn.fhir.model.primitive.InstantDt;
import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.annotation.IdParam;
import ca.uhn.fhir.rest.annotation.OptionalParam;
import ca.uhn.fhir.rest.annotation.Read;
import ca.uhn.fhir.rest.annotation.Search;
import ca.uhn.fhir.rest.client.GenericClient;
import ca.uhn.fhir.rest.gclient.TokenClientParam;
import ca.uhn.fhir.rest.param.DateRangeParam;
import ca.uhn.fhir.rest.param.ReferenceParam;
import ca.uhn.fhir.rest.param.StringParam;
import ca.uhn.fhir.rest.param.TokenParam;
import ca.uhn.fhir.rest.server.IBundleProvider;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;

import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.mhd.dstu2.mapper.MetadataUtil;
import com.lanbelor.mhd.dstu2.mapper.SubmissionMetadataFHIRMapper;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLContentByteArray;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.Identifier;
import com.lanbelor.xds.query.metadata.SubmissionSetContent;
import com.lanbelor.xds.query.metadata.SubmissionSetItem;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;
import com.lanbelor.xds.query.stored.parameter.CodeQueryParameter;
import com.lanbelor.xds.query.stored.parameter.CodeSchema;
import com.lanbelor.xds.query.stored.parameter.DateTimeRange;
import com.lanbelor.xds.util.OIDFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.instance.model.api.IBaseResource;

/**
 * Holds no fields, so every request builds its own FHIR context, clients, query consumer and log
 * file.
 */
public class FindDocumentManifestProvider implements IResourceProvider {
	

	/**
	 * Throws a plain Exception when the id is null, has an unknown format, matches no submission
	 * set, or when the PDQm lookup fails or does not find exactly one patient.
	 */
	@Read
	public DocumentManifest readDocumentManifest(@IdParam IdDt theId, HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws Exception {
		
		// Declared outside the first try so that the finally block can close it; it stays null if
		// the log file could not be created.
		FileOutputStream fout = null;
		
		try {
			String jbossLogDir = System.getProperty("jboss.server.log.dir");
			// Path layout is <log dir>/<context path without slashes>/<servlet path with slashes
			// turned into separators>/<remote host>/<yyyyMMdd>/readDocumentManifest.<HHmmss>.
			jbossLogDir = jbossLogDir + File.separator + httpRequest.getContextPath().replace("/", "") + File.separator + httpRequest.getServletPath().replace("/", File.separator);
			jbossLogDir = jbossLogDir + File.separator + httpRequest.getRemoteHost();
			
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			jbossLogDir = jbossLogDir + File.separator + sd.format(new Date());
			
			File dir = new File(jbossLogDir);
			dir.mkdirs();
			
			sd = new SimpleDateFormat("HHmmss");
			jbossLogDir = jbossLogDir + File.separator + "readDocumentManifest." + sd.format(new Date());
			
			fout = new FileOutputStream(jbossLogDir);
			fout.write(("queryString: " + (httpRequest.getQueryString() != null ? URLDecoder.decode(httpRequest.getQueryString(), "UTF-8") : "") + "\n").getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
		String resourceId = theId.getValue();
		
		if (resourceId == null) {
			throw new Exception("Cannot get DocumentManifest, resourceID is null!");
		}
		
		// Strips both prefixes, so "DocumentManifest/urn:uuid:abc" becomes "abc" before the format
		// checks.
		resourceId = resourceId.replace("DocumentManifest/", "");
		resourceId = resourceId.replaceAll("urn:uuid:", "");
		
		boolean isUniqueID = OIDFactory.getInstance().isValidOID(resourceId);
		boolean isUUID = MetadataUtil.isValidUUID(resourceId);
		
		// An id that passes both checks takes the OID branch below.
		if (!isUniqueID && !isUUID) {
			throw new Exception("Cannot get DocumentManifest, resourceID has a unknown format (" + resourceId + ")!");
		}
		
		
		FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg)SusiUtil.getServiceCfg(httpRequest);
		String localXdsDomain = cfg.getXdsDomain().domain();
		String pdqMBaseUrl = cfg.getPdqMdstu2Url().url();
		String publicRetrieveBaseUrl = cfg.getPublicRetrieveBaseUrl().url();
		
		STLSoap log = SusiUtil.getSTL("readDocumentManifest", httpRequest);
		
		if (httpRequest.getQueryString() != null) {
			log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR Query"));
		}
		
		SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);
		XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);
		XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", null, null, resourceId);
		
		SubmissionSetContent submissionContent = null;
		
		if (isUniqueID) {
			// A unique id goes in as the third query argument, while a UUID gets its "urn:uuid:"
			// prefix back and goes in as the second.
			submissionContent = consumer.getSubmissionSetContents(audit, null, resourceId, null, null, null);
		}
		else if (isUUID) {
			submissionContent = consumer.getSubmissionSetContents(audit,  "urn:uuid:" + resourceId, null, null, null, null);
		}
		
		if (submissionContent == null) {
			throw new Exception("DocumentManifest " + resourceId + " not found!");
		}
		
		String patientID = submissionContent.getSubmissionSet().getPatientID();
		// Parses a CX-style id such as "123^^^&1.2.3&ISO": the text before the first "^" gives
		// "123", and the text between the first and last "&" gives "1.2.3". An id without "^" or
		// without two "&" makes substring throw.
		String patientIdentifier = patientID.substring(0, patientID.indexOf("^"));
		String patientDomain = patientID.substring(patientID.indexOf("&") + 1, patientID.lastIndexOf("&"));
		
		FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);
		
		GenericClient iclient = (GenericClient) ctx.newRestfulGenericClient(pdqMBaseUrl);
		
		iclient.setPrettyPrint(true);
		iclient.setLogRequestAndResponse(true);
		
		Bundle bundlePatientReference = null;
		
		try { 
			// Exact token search on Patient.identifier with system and value; a RuntimeException
			// from the client becomes a checked Exception that carries its text.
			bundlePatientReference = iclient.search()
																									.forResource(Patient.class)
																										    .where(new TokenClientParam("identifier").exactly().systemAndIdentifier(patientDomain, patientIdentifier))
																										    .returnBundle(Bundle.class)
																										    .execute();	
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new Exception("PDQm " + pdqMBaseUrl + " query for patient failed!" + e);
		}
		
		if (bundlePatientReference == null) {
			throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient bundle for 'identifier' system:" + patientDomain + " value:" + patientIdentifier + "!");
		}
		
		// The manifest needs exactly one patient, so both zero and several matches end the
		// request.
		List<Patient> patients = bundlePatientReference.getAllPopulatedChildElementsOfType(Patient.class);
		if (patients.size() == 0) {
			throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient for 'identifier' system: " + patientDomain + " value: " + patientIdentifier + "!");
		} else if (patients.size() > 1) {
			throw new Exception("PDQm " + pdqMBaseUrl + " returned more then 1 patient for 'identifier' system: " + patientDomain + " value: " + patientIdentifier + "!");
		}
		
		// The mapper receives the PDQm patient's id along with the local domain and the retrieve
		// base URL.
		SubmissionMetadataFHIRMapper mapper = new SubmissionMetadataFHIRMapper(localXdsDomain, publicRetrieveBaseUrl, patients.get(0).getId());
		DocumentManifest dm = mapper.toDocumentManifest(submissionContent);
		
		 IParser jsonParser  = ctx.newJsonParser();
		 jsonParser.setPrettyPrint(true);
		 log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(dm).getBytes(), "FHIR Response"));
		 
		 // the log file may not have been opened
		 if (fout != null) {
			 // Closing here and again in the finally block is harmless, because a second close of
			 // a FileOutputStream has no effect.
			 fout.write(jsonParser.encodeResourceToString(dm).getBytes());
			 fout.close();
		 }
		 
		 return dm;
		} finally {
			// Closes the file even when the lookup above throws.
			if (fout != null) {
				fout.close();
			}
		}
	}
	

	/**
	 * Tells the HAPI server which resource type this provider serves.
	 */
	@Override
	public Class<? extends IBaseResource> getResourceType() {
		return DocumentManifest.class;
	}
	
	/**
	 * Needs either patient or patient.identifier, and when both are given the identifier wins. The
	 * remaining parameters only narrow the XDS query, and every exception ends up as an
	 * InternalErrorException.
	 */
	@Search
    public IBundleProvider findDocumentManifest(
    		  @OptionalParam(name="patient")
    		  ReferenceParam patientReference,
    		  @OptionalParam(name="patient.identifier")
    		  TokenParam patientIdentifier,
    		  @OptionalParam(name="created")
    		  DateRangeParam submissionTime,
    		  @OptionalParam(name="author.given")
    		  StringParam authorGivenName,
    		  @OptionalParam(name="author.family")
    		  StringParam authorFamiliyName,
    		  @OptionalParam(name="type")
    		  TokenParam typeCode,
    		  @OptionalParam(name="status")
    		  TokenParam status,
    		  HttpServletRequest httpRequest,
    		  HttpServletResponse httpResponse
    		  ) {
		try { 
			String jbossLogDir = System.getProperty("jboss.server.log.dir");
			jbossLogDir = jbossLogDir + File.separator + httpRequest.getContextPath().replace("/", "") + File.separator + httpRequest.getServletPath().replace("/", File.separator);
			jbossLogDir = jbossLogDir + File.separator + httpRequest.getRemoteHost();
		
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		
			jbossLogDir = jbossLogDir + File.separator + sd.format(new Date());
		
			File dir = new File(jbossLogDir);
			dir.mkdirs();
			
			sd = new SimpleDateFormat("HHmmss");
			jbossLogDir = jbossLogDir + File.separator + "findDocumentManifest." + sd.format(new Date());
			// Local stream that the returned bundle provider captures, so it can stay open after
			// this method returns until a page has been written.
			FileOutputStream fout = new FileOutputStream(jbossLogDir);
			try {
			fout.write(("queryString: " + (httpRequest.getQueryString() != null ? URLDecoder.decode(httpRequest.getQueryString(), "UTF-8") : "") + "\n").getBytes());
		
			// Runs after the file is opened, so a request that is rejected still leaves a file
			// holding its query string.
			if (patientReference == null && patientIdentifier == null) {
				throw new Exception("No search parameter 'patient' or 'patient.identifier' provided!");
			}
			
			FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg)SusiUtil.getServiceCfg(httpRequest);
			String localXdsDomain = cfg.getXdsDomain().domain();
			String pdqMBaseUrl = cfg.getPdqMdstu2Url().url();
			String publicRetrieveBaseUrl = cfg.getPublicRetrieveBaseUrl().url();
			
			STLSoap log = SusiUtil.getSTL("findDocumentManifest", httpRequest);
			
			if (httpRequest.getQueryString() != null) {
				log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR Query"));
			}
			
			FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);
			
			String xdsPatientId = null;
			Patient patient = null;
			
			if (patientIdentifier != null) {
				String xdsId = patientIdentifier.getValue();
				if (xdsId == null || xdsId.length() == 0) {
					throw new Exception("Parameter 'patient.identifier' has no value (xds patient id)!");
				}
				
				String xdsDomain = patientIdentifier.getSystem();
				if (xdsDomain == null) {
					throw new Exception("Parameter 'patient.identifier' has no system (xds domain)!");
				}
				
				// "urn:oid:" is stripped only for building the XDS id; the PDQm search below still
				// sends the system unchanged.
				xdsDomain = xdsDomain.replace("urn:oid:", "");
				
				if (xdsDomain.length() == 0) {
					throw new Exception("Parameter 'patient.identifier' system (xds domain) is empty!");
				}
				
				GenericClient iclient = (GenericClient) ctx.newRestfulGenericClient(pdqMBaseUrl);
				
				iclient.setPrettyPrint(true);
				iclient.setLogRequestAndResponse(true);
				
				Bundle bundlePatientReference = null;
				
				try { 
					bundlePatientReference = iclient.search()
					    .forResource(Patient.class)
						    .where(new TokenClientParam("identifier").exactly().systemAndIdentifier(patientIdentifier.getSystem(), patientIdentifier.getValue()))
						    .returnBundle(Bundle.class)
						    .execute();	
				} catch (RuntimeException e) {
					e.printStackTrace();
					throw new Exception("PDQm " + pdqMBaseUrl + " query for patient failed! ");
				}
				
				if (bundlePatientReference == null) {
					throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient bundle for 'identifier' system:" + patientIdentifier.getSystem() + " value:" + patientIdentifier.getValue()  + "!");
				}
				
				List<Patient> patients = bundlePatientReference.getAllPopulatedChildElementsOfType(Patient.class);
				
				if (patients.size() == 0) {
					throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient for 'identifier' system: " + patientIdentifier.getSystem()  + " value: " + patientIdentifier.getValue() + "!");
				}
				else if (patients.size() > 1) {
					throw new Exception("PDQm " + pdqMBaseUrl + " returned more then 1 patient for 'identifier' system: " + patientIdentifier.getSystem() + " value: " + patientIdentifier.getValue() + "!");
				}
				
				// In this branch the XDS patient id is built from the request's domain; the
				// reference branch uses the configured local domain instead.
				xdsPatientId = MetadataUtil.getXdsPatientID(xdsDomain, patients.get(0));
				patient = patients.get(0);
				
			}
			else {
				
				String baseURL = patientReference.getBaseUrl();
				
				if (baseURL == null || baseURL.length() == 0) {
					throw new Exception("PatientReference baseURL is empty! I dont know to which endpoint i should do the PDQm to get the patient.");
				}
				if (!baseURL.replaceAll("/+$", "").equals(pdqMBaseUrl.replaceAll("/+$", ""))) {
					throw new Exception("PatientReference baseURL " + baseURL + " is not the configured PDQm endpoint!");
				}
				
				GenericClient iclient = (GenericClient) ctx.newRestfulGenericClient(baseURL);
				
				iclient.setPrettyPrint(true);
				iclient.setLogRequestAndResponse(true);
				
				patient = iclient.read(Patient.class, patientReference.getValue());
				
				if (patient == null) {
					throw new Exception("PDQm " + patientReference + " returned no patient!");
				}
				else {
					xdsPatientId = MetadataUtil.getXdsPatientID(localXdsDomain, patient);
				}
			}
					  
			IdDt patientResource = patient.getId();
			
			DateTimeRange xdsSubmissionTime = null;
			
			if (submissionTime != null) {
				// Either bound can be null for an open-ended range and is passed through as is.
				xdsSubmissionTime = new DateTimeRange(submissionTime.getLowerBoundAsInstant(),
												      submissionTime.getUpperBoundAsInstant());
			}
			
			String xdsAuthor = null;
			
			// Builds an XCN-like author pattern with an empty id. Family "Smith" and given "John"
			// give "^Smith^John^^^^^^", and family "Smith" alone gives "^Smith^^^^^^^".
			if (authorGivenName != null || authorFamiliyName != null) {
				xdsAuthor = "^"; // id
				
				if (authorFamiliyName != null) {
					xdsAuthor += authorFamiliyName.getValue() + "^";
				} else {
					xdsAuthor += "^";
				}
				
				if (authorGivenName != null) {
					xdsAuthor += authorGivenName.getValue() + "^";
				} else {
					xdsAuthor += "^";
				}
				
				xdsAuthor += "^^^^^";
			}
			
			CodeQueryParameter xdsTypeCode = null;
			
			if (typeCode != null) {
				String xdsCode = typeCode.getValue();
				String xdsSchema = typeCode.getSystem();
				
				// A type without both code and system adds no filter at all instead of failing.
				if (xdsCode != null && xdsSchema != null) {
					xdsTypeCode = new CodeQueryParameter(new CodeSchema[] { new CodeSchema(xdsCode, xdsSchema) }, "or");
				}
			}
			
			// Defaults to every status. "superseded" maps to Deprecated and "current" maps to
			// Approved, while any other value keeps every status, and a null value throws and is
			// wrapped.
			String[] xdsStatus = Identifier.Status_All;
			
			if (status != null) {
				
				if (status.getValue().equals(DocumentReferenceStatusEnum.SUPERSEDED.getCode()) ) {
					xdsStatus = new String[]{"urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated"};
				}
				else if (status.getValue().equals(DocumentReferenceStatusEnum.CURRENT.getCode()) ) {
					xdsStatus = new String[]{"urn:oasis:names:tc:ebxml-regrep:StatusType:Approved"};
				}
			}
		
			SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);
			XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);
			XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", null, null, xdsPatientId);
			List<SubmissionSetItem> submissions = consumer.getSubmissionSetsForPatient(audit, xdsPatientId, null, xdsSubmissionTime,  xdsAuthor, xdsTypeCode, xdsStatus);
			// With no submissions no page will write anything, so the file is closed at once.
			if (submissions != null && submissions.isEmpty()) {
				fout.close();
			}
		 
			// Captures the submissions, log, stream, patient id and configuration values; HAPI
			// asks it for the size and then for the slices it pages through.
			return new IBundleProvider() {
				
				@Override
				public Integer size() {
				return submissions.size();
				}
			
				@Override
				public Integer preferredPageSize() { 
					// HAPI uses this as the preferred number of manifests per page.
					return 10; 
				}
				
				@Override
				public List<IBaseResource> getResources(int theFromIndex, int theToIndex) {
					FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);
					IParser jsonParser  = ctx.newJsonParser();
					jsonParser.setPrettyPrint(true);
					
					// Clamps the upper index, so a request for 10 to 20 against 13 submissions
					// maps items 10, 11 and 12.
					int end = Math.min(theToIndex, submissions.size());
					List<IBaseResource> resources = new ArrayList<>();
					SubmissionMetadataFHIRMapper mapper = new SubmissionMetadataFHIRMapper(localXdsDomain, publicRetrieveBaseUrl, patientResource);
					
					try {
						for (int i = theFromIndex; i < end; i++) {
							// Each submission set item is mapped on its own, with null as the
							// second argument.
							DocumentManifest dm = mapper.toDocumentManifest(submissions.get(i), null);
							resources.add(dm);
			
							// Encoding or writing errors for one manifest are only printed, so the
							// rest of the page is still mapped. After an earlier call has closed
							// the stream, writes throw here and are printed the same way.
							try {
								log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(dm).getBytes(), "FHIR Response"));
								fout.write(jsonParser.encodeResourceToString(dm).getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}	
						}
					} catch (Exception e) {
						e.printStackTrace();
						throw new InternalErrorException(e);
					} finally {
						try {
							// The stream is closed after every call, whether or not the mapping
							// succeeded.
							fout.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}//catch
				
					return resources;
				}//getResources
				
				@Override
				public InstantDt getPublished() {
					return new InstantDt();
				}
				
				@Override
				public String getUuid() {
					// Returns a new random UUID on every call, so the value differs between calls.
					return UUID.randomUUID().toString();
				}
			
			};//IBundleProvider
			} catch (Exception e) {
				fout.close();
				throw e;
			}
		
    	} catch (Exception e)	{
    		// Every failure, including a missing patient parameter, is reported through HAPI's
    		// InternalErrorException, which it sends back as HTTP 500.
    		throw new InternalErrorException(e);
    	}
    	
	}//findDocumentManifest
	
}
