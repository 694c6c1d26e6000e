/*
 * Answers FHIR DSTU3 DocumentManifest read and search requests by turning them into XDS.b
 * submission-set stored queries and mapping the results back to FHIR. A read normalizes the
 * requested id, queries by uniqueId or entryUUID, looks up the owning patient over PDQm and maps
 * the submission set to one DocumentManifest. A search first resolves the patient to an XDS
 * patient id through PDQm, converts the optional filters into XDS query parameters, then returns a
 * bundle provider that maps each requested page lazily. Each request writes into its own
 * transaction log, which is committed when the read ends, when a search fails, or after each
 * search page is mapped.
 */
package com.lanbelor.mhd.dstu3.provider;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.model.primitive.InstantDt;
import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.annotation.IdParam;
import ca.uhn.fhir.rest.annotation.OptionalParam;
import ca.uhn.fhir.rest.annotation.Read;
import ca.uhn.fhir.rest.annotation.Search;
import ca.uhn.fhir.rest.param.DateRangeParam;
import ca.uhn.fhir.rest.param.ReferenceParam;
import ca.uhn.fhir.rest.param.StringParam;
import ca.uhn.fhir.rest.param.TokenParam;
import ca.uhn.fhir.rest.server.IBundleProvider;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;

import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.mhd.dstu3.mapper.MetadataUtil;
import com.lanbelor.mhd.dstu3.mapper.SubmissionMetadataFHIRMapper;
import com.lanbelor.mhd.dstu3.reader.PatientRequestor;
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

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.dstu3.model.DocumentManifest;
import org.hl7.fhir.dstu3.model.Enumerations;
import org.hl7.fhir.dstu3.model.IdType;
import org.hl7.fhir.dstu3.model.Patient;
import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.instance.model.api.IIdType;

public class FindDocumentManifestProvider implements IResourceProvider
{

	/**
	 * Any exception propagates unwrapped to the framework, and the finally block commits the log
	 * on both the success and failure paths.
	 */
	@Read
  public DocumentManifest readDocumentManifest(@IdParam IdType theId,
  		HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws Exception
  {
		STLSoap log = SusiUtil.getSTL("MHD readDocumentManifest", httpRequest);
		try
		{
			if (httpRequest.getQueryString() != null)
      	log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR dstu3 query"));

			// The id may arrive as "DocumentManifest/urn:uuid:abc..."; both prefixes are stripped
			// below, leaving "abc...", before the format is checked.
			String resourceId = theId.getValue();
			
			if (resourceId == null)
				throw new Exception("Cannot get DocumentManifest, resourceID is null!");
			
			resourceId = resourceId.replace("DocumentManifest/", ""); // remove resource type prefix
			resourceId = resourceId.replaceAll("urn:uuid:", ""); // remove urn:uuid prefix
			
			// An id that is neither a valid OID nor a valid UUID is rejected, so the query below
			// only runs with an identifier one of the two stored-query fields can take.
			boolean isUniqueID = OIDFactory.getInstance().isValidOID(resourceId);
			boolean isUUID = MetadataUtil.isValidUUID(resourceId);
			
			if (isUniqueID == false && isUUID == false)
				throw new Exception("Cannot get DocumentManifest, resourceID has a unknown format (" + resourceId + ")!");
			
			FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg)SusiUtil.getServiceCfg(httpRequest);
			
			String localXdsDomain = cfg.getXdsDomain().domain();
			String pdqMBaseUrl = cfg.getPdqMdstu3Url().url();
			String publicRetrieveBaseUrl = cfg.getPublicRetrieveBaseUrl().url();
			
			SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);
			XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);
			XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", null, null, resourceId);
			
			SubmissionSetContent submissionContent = null;
			
			// An OID is tried first, so a value that passes both checks is looked up by uniqueId;
			// the entryUUID search needs the "urn:uuid:" prefix added back.
			if (isUniqueID)
				submissionContent = consumer.getSubmissionSetContents(audit, null, resourceId, null, null, null); // search by uniqueId (= "resourceID of the DocumentManifest")
			else if (isUUID)
				submissionContent = consumer.getSubmissionSetContents(audit, "urn:uuid:" + resourceId, null, null, null, null); // search by entryUUID (= "resourceID of the DocumentManifest")
			
