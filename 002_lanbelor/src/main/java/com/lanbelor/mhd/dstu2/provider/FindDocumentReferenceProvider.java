/*
 * Answers FHIR DSTU2 read and search requests for DocumentReference by querying an XDS registry
 * over SOAP and looking up the matching patient through a PDQm FHIR endpoint. Each request writes
 * a per-request trace file under the server log directory and also logs to the STLSoap log. Read
 * and search both turn an XDS DocumentItem into a DocumentReference through
 * DocumentMetadataFHIRMapper, using the local XDS domain, the public retrieve base URL and the
 * PDQm patient id, all from FHIRResponderServiceCfg. Search runs the XDS query right away, but
 * maps only the requested page of results later through the IBundleProvider it returns.
 */
package com.lanbelor.mhd.dstu2.provider;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.model.dstu2.composite.ResourceReferenceDt;
import ca.uhn.fhir.model.dstu2.resource.Binary;
import ca.uhn.fhir.model.dstu2.resource.Bundle;
import ca.uhn.fhir.model.dstu2.resource.DocumentReference;
import ca.uhn.fhir.model.dstu2.resource.Parameters;
import ca.uhn.fhir.model.dstu2.resource.Patient;
import ca.uhn.fhir.model.dstu2.valueset.DocumentReferenceStatusEnum;
import ca.uhn.fhir.model.primitive.IdDt;
import ca.uhn.fhir.model.primitive.InstantDt;
import ca.uhn.fhir.model.primitive.StringDt;
import ca.uhn.fhir.model.primitive.UriDt;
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
import ca.uhn.fhir.rest.param.TokenAndListParam;
import ca.uhn.fhir.rest.param.TokenOrListParam;
import ca.uhn.fhir.rest.param.TokenParam;
import ca.uhn.fhir.rest.server.IBundleProvider;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;

import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.mhd.dstu2.mapper.DocumentMetadataFHIRMapper;
import com.lanbelor.mhd.dstu2.mapper.MetadataUtil;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLContentByteArray;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.Identifier;
import com.lanbelor.xds.query.metadata.DocumentItem;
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
 * Registered as the resource provider for DocumentReference; it keeps no fields, so each request
 * builds its own clients, parsers and log handles.
 */
public class FindDocumentReferenceProvider implements IResourceProvider{

	/**
	 * Resolves one document by entryUUID or uniqueId, finds its patient through PDQm, and maps the
	 * first matching DocumentItem. If the XDS query finds nothing, if PDQm does not give exactly
	 * one patient, or if the id format is not recognised, it throws a plain Exception.
	 */
	@Read
	public DocumentReference readDocumentReference(@IdParam IdDt theId, HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws Exception {

		// Stays null if the trace file could not be opened; later writes and closeLog check for
		// null, so a failed trace never stops the request.
		FileOutputStream fout = null;
		try
		{
			//prepare logging
			String jbossLogDir = System.getProperty("jboss.server.log.dir");
			// Builds a path from the log directory, the context path with its slashes removed, the
			// servlet path turned into subfolders, and the caller's host. The result is one folder
			// per client.
			jbossLogDir += File.separator + httpRequest.getContextPath().replace("/", "") + File.separator + httpRequest.getServletPath().replace("/", File.separator);
			jbossLogDir += File.separator + httpRequest.getRemoteHost();

			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			jbossLogDir += File.separator + sd.format(new Date());
			// Creates only the directory part; the file name is appended afterwards so that mkdirs
			// does not create it as a folder.
			new File(jbossLogDir).mkdirs();

			sd = new SimpleDateFormat("HHmmss");
			// The name has a resolution of one second, so two reads from the same host in the same
			// second use the same file, and FileOutputStream without append overwrites it.
			jbossLogDir += File.separator + "readDocumentReference." + sd.format(new Date());

			fout = new FileOutputStream(jbossLogDir);
			fout.write(("queryString: " + (httpRequest.getQueryString() != null ? URLDecoder.decode(httpRequest.getQueryString(), "UTF-8") : "") + "\n").getBytes());
		}
		catch (Exception e)
		{
			//prevent exception if file is not writable
			e.printStackTrace();
		}

		// The finally block closes the trace file on every exit path, including the many throws
		// below.
		try
		{
		// Strips the prefixes step by step, e.g. "DocumentReference/urn:uuid:abc" becomes "abc",
		// so that both a plain id and a full reference are accepted.
		String resourceId = theId.getValue();
		if (resourceId == null)
			throw new Exception("Cannot get DocumentReference, resourceID is null!");

		//format: DocumentReference/id
		resourceId = resourceId.replace("DocumentReference/","");
		//format: urn:uuid:d2822929-5410-4bd1-a32a-697b10fd80f6
		resourceId = resourceId.replaceAll("urn:uuid:", "");

		// The OID test runs first, and below it takes priority: an id that passed both tests would
		// be queried as a uniqueId.
		boolean isUniqueID = OIDFactory.getInstance().isValidOID(resourceId);
		boolean isUUID = MetadataUtil.isValidUUID(resourceId);
		if ((isUniqueID == false) && (isUUID == false))
			throw new Exception("Cannot get DocumentReference, resourceID has a unknown format (" + resourceId + ")!");

		FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg)SusiUtil.getServiceCfg(httpRequest);
		String localXdsDomain = cfg.getXdsDomain().domain();
		String pdqMBaseUrl = cfg.getPdqMdstu2Url().url();
		String publicRetrieveBaseUrl = cfg.getPublicRetrieveBaseUrl().url();

		STLSoap log = SusiUtil.getSTL("readDocumentReference", httpRequest);
		if (httpRequest.getQueryString() != null)
			log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR Query"));

		// The second argument is passed as null, and the endpoint comes from the per-request
		// service configuration.
		SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);
		XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint,log);
		// The audit record carries the bare document id, after the "urn:uuid:" prefix was
		// stripped.
		XdsAuditParameter audit = new XdsAuditParameter("MHDResponder",null,null,resourceId);