			if (submissionContent == null)
				throw new Exception("DocumentManifest " + resourceId + " not found!");
			
			// Get FHIR Patient of XDS.b patient
			String patientID = submissionContent.getSubmissionSet().getPatientID(); // "<id>^^^&<domain oid>&ISO^PI"
			// For "4711^^^&1.2.3&ISO^PI" this yields identifier "4711" and domain "1.2.3", the
			// text between the first and last '&'. An id without '^' or '&' makes substring throw.
			String patientIdentifier = patientID.substring(0, patientID.indexOf("^"));
			String patientDomain = patientID.substring(patientID.indexOf("&")+1, patientID.lastIndexOf("&"));
			
			Patient patient = new PatientRequestor(pdqMBaseUrl, log).queryPatient(patientDomain, patientIdentifier);
			
			// The mapper needs the PDQm patient's id so the manifest can point at the FHIR Patient
			// rather than the XDS patient id.
			SubmissionMetadataFHIRMapper mapper = new SubmissionMetadataFHIRMapper(localXdsDomain, publicRetrieveBaseUrl, patient.getIdElement(), log);
			DocumentManifest dm = mapper.toDocumentManifest(submissionContent);
			
			// DEBUG
			FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
			IParser jsonParser = ctx.newJsonParser();
			jsonParser.setPrettyPrint(true);
		           
			// The JSON rendering is written to the log only; the framework serializes the returned
			// resource itself.
			log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(dm).getBytes(), "FHIR dstu3 response"));
                            
			return dm;
		}
		finally // commit Susi translog
		{
			log.commit();
		}
	}

	/************************************************************************************************
  * Find Document Manifests for Patient
  */
  @Search
  public IBundleProvider findDocumentManifest(
  		@OptionalParam(name = "patient") ReferenceParam patientReference,
  		@OptionalParam(name = "patient.identifier") TokenParam patientIdentifier,
  		@OptionalParam(name = "created") DateRangeParam submissionTime,
  		@OptionalParam(name = "author.given") StringParam authorGivenName,
  		@OptionalParam(name = "author.family") StringParam authorFamiliyName,
  		@OptionalParam(name = "type") TokenParam typeCode,
  		@OptionalParam(name = "status") TokenParam status,
  		HttpServletRequest httpRequest, HttpServletResponse httpResponse)
  {
  	// The outer try wraps any failure raised while building the query into an
  	// InternalErrorException; failures during later page mapping are handled inside getResources.
  	try
  	{
  		STLSoap log = SusiUtil.getSTL("MHD findDocumentManifest", httpRequest);
  		try
  		{
  		
  		if (httpRequest.getQueryString() != null)
        	log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR dstu3 query"));
  		
    	// At least one patient parameter is required; if both are given, patient.identifier wins
    	// and the reference is ignored.
    	if (patientReference == null && patientIdentifier == null)
    		throw new Exception("No search parameter 'patient' or 'patient.identifier' provided!");
    	
    	FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg)SusiUtil.getServiceCfg(httpRequest);
    	
    	String localXdsDomain = cfg.getXdsDomain().domain(); // one of the XD* domains supported by this xds responder
    	String pdqMBaseUrl = cfg.getPdqMdstu3Url().url();
    	String publicRetrieveBaseUrl = cfg.getPublicRetrieveBaseUrl().url();
    	
    	FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
    	String xdsPatientId = null;
    	Patient patient = null; // created a PDQm patient read to get the patients resource
    	
    	// Prepare parameter for XDS find document manifests 
    	
    	// Handle patient (local XDS patient id or PDQm reference)
    	if (patientIdentifier != null)
    	{
    		String xdsId = patientIdentifier.getValue();
    		
    		if (xdsId == null || xdsId.length() == 0)
    			throw new Exception("Parameter 'patient.identifier' has no value (xds patient id)!");
    		
    		// The system carries the assigning domain, e.g. "urn:oid:1.2.3" becomes "1.2.3" after
    		// the prefix is removed.
    		String xdsDomain = patientIdentifier.getSystem();
    		
    		if (xdsDomain == null)
    			throw new Exception("Parameter 'patient.identifier' has no system (xds domain)!");
    		
    		xdsDomain = xdsDomain.replace("urn:oid:", ""); // replace protocol
    		
    		if (xdsDomain.length() == 0)
    			throw new Exception("Parameter 'patient.identifier' system (xds domain) is empty!");
    		
    		// The patient is looked up by identifier in the given domain, and the XDS id is built
    		// for that same domain.
    		patient = new PatientRequestor(pdqMBaseUrl, log).queryPatient(xdsDomain, xdsId); // query PDQm to get the patients resource
    		xdsPatientId = MetadataUtil.getXdsPatientID(xdsDomain, patient);
    	}
    	else // reference
    	{
    		String baseURL = patientReference.getBaseUrl();
    		
    		if (baseURL == null || baseURL.length() == 0)
    			throw new Exception("PatientReference baseURL is empty! I dont know to which endpoint i should do the PDQm to get the patient.");
    		
    		if (!baseURL.replaceAll("/+$", "").equals(pdqMBaseUrl.replaceAll("/+$", "")))
    			throw new Exception("PatientReference baseURL does not match the configured PDQm endpoint!");
    		
    		patient = new PatientRequestor(baseURL, log).readPatient(patientReference.getValue());
    		// Unlike the identifier branch, the XDS patient id here is built for the configured
    		// local domain, because a reference carries no domain.
    		xdsPatientId = MetadataUtil.getXdsPatientID(localXdsDomain, patient);
    	}
    	
    	IIdType patientResource = patient.getIdElement();
    	
    	// Handle submissionTime range
    	DateTimeRange xdsSubmissionTime = null;
    	
    	// Both bounds of the FHIR date range are passed through unchanged as the XDS submission
    	// time range.
    	if (submissionTime != null)
    		xdsSubmissionTime = new DateTimeRange(submissionTime.getLowerBoundAsInstant(), submissionTime.getUpperBoundAsInstant());
    	
    	// Handle author name
    	String xdsAuthor = null;
    	
    	// The author is written as an HL7 XCN string with an empty id component. Family "Doe" with
    	// given "Jane" gives "^Doe^Jane^^^^^^"; family only gives "^Doe^^^^^^^".
    	if (authorGivenName != null || authorFamiliyName != null)
    	{
    		xdsAuthor = "^"; // ^
    		
    		if (authorFamiliyName != null)
    			xdsAuthor += authorFamiliyName.getValue() + "^"; // family name ^
    		else
    			xdsAuthor += "^";
    		
    		if (authorGivenName != null)
    			xdsAuthor += authorGivenName.getValue() + "^"; // ^ given name ^
    		else
    			xdsAuthor += "^";
    		
    		xdsAuthor += "^^^^^"; // ^ middle name ^ suffix ^ prefix ^ degree
    	}
    	
    	// Handle type code
    				// TODO translate XD* type to FHIR code or do a ".toCode()"
    	CodeQueryParameter xdsTypeCode = null;
    	
    	if (typeCode != null)
    	{
    		String xdsCode = typeCode.getValue();
    		String xdsSchema = typeCode.getSystem();
    		
    		// A type filter is only added when both code and system are present; otherwise the
    		// query runs without a type restriction.
    		if (xdsCode != null && xdsSchema != null)
    			xdsTypeCode = new CodeQueryParameter(new CodeSchema[] { new CodeSchema(xdsCode, xdsSchema) }, "or");
    	}
    	
    	// Handle document status 
    				// TODO translate XD* status to FHIR code or do a ".toCode()"
    				// "status" : http://hl7.org/fhir/document-reference-status
    				// ValueSet: current | superseded | entered-in-error
    	String[] xdsStatus = Identifier.Status_All; // default: all states
    	
    	// Only "superseded" and "current" narrow the query; any other status value keeps the
    	// default of all states. A status parameter without a value throws on getValue().equals.
    	if (status != null)
    		{
    		if (status.getValue().equals(Enumerations.DocumentReferenceStatus.SUPERSEDED.toCode()))
    			xdsStatus = new String[]{ "urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated" }; // only deprecated documents
    		else if (status.getValue().equals(Enumerations.DocumentReferenceStatus.CURRENT.toCode()))
    			xdsStatus = new String[]{ "urn:oasis:names:tc:ebxml-regrep:StatusType:Approved" }; // only approved documents
    		}
    	
    	SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);
    	
    	XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);
    	// The audit record and the query both use the XDS patient id resolved above, so the
    	// patient lookup must finish before this point.
    	XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", null, null, xdsPatientId);
    	
    	// The query runs once, here; the bundle provider below only maps slices of this list and
    	// issues no further XDS calls.
    	List<SubmissionSetItem> submissions = consumer.getSubmissionSetsForPatient(audit, xdsPatientId, null, xdsSubmissionTime, xdsAuthor, xdsTypeCode, xdsStatus);
    	
    	// Captured values (submissions, log, patientResource, domain and URLs) must stay
    	// effectively final, since the anonymous provider reads them on each page request.
    	return new IBundleProvider()
    	{
				@Override
				public Integer size()
				{
					return submissions.size();
				}

				@Override
				public Integer preferredPageSize()
				{
					// The server is asked for pages of ten, so 23 submission sets are served as
					// three pages of getResources calls.
					return 10; // distribute the query results among multiple pages
				}

				@Override
				public List<IBaseResource> getResources(int theFromIndex, int theToIndex)
				{
					FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
			    	IParser jsonParser = ctx.newJsonParser();
			    	jsonParser.setPrettyPrint(true);
			    	// The upper index is clamped to the list size; with 23 items and a request for
			    	// 20 to 30, only indices 20 to 22 are mapped.
			    	int end = Math.min(theToIndex, submissions.size());
			    
		    	List<IBaseResource> resources = new ArrayList<IBaseResource>();
		    	SubmissionMetadataFHIRMapper mapper = new SubmissionMetadataFHIRMapper(localXdsDomain, publicRetrieveBaseUrl, patientResource, log);
		    	
		    	try
		    	{
		    		for (int i = theFromIndex; i < end; i++)
		    		{
		    			DocumentManifest dm = mapper.toDocumentManifest(submissions.get(i), null);
		    			resources.add(dm);
		    			
		    			// A failure while logging one manifest is printed and skipped, so the
		    			// manifest still stays in the page.
		    			try
		    			{
		    				log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(dm).getBytes(), "FHIR dstu3 response"));
		    			}
		    			catch(Exception e)
		    			{
		    				e.printStackTrace();
		    			}
		    		}
		    	}
		    	catch(Exception e)
		    	{
		    		e.printStackTrace();
		    		throw new InternalErrorException(e);
		    	}
		    	finally // commit Susi translog
						{
		    			// The log is committed after every page, and a commit failure is only
		    			// printed so the page is still returned.
		    			try
		    			{
		    				log.commit();
		    			}
		    			catch(Exception e)
		    			{
		    				e.printStackTrace();
		    			}
						}
		           
		    	
		    	return resources;
				}

				@Override
				public InstantDt getPublished()
				{
					return new InstantDt();
				}

				@Override
				public String getUuid()
				{
					// A fresh random UUID is returned on every call rather than one stored per
					// search.
					return UUID.randomUUID().toString();
				}    		
    	};
  		}
  		catch(Exception e)
  		{
  			// On failure before the provider exists, the log is committed here because no
  			// getResources call will ever commit it; the exception is then rethrown to the outer
  			// handler.
  			try
  			{
  				log.commit();
  			}
  			catch(Exception ce)
  			{
  				ce.printStackTrace();
  			}
  			throw e;
  		}
  	}
  	catch(Exception e)
  	{
  		e.printStackTrace();
  		throw new InternalErrorException(e);
  	}
  }
	
	/**
	 * Binds this provider to the DocumentManifest resource type, so the server routes its read and
	 * search requests here.
	 */
	@Override
  public Class<? extends IBaseResource> getResourceType()
  {
  	return DocumentManifest.class;
  }
	
}