		List<DocumentItem> documentItems = null;
		if (isUniqueID)
		{
			// The uniqueId goes in the third argument slot and the entryUUID slot stays null.
			documentItems = consumer.getDocuments(audit, null, new String[]{resourceId}, null);
		}
		else if (isUUID)
		{
			// The "urn:uuid:" prefix is added back, because the entryUUID argument is passed with
			// that prefix while the validation above worked on the bare value.
			documentItems = consumer.getDocuments(audit, new String[]{"urn:uuid:" + resourceId}, null, null);
		}


		if ((documentItems == null) || (documentItems.size() == 0))
			throw new Exception("DocumentReference " + resourceId + " not found!");

		// Only the first returned item is used, even if the registry returned more than one.
		String patientID = documentItems.get(0).getPatientID();

		// Parses an HL7 CX patient id. For "123^^^&1.2.3&ISO" the value is "123" (before the first
		// '^') and the system is "1.2.3" (between the first and last '&'). An id without '^' or
		// '&' makes substring throw.
		String patientIdentifier = patientID.substring(0, patientID.indexOf("^")); //value
		String patientDomain = patientID.substring(patientID.indexOf("&") + 1, patientID.lastIndexOf("&")); //system

		FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);
		GenericClient iclient = (GenericClient)ctx.newRestfulGenericClient(pdqMBaseUrl);
		iclient.setPrettyPrint(true);
		iclient.setLogRequestAndResponse(true);

		Bundle bundlePatientReference = null;
		try
		{
			// Exact token search on Patient.identifier with the system and value parsed above; the
			// result must hold exactly one Patient.
			bundlePatientReference = iclient.search().forResource(Patient.class)
							.where(new TokenClientParam("identifier").exactly().systemAndIdentifier(patientDomain, patientIdentifier))
							.returnBundle(Bundle.class)
							.execute();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			// Keeps the client exception as the cause so that the PDQm failure detail is not lost.
			throw new Exception("PDQm " + pdqMBaseUrl + " query for patient failed!", e);
		}

		if (bundlePatientReference == null)
			throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient bundle for 'identifier' system:" + patientDomain + " value:" + patientIdentifier + "!");

		List<Patient> patients = bundlePatientReference.getAllPopulatedChildElementsOfType(Patient.class);
		if (patients.size() == 0)
			throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient for 'identifier' system: " + patientDomain + " value: " + patientIdentifier + "!");

		if (patients.size() > 1)
			throw new Exception("PDQm " + pdqMBaseUrl + " returned more then 1 patient for 'identifier' system: " + patientDomain + " value: " + patientIdentifier + "!");

		// create response
		DocumentMetadataFHIRMapper mapper = new DocumentMetadataFHIRMapper(localXdsDomain, publicRetrieveBaseUrl, patients.get(0).getId());
		// The PDQm Patient id is passed to the mapper, which uses it when building each
		// DocumentReference.
		DocumentReference ref = mapper.toDocumentReference(documentItems.get(0));

		IParser jsonParser = ctx.newJsonParser();
		jsonParser.setPrettyPrint(true);
		// The same JSON goes to both the STL log and the trace file; it is encoded twice, once per
		// sink.
		log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(ref).getBytes(), "FHIR Response"));

		//Logging
		if (fout != null)
		{
			fout.write(jsonParser.encodeResourceToString(ref).getBytes());
		}

		return ref;
		}
		finally
		{
			closeLog(fout);
		}
	}


	/**
	 * Search requires "patient" or "patient.identifier"; all other parameters only narrow the XDS
	 * FindDocuments query. Every exception, including validation failures, is wrapped as
	 * InternalErrorException.
	 */
	@Search
	public IBundleProvider findDocumentReference(@OptionalParam(name="patient") ReferenceParam patientReference,
												 @OptionalParam(name="patient.identifier") TokenParam patientIdentifier,
												 @OptionalParam(name="indexed") DateRangeParam creationTime, // use in date range
												 @OptionalParam(name="author.given")  StringParam authorGivenName,
												 @OptionalParam(name="author.family") StringParam authorFamiliyName,
												 @OptionalParam(name="status") TokenParam status,
												 @OptionalParam(name="class") TokenParam classCode,
												 @OptionalParam(name="type") TokenParam typeCode,
												 @OptionalParam(name="setting") TokenParam practiceSettingCode,
												 @OptionalParam(name="period") DateRangeParam startStopTime,
												 @OptionalParam(name="facility") TokenParam facilityTypeCode,
												 @OptionalParam(name="event") TokenAndListParam eventCodes,
												 @OptionalParam(name="securitylabel") TokenParam confidentialityCode,
												 @OptionalParam(name="format") TokenParam formatCode,
												 @OptionalParam(name="related-id") TokenAndListParam referenceIDs,
												 HttpServletRequest httpRequest, HttpServletResponse httpResponse) {

		// Opened in the same try block as the query, so a failure to write the trace file here
		// aborts the search, unlike in the read method.
		FileOutputStream fout = null;
		try
		{
			//log query request
			String jbossLogDir = System.getProperty("jboss.server.log.dir");
			jbossLogDir += File.separator + httpRequest.getContextPath().replace("/", "") + File.separator + httpRequest.getServletPath().replace("/", File.separator);
			jbossLogDir += File.separator + httpRequest.getRemoteHost();

			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			jbossLogDir += File.separator + sd.format(new Date());
			new File(jbossLogDir).mkdirs();

			sd = new SimpleDateFormat("HHmmss");
			jbossLogDir += File.separator + "findDocumentReference." + sd.format(new Date());

			fout = new FileOutputStream(jbossLogDir);
			// The path is kept in a final local because fout is closed by the finally block before
			// the server pages through the results; getResources reopens the file in append mode.
			final String logFile = jbossLogDir;
			fout.write(("queryString: " + (httpRequest.getQueryString() != null ? URLDecoder.decode(httpRequest.getQueryString(), "UTF-8") : "") + "\n").getBytes());

			if ((patientReference == null) && (patientIdentifier == null))
				throw new Exception("No search parameter 'patient' or 'patient.identifier' provided!");

			FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg)SusiUtil.getServiceCfg(httpRequest);
			String localXdsDomain = cfg.getXdsDomain().domain();
			String pdqMBaseUrl = cfg.getPdqMdstu2Url().url();
			String publicRetrieveBaseUrl = cfg.getPublicRetrieveBaseUrl().url();

			STLSoap log = SusiUtil.getSTL("findDocumentReference", httpRequest);
			if (httpRequest.getQueryString() != null)
				log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR Query"));


			// retrieve patient resource -----------------------------------------------------
			FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);
			String	xdsPatientId = null;
			Patient	patient = null;

			// "patient.identifier" takes priority; "patient" is only used when no identifier token
			// was given.
			if (patientIdentifier != null)
			{
				String xdsId = patientIdentifier.getValue();
				if ((xdsId == null) || (xdsId.length() == 0))
					throw new Exception("Parameter 'patient.identifier' has no value (xds patient id)!");

				String xdsDomain = patientIdentifier.getSystem();
				if (xdsDomain == null)
					throw new Exception("Parameter 'patient.identifier' has no system (xds domain)!");

				// The "urn:oid:" prefix is removed only to check that the system is not empty; the
				// PDQm query below still sends the original system string.
				xdsDomain = xdsDomain.replace("urn:oid:", "");
				if (xdsDomain.length() == 0)
					throw new Exception("Parameter 'patient.identifier' system (xds domain) is empty!");

				// query PDQm
				GenericClient iclient = (GenericClient)ctx.newRestfulGenericClient(pdqMBaseUrl);
				iclient.setPrettyPrint(true);
				iclient.setLogRequestAndResponse(true);

				Bundle bundlePatientReference = null;
				try
				{
					bundlePatientReference = iclient.search().forResource(Patient.class)
																 .where(new TokenClientParam("identifier").exactly().systemAndIdentifier(patientIdentifier.getSystem(), patientIdentifier.getValue()))
																 .returnBundle(Bundle.class)
																 .execute();
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
					throw new Exception("PDQm " + pdqMBaseUrl + " query for patient failed! ");
				}

				if (bundlePatientReference == null)
					throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient bundle for 'identifier' system:" + patientIdentifier.getSystem() + " value:" + patientIdentifier.getValue() + "!");

				List<Patient> patients = bundlePatientReference.getAllPopulatedChildElementsOfType(Patient.class);
				if (patients.size() == 0)
					throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient for 'identifier' system: " + patientIdentifier.getSystem() + " value: " + patientIdentifier.getValue() + "!");

				if (patients.size() > 1)
					throw new Exception("PDQm " + pdqMBaseUrl + " returned more then 1 patient for 'identifier' system: " + patientIdentifier.getSystem() + " value: " + patientIdentifier.getValue() + "!");

				// MetadataUtil builds the XDS patient id for the local domain from the resolved
				// Patient, and this id drives the registry query.
				xdsPatientId = MetadataUtil.getXdsPatientID(localXdsDomain, patients.get(0));
				patient = patients.get(0);
			}
			else
			{
				String baseURL = patientReference.getBaseUrl();
				if ((baseURL == null) || (baseURL.length() == 0))
					throw new Exception("PatientReference baseURL is empty! I dont know to which endpoint i should do the PDQm to get the patient.");
				if (!baseURL.replaceAll("/+$", "").equals(pdqMBaseUrl.replaceAll("/+$", "")))
					throw new Exception("PatientReference baseURL " + baseURL + " is not the configured PDQm endpoint!");

				//query patient directly via url
				GenericClient iclient = (GenericClient)ctx.newRestfulGenericClient(baseURL);
				iclient.setPrettyPrint(true);
				iclient.setLogRequestAndResponse(true);

				patient = iclient.read(Patient.class, patientReference.getValue());

				if (patient == null)
					throw new Exception("PDQm " + patientReference + " returned no patient!");

				xdsPatientId = MetadataUtil.getXdsPatientID(localXdsDomain, patient);
			}
			// retrieve patient resource -----------------------------------------------------

			IdDt patientResource = patient.getId();

			// The FHIR "indexed" range maps to the XDS creationTime range as lower and upper
			// instants; either bound may be null.
			DateTimeRange xdsCreationTime = null;
			if (creationTime != null)
				xdsCreationTime = new DateTimeRange(creationTime.getLowerBoundAsInstant(), creationTime.getUpperBoundAsInstant());

			String xdsAuthor = null;
			if ((authorGivenName != null) || (authorFamiliyName != null))
			{
				// Builds an XCN author pattern with an empty id and family and given name in
				// fields two and three. Family "Smith" alone gives "^Smith^^^^^^^", and both names
				// give "^Smith^John^^^^^^".
				xdsAuthor = "^";
				if (authorFamiliyName != null)
					xdsAuthor = xdsAuthor + authorFamiliyName.getValue() + "^";
				else
					xdsAuthor = xdsAuthor + "^";

				if (authorGivenName != null)
					xdsAuthor = xdsAuthor + authorGivenName.getValue() + "^";
				else
					xdsAuthor = xdsAuthor + "^";

				xdsAuthor = xdsAuthor + "^^^^^";
			}

			// Without a status, or with a value other than superseded or current, the default from
			// Identifier.Status_All is kept.
			String[] xdsStatus = Identifier.Status_All;
			if (status != null)
			{
				if (status.getValue().equals(DocumentReferenceStatusEnum.SUPERSEDED.getCode()))
					xdsStatus = new String[] {"urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated"};
				else if (status.getValue().equals(DocumentReferenceStatusEnum.CURRENT.getCode()))
					xdsStatus = new String[] {"urn:oasis:names:tc:ebxml-regrep:StatusType:Approved"};
			}
			CodeQueryParameter xdsClassCode = null;
			if (classCode != null)
				xdsClassCode = new CodeQueryParameter(new CodeSchema[] {new CodeSchema(classCode.getValue(),classCode.getSystem())}, "or");

			CodeQueryParameter xdsTypeCode = null;
			if (typeCode != null)
				xdsTypeCode = new CodeQueryParameter(new CodeSchema[] {new CodeSchema(typeCode.getValue(),typeCode.getSystem())}, "or");

			CodeQueryParameter xdsPracticeSettingCode = null;
			if (practiceSettingCode != null)
				xdsPracticeSettingCode = new CodeQueryParameter(new CodeSchema[] {new CodeSchema(practiceSettingCode.getValue(), practiceSettingCode.getSystem())}, "or");

			DateTimeRange xdsStartTime = null;
			DateTimeRange xdsStopTime = null;
			if (startStopTime != null)
			{
				// Overlap logic: a document matches when its serviceStartTime is at or before the
				// period's upper bound and its serviceStopTime is at or after the lower bound.
				xdsStartTime = new DateTimeRange((Date) null, startStopTime.getUpperBoundAsInstant());
				xdsStopTime = new DateTimeRange(startStopTime.getLowerBoundAsInstant(), (Date) null);
			}

			CodeQueryParameter xdsFacilityTypeCode = null;
			if (facilityTypeCode != null)
				xdsFacilityTypeCode = new CodeQueryParameter(new CodeSchema[] {new CodeSchema(facilityTypeCode.getValue(),facilityTypeCode.getSystem())}, "or");

			CodeQueryParameter xdsEventCodes = null;

			if (eventCodes != null)
			{
				// Each OR group becomes one "or" CodeQueryParameter. The variable is overwritten
				// on each pass, so with several AND groups only the last group reaches the query.
				List<TokenOrListParam> eventList = eventCodes.getValuesAsQueryTokens();
				for(TokenOrListParam event : eventList)
				{
					if (event.getValuesAsQueryTokens() != null)
					{
						List<CodeSchema> codeSchema = new ArrayList<CodeSchema>();
						for(TokenParam token : event.getValuesAsQueryTokens())
						{
							String xdsCode = token.getValue();
							String xdsSchema = token.getSystem();
							codeSchema.add(new CodeSchema(xdsCode,xdsSchema));
						}
						xdsEventCodes = new CodeQueryParameter(codeSchema.toArray(new CodeSchema[0]), "or");
					}
				}
			}

			CodeQueryParameter xdsConfidentialityCode = null;
			if (confidentialityCode != null)
				xdsConfidentialityCode = new CodeQueryParameter(new CodeSchema[] {new CodeSchema(confidentialityCode.getValue(), confidentialityCode.getSystem())}, "or");

			CodeQueryParameter xdsFormatCode = null;
			if (formatCode != null)
				xdsFormatCode = new CodeQueryParameter(new CodeSchema[] {new CodeSchema(formatCode.getValue(), formatCode.getSystem())}, "or");


			XdsAuditParameter audit = new XdsAuditParameter("MHDResponder",null,null,xdsPatientId);
			SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);
			XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint,log);

			final List<DocumentItem> documents;

			// With "related-id", every token value from all AND and OR groups is merged into one
			// flat array, and the query switches to findDocumentsByReferenceId. The three trailing
			// arguments stay null.
			if (referenceIDs != null)
			{
				List<String> xdsReferenceIdList = new ArrayList<String>();
				List<TokenOrListParam> referenceIdList = referenceIDs.getValuesAsQueryTokens();
				for(TokenOrListParam referenceId : referenceIdList)
				{
					if (referenceId.getValuesAsQueryTokens() != null)
					{
						for(TokenParam token : referenceId.getValuesAsQueryTokens())
							xdsReferenceIdList.add(token.getValue());
					}
				}

				documents = consumer.findDocumentsByReferenceId(audit, xdsPatientId, xdsReferenceIdList.toArray(new String[0]), xdsClassCode, xdsTypeCode, xdsPracticeSettingCode, xdsCreationTime, xdsStartTime, xdsStopTime, xdsFacilityTypeCode, xdsEventCodes, xdsConfidentialityCode, (xdsAuthor!=null) ? new String[] {xdsAuthor} : null, xdsFormatCode, xdsStatus, null, null, null);
			}
			else
			{
				documents = consumer.getDocumentsForPatient(audit, xdsPatientId, xdsClassCode, xdsTypeCode, xdsPracticeSettingCode, xdsCreationTime, xdsStartTime, xdsStopTime, xdsFacilityTypeCode, xdsEventCodes, xdsConfidentialityCode, (xdsAuthor!=null) ? new String[] {xdsAuthor} : null, xdsFormatCode, xdsStatus);
			}

			// The documents are already fetched, so size() is exact. The provider captures log,
			// logFile and the mapper inputs, and is used after this method has returned.
			return new IBundleProvider() {

				@Override
				public Integer size() {
					return documents.size();
				}

				@Override
				public Integer preferredPageSize() {
					return 10;
				}

				// Maps only the requested slice. The upper index is clamped: a request for 10 to
				// 20 with 13 documents maps indices 10, 11 and 12.
				public List<IBaseResource> getResources(int theFromIndex, int theToIndex) {

					FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);

					IParser jsonParser = ctx.newJsonParser();
					jsonParser.setPrettyPrint(true);

					int end = Math.min(theToIndex,documents.size());
					List<IBaseResource> resources = new ArrayList<IBaseResource>();

					// The mapper is rebuilt on each page call and gets the Patient id resolved
					// during the search.
					DocumentMetadataFHIRMapper mapper = new DocumentMetadataFHIRMapper(localXdsDomain, publicRetrieveBaseUrl, patientResource);

					try
					{
						for (int i = theFromIndex; i < end; i++)
						{
							DocumentReference ref = mapper.toDocumentReference(documents.get(i));
							resources.add(ref);

							// Errors while logging one resource are caught per item, so a failing
							// log or file write never drops that resource from the page.
							try
							{
								log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(ref).getBytes(), "FHIR Response"));

								//Logging
								try (FileOutputStream logOut = new FileOutputStream(logFile, true))
								{
									logOut.write(jsonParser.encodeResourceToString(ref).getBytes());
								}
							}
							catch (Exception e)
							{
								//prevent exception if file is not writable
								e.printStackTrace();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// Mapping failures end the page with InternalErrorException, so the server
						// returns an error rather than a partial page.
						throw new InternalErrorException(e);
					}

					return resources;
				}

				@Override
				public InstantDt getPublished() {
					return new InstantDt();
				}

				@Override
				public String getUuid() {
					// A new random UUID is produced on every call, so repeated calls return
					// different values.
					return UUID.randomUUID().toString();
				}
			};

		} catch (Exception e)
		{
			throw new InternalErrorException(e);
		}
		finally
		{
			closeLog(fout);
		}
	}

	/**
	 * Closes the trace stream if one was opened, and only prints errors, so cleanup never replaces
	 * the method's real result or exception.
	 */
	private static void closeLog(FileOutputStream out)
	{
		if (out == null)
			return;
		try
		{
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public Class<? extends IBaseResource> getResourceType() {
		return DocumentReference.class;
	}


	/**
	 * Standalone example of calling the $retrieve operation on a Binary instance over HTTP GET
	 * with a "repository" parameter, then taking the first Binary from the response Parameters. If
	 * the URL yields no base URL, a placeholder base URL is used instead.
	 */
	public static void main(String[] args) {
		String x = "http://portal.example:8081/MHDFhir/fhir/responder";
		UriDt uri = new UriDt(x);
		IdDt uriResource = new IdDt(uri);
		String baseURL = uriResource.getBaseUrl();
		if ((baseURL == null) || (baseURL.length() == 0))
			baseURL = "http://host:port/MHD/fhir/responder";

		FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);
		GenericClient iclient = (GenericClient)ctx.newRestfulGenericClient(baseURL);
		iclient.setPrettyPrint(true);
		iclient.setLogRequestAndResponse(true);

		Parameters inParams = new Parameters();
		inParams.addParameter().setName("repository").setValue(new StringDt("1.2.276.0.76.3.1.254.12.3.2.5"));

		Binary binResource = new Binary();
		binResource.setId("1.2.40.0.13.1.1.170527421.20170523120824133.34865");
		new ResourceReferenceDt(binResource);

		Parameters outParams = iclient.operation()
				.onInstance(new IdDt("Binary","1.2.40.0.13.1.1.170527421.20170523120824133.34865"))
				.named("$retrieve")
				.withParameters(inParams)
				.useHttpGet()
				.execute();

		Binary binary = (Binary)outParams.getAllPopulatedChildElementsOfType(Binary.class).get(0);
		byte[] content = binary.getContent();
	}
}
