/*
 * Serves FHIR DSTU3 DocumentReference read and search requests by turning them into XDS registry
 * stored queries over SOAP, resolving the patient through a PDQm endpoint and mapping the returned
 * document metadata to DocumentReference resources. A read looks up one registry entry by unique
 * ID (an OID) or entryUUID, and a search converts the optional FHIR parameters into XDS query
 * parameters and returns a bundle whose entries are mapped page by page. Both take domain and
 * endpoint settings from the per-request service configuration and write the query and mapped
 * responses to a transaction log that they commit when they finish or fail. main is a standalone
 * client call of the $retrieve operation on a Binary instance.
 */
package com.lanbelor.mhd.dstu3.provider;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.model.primitive.IdDt;
import ca.uhn.fhir.model.primitive.InstantDt;
import ca.uhn.fhir.model.primitive.UriDt;
import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.annotation.IdParam;
import ca.uhn.fhir.rest.annotation.OptionalParam;
import ca.uhn.fhir.rest.annotation.Read;
import ca.uhn.fhir.rest.annotation.Search;
import ca.uhn.fhir.rest.client.GenericClient;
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
import com.lanbelor.mhd.dstu3.mapper.DocumentMetadataFHIRMapper;
import com.lanbelor.mhd.dstu3.mapper.MetadataUtil;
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
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;
import com.lanbelor.xds.query.stored.parameter.CodeQueryParameter;
import com.lanbelor.xds.query.stored.parameter.CodeSchema;
import com.lanbelor.xds.query.stored.parameter.DateTimeRange;
import com.lanbelor.xds.util.OIDFactory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.dstu3.model.Base64BinaryType;
import org.hl7.fhir.dstu3.model.Binary;
import org.hl7.fhir.dstu3.model.DocumentReference;
import org.hl7.fhir.dstu3.model.Enumerations;
import org.hl7.fhir.dstu3.model.IdType;
import org.hl7.fhir.dstu3.model.Parameters;
import org.hl7.fhir.dstu3.model.Patient;
import org.hl7.fhir.dstu3.model.Reference;
import org.hl7.fhir.dstu3.model.StringType;
import org.hl7.fhir.exceptions.FHIRException;
import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.instance.model.api.IIdType;

/**
 * Keeps no fields, so every request builds its own configuration lookups, SOAP consumer, PDQm
 * requestor and log.
 */
public class FindDocumentReferenceProvider implements IResourceProvider
{

	/**
	 * Strips any type or urn:uuid: prefix from the id, queries the registry by unique ID or
	 * entryUUID, resolves the patient of the first match over PDQm and maps that match to a
	 * DocumentReference. A null id, an id in neither format or an empty result ends in a plain
	 * Exception.
	 */
	@Read()
	public DocumentReference readDocumentReference(@IdParam IdType theId, HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws Exception
	{

		STLSoap log = SusiUtil.getSTL("readDocumentReference", httpRequest);
		try
		{
			if (httpRequest.getQueryString() != null)
			{
				log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"),
						"FHIR dstu3 query"));
			}

			String resourceId = theId.getValue();
			if (resourceId == null)
				throw new Exception("Cannot get DocumentReference, resourceID is null!");
			// Example: "DocumentReference/urn:uuid:1a2b..." becomes "1a2b...", leaving a bare
			// value that the format checks below can classify.
			resourceId = resourceId.replace("DocumentReference/", "");
			resourceId = resourceId.replaceAll("urn:uuid:", "");

			// If a value passes both checks, the unique-ID branch below wins because it is tested
			// first.
			boolean isUniqueID = OIDFactory.getInstance().isValidOID(resourceId);
			boolean isUUID = MetadataUtil.isValidUUID(resourceId);
			if (!isUniqueID && !isUUID)
				throw new Exception("Cannot get DocumentReference, resourceID has a unknown format (" + resourceId + ")!");

			FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);
			String localXdsDomain = cfg.getXdsDomain().domain();
			String pdqMBaseUrl = cfg.getPdqMdstu3Url().url();
			String publicRetrieveBaseUrl = cfg.getPublicRetrieveBaseUrl().url();

			SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);
			XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);
			XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", null, null, resourceId);

			List<DocumentItem> documentItems = null;
			// A unique ID goes in the third argument, while an entryUUID goes in the second with
			// its urn:uuid: prefix restored.
			if (isUniqueID)
				documentItems = consumer.getDocuments(audit, null, new String[] { resourceId }, null);
			else if (isUUID)
				documentItems = consumer.getDocuments(audit, new String[] { "urn:uuid:" + resourceId }, null, null);

			// Only the first item is mapped when the registry returns more than one.
			if (documentItems == null || documentItems.size() == 0)
				throw new Exception("DocumentReference " + resourceId + " not found!");

			// The patient ID is split as a CX string. Example: "4711^^^&1.2.3&ISO" gives
			// identifier "4711" (before the first '^') and domain "1.2.3" (between the first and
			// last '&'). An ID without '^' or with fewer than two '&' makes substring throw.
			String patientID = documentItems.get(0).getPatientID();
			String patientIdentifier = patientID.substring(0, patientID.indexOf("^"));
			String patientDomain = patientID.substring(patientID.indexOf("&") + 1, patientID.lastIndexOf("&"));
			
			// The returned Patient's id element becomes the subject reference that the mapper
			// writes into the resource.
			Patient patient = new PatientRequestor(pdqMBaseUrl, log).queryPatient(patientDomain, patientIdentifier);

			DocumentMetadataFHIRMapper mapper = new DocumentMetadataFHIRMapper(localXdsDomain, publicRetrieveBaseUrl,
					patient.getIdElement(), log);
			DocumentReference ref = mapper.toDocumentReference(documentItems.get(0));

			// The pretty-printed JSON is built only for the debug log; the returned object is the
			// same ref.
			FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
			IParser jsonParser = ctx.newJsonParser();
			jsonParser.setPrettyPrint(true);
			log.addContent(STLLevel.DEBUG,
					new STLContentByteArray(jsonParser.encodeResourceToString(ref).getBytes(), "FHIR dstu3  response"));

			return ref;
		}
		finally
		{
			// Committing in finally writes the log even when a step above throws.
			log.commit();
		}
	}

	/**
	 * Requires 'patient' or 'patient.identifier'; when both are given, the identifier is used.
	 * Every other parameter narrows the XDS query only when present, and any failure before the
	 * bundle is built is logged, committed and rethrown as InternalErrorException.
	 */
	@Search()
	public IBundleProvider findDocumentReference(@OptionalParam(name = "patient") ReferenceParam patientReference,
			@OptionalParam(name = "patient.identifier") TokenParam patientIdentifier,
			@OptionalParam(name = "indexed") DateRangeParam creationTime, 
			@OptionalParam(name = "author.given") StringParam authorGivenName,
			@OptionalParam(name = "author.family") StringParam authorFamiliyName, 
			@OptionalParam(name = "status") TokenParam status,
			@OptionalParam(name = "class") TokenParam classCode, 
			@OptionalParam(name = "type") TokenParam typeCode,
			@OptionalParam(name = "setting") TokenParam practiceSettingCode, 
			@OptionalParam(name = "period") DateRangeParam startStopTime,
			@OptionalParam(name = "facility") TokenParam facilityTypeCode, 
			@OptionalParam(name = "event") TokenAndListParam eventCodes,
			@OptionalParam(name = "securitylabel") TokenParam confidentialityCode, 
			@OptionalParam(name = "format") TokenParam formatCode,
			@OptionalParam(name = "related-id") TokenAndListParam referenceIDs, 
			HttpServletRequest httpRequest, HttpServletResponse httpResponse)
	{
		// Declared outside the try so the catch block can commit the log; the final copy below is
		// what the anonymous bundle provider captures.
		STLSoap stlLog = null;
		try
		{
			final STLSoap log = SusiUtil.getSTL("findDocumentReference", httpRequest);
			stlLog = log;
			if (httpRequest.getQueryString() != null)
			{
				log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"),
						"FHIR dstu3 query"));
			}

			if (patientReference == null && patientIdentifier == null)
				throw new Exception(
						"No search parameter 'patient' or 'patient.identifier' provided!");

			FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);
			final String localXdsDomain = cfg.getXdsDomain().domain();
			final String pdqMBaseUrl = cfg.getPdqMdstu3Url().url();
			final String publicRetrieveBaseUrl = cfg.getPublicRetrieveBaseUrl().url();

			FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);

			String xdsPatientId = null;
			Patient patient = null;
			// The identifier's system is the XDS domain OID and its value the patient ID. Example:
			// "urn:oid:1.2.3|4711" queries PDQm with domain "1.2.3" and id "4711".
			if (patientIdentifier != null)
			{
				String xdsId = patientIdentifier.getValue();
				if (xdsId == null || xdsId.length() == 0)
					throw new Exception("Parameter 'patient.identifier' has no value (xds patient id)!");
				String xdsDomain = patientIdentifier.getSystem();
				if (xdsDomain == null)
					throw new Exception("Parameter 'patient.identifier' has no system (xds domain)!");
				xdsDomain = xdsDomain.replace("urn:oid:", "");
				if (xdsDomain.length() == 0)
					throw new Exception("Parameter 'patient.identifier' system (xds domain) is empty!");
				patient = new PatientRequestor(pdqMBaseUrl, log).queryPatient(xdsDomain, xdsId);
				// The XDS patient ID for the local domain comes from the patient PDQm returned,
				// not from the request value.
				xdsPatientId = MetadataUtil.getXdsPatientID(localXdsDomain, patient);
			}
			else
			{
				String baseURL = patientReference.getBaseUrl();
				if (baseURL == null || baseURL.length() == 0)
					throw new Exception(
							"PatientReference baseURL is empty! I dont know to which endpoint i should do the PDQm to get the patient.");
				if (!baseURL.replaceAll("/+$", "").equals(pdqMBaseUrl.replaceAll("/+$", "")))
					throw new Exception("PatientReference baseURL does not match the configured PDQm endpoint!");
				patient = new PatientRequestor(baseURL, log).readPatient(patientReference.getValue());
				xdsPatientId = MetadataUtil.getXdsPatientID(localXdsDomain, patient);
			}
			final IIdType patientResource = patient.getIdElement();

			DateTimeRange xdsCreationTime = null;
			if (creationTime != null)
				xdsCreationTime = new DateTimeRange(creationTime.getLowerBoundAsInstant(), creationTime.getUpperBoundAsInstant());
			String xdsAuthor = null;
			// Builds an XCN-style author value with empty ID, family in the second component and
			// given name in the third. Example: family "Doe" and given "John" give
			// "^Doe^John^^^^^^"; family only gives "^Doe^^^^^^^".
			if (authorGivenName != null || authorFamiliyName != null)
			{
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
			// Defaults to every status; 'superseded' maps to Deprecated, 'current' to Approved,
			// and any other value keeps the default.
			String[] xdsStatus = Identifier.Status_All;
			if (status != null)
			{
				if (status.getValue().equals(Enumerations.DocumentReferenceStatus.SUPERSEDED.toCode()))
					xdsStatus = new String[] { "urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated" };
				else if (status.getValue().equals(Enumerations.DocumentReferenceStatus.CURRENT.toCode()))
					xdsStatus = new String[] { "urn:oasis:names:tc:ebxml-regrep:StatusType:Approved" };
			}
			// Single-token parameters each become one code/system pair in an "or" parameter, so
			// only one code per parameter is supported.
			CodeQueryParameter xdsClassCode = null;
			if (classCode != null)
				xdsClassCode = new CodeQueryParameter(
						new CodeSchema[] { new CodeSchema(classCode.getValue(), classCode.getSystem()) }, "or");
			CodeQueryParameter xdsTypeCode = null;
			if (typeCode != null)
				xdsTypeCode = new CodeQueryParameter(
						new CodeSchema[] { new CodeSchema(typeCode.getValue(), typeCode.getSystem()) }, "or");
			CodeQueryParameter xdsPracticeSettingCode = null;
			if (practiceSettingCode != null)
				xdsPracticeSettingCode = new CodeQueryParameter(
						new CodeSchema[] { new CodeSchema(practiceSettingCode.getValue(), practiceSettingCode.getSystem()) },
						"or");
			DateTimeRange xdsStartTime = null;
			DateTimeRange xdsStopTime = null;
			// Both bounds are crossed over: a document matches when its service started no later
			// than the period's upper bound and stopped no earlier than its lower bound.
			if (startStopTime != null)
			{
				xdsStartTime = new DateTimeRange((Date) null, startStopTime.getUpperBoundAsInstant());
				xdsStopTime = new DateTimeRange(startStopTime.getLowerBoundAsInstant(), (Date) null);
			}
			CodeQueryParameter xdsFacilityTypeCode = null;
			if (facilityTypeCode != null)
				xdsFacilityTypeCode = new CodeQueryParameter(
						new CodeSchema[] { new CodeSchema(facilityTypeCode.getValue(), facilityTypeCode.getSystem()) }, "or");
			CodeQueryParameter xdsEventCodes = null;
			// All tokens from every AND group and OR list are flattened into one "or" parameter,
			// so "event=a,b&event=c" matches documents with any of a, b or c.
			if (eventCodes != null)
			{
				List<TokenOrListParam> eventList = eventCodes.getValuesAsQueryTokens();
				List<CodeSchema> codeSchema = new ArrayList<CodeSchema>();
				for (TokenOrListParam event : eventList)
				{
					if (event.getValuesAsQueryTokens() != null)
					{
						for (TokenParam token : event.getValuesAsQueryTokens())
						{
							String xdsCode = token.getValue();
							String xdsSchema = token.getSystem();
							codeSchema.add(new CodeSchema(xdsCode, xdsSchema));
						}
					}
				}
				xdsEventCodes = new CodeQueryParameter(codeSchema.toArray(new CodeSchema[0]), "or");
			}

			CodeQueryParameter xdsConfidentialityCode = null;
			if (confidentialityCode != null)
				xdsConfidentialityCode = new CodeQueryParameter(
						new CodeSchema[] { new CodeSchema(confidentialityCode.getValue(), confidentialityCode.getSystem()) },
						"or");
			CodeQueryParameter xdsFormatCode = null;
			if (formatCode != null)
				xdsFormatCode = new CodeQueryParameter(
						new CodeSchema[] { new CodeSchema(formatCode.getValue(), formatCode.getSystem()) }, "or");

			// The audit record carries the XDS patient ID resolved above.
			XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", null, null, xdsPatientId);
			SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);
			XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);
			final List<DocumentItem> documents;
			// Related-id tokens are flattened the same way, keeping only their values; their
			// systems are dropped. With any related-id the reference-id query is used, otherwise
			// the plain per-patient query.
			if (referenceIDs != null)
			{
				List<String> xdsReferenceIdList = new ArrayList<String>();
				List<TokenOrListParam> referenceIdList = referenceIDs.getValuesAsQueryTokens();
				for (TokenOrListParam referenceId : referenceIdList)
				{
					if (referenceId.getValuesAsQueryTokens() != null)
					{
						for (TokenParam token : referenceId.getValuesAsQueryTokens())
						{
							xdsReferenceIdList.add(token.getValue());
						}
					}
				}
				documents = consumer.findDocumentsByReferenceId(audit, xdsPatientId, xdsReferenceIdList.toArray(new String[0]),
						xdsClassCode, xdsTypeCode, xdsPracticeSettingCode, xdsCreationTime, xdsStartTime, xdsStopTime,
						xdsFacilityTypeCode, xdsEventCodes, xdsConfidentialityCode,
						xdsAuthor != null ? new String[] { xdsAuthor } : null, xdsFormatCode, xdsStatus, null, null, null);
			}
			else
			{
				documents = consumer.getDocumentsForPatient(audit, xdsPatientId, xdsClassCode, xdsTypeCode, xdsPracticeSettingCode,
						xdsCreationTime, xdsStartTime, xdsStopTime, xdsFacilityTypeCode, xdsEventCodes, xdsConfidentialityCode,
						xdsAuthor != null ? new String[] { xdsAuthor } : null, xdsFormatCode, xdsStatus);
			}

			// Mapping to DocumentReference is deferred until the server asks for a page, so only
			// requested entries are converted.
			return new IBundleProvider()
			{

				@Override
				public Integer size()
				{
					return documents.size();
				}

				@Override
				public Integer preferredPageSize()
				{
					// Ten entries per page unless the client asks otherwise.
					return 10;
				}

				@Override
				public List<IBaseResource> getResources(int theFromIndex, int theToIndex)
				{
					FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
					IParser jsonParser = ctx.newJsonParser();
					jsonParser.setPrettyPrint(true);

					// Clamps the end index to the list size. Example: 25 documents and a request
					// for 20 to 30 maps entries 20 to 24.
					int end = Math.min(theToIndex, documents.size());
					List<IBaseResource> resources = new ArrayList<IBaseResource>();
					// A new mapper per page, built from values captured when the search ran.
					DocumentMetadataFHIRMapper mapper = new DocumentMetadataFHIRMapper(localXdsDomain, publicRetrieveBaseUrl,
							patientResource, log);
					try
					{
						for (int i = theFromIndex; i < end; i++)
						{
							DocumentReference ref = mapper.toDocumentReference(documents.get(i));
							resources.add(ref);
							
							// A failure to encode one resource for the log only prints a stack
							// trace and does not stop mapping.
							try
							{
								log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(ref).getBytes(), "FHIR dstu3 response"));	
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// A mapping failure aborts the whole page and reaches the client as an
						// internal server error.
						throw new InternalErrorException(e);
					}
					finally
					{
						try
						{
							// The log is committed after every page, so a bundle read in several
							// pages commits the same log more than once.
							log.commit();
						}
						catch (Exception e)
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
					// A fresh random UUID is returned on each call, so repeated calls on one
					// bundle give different values.
					return UUID.randomUUID().toString();
				}
			};
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Commits the log before rethrowing; a commit failure is only printed, so the original
			// exception is still what is thrown.
			if (stlLog != null)
			{
				try
				{
					stlLog.commit();
				}
				catch (Exception ce)
				{
					ce.printStackTrace();
				}
			}
			throw new InternalErrorException(e);
		}
	}

	/**
	 * Binds this provider to the DocumentReference resource type in the server.
	 */
	@Override
	public Class<? extends IBaseResource> getResourceType()
	{
		return DocumentReference.class;
	}

	/**
	 * Calls the $retrieve operation on a Binary instance through a HAPI generic client with
	 * request and response logging enabled.
	 */
	public static void main(String[] args) throws FHIRException
	{
		UriDt uri = new UriDt("http://mhd-portal.example:8081/MHDFhir/fhir/responder");
		IdDt uriResource = new IdDt(uri);
		String baseURL = uriResource.getBaseUrl();
		// Falls back to a placeholder base URL when none can be taken from the URI.
		if (baseURL == null || baseURL.length() == 0)
			baseURL = "http://host:port/MHD/fhir/responder";
		FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
		GenericClient iclient = (GenericClient)ctx.newRestfulGenericClient(baseURL);
		iclient.setPrettyPrint(true);
		iclient.setLogRequestAndResponse(true);
		
		Parameters inParams = new Parameters();
		// The repository OID is passed as the 'repository' input parameter of the operation.
		inParams.addParameter().setName("repository").setValue(new StringType("1.2.276.0.76.3.1.254.12.3.2.5"));

		Binary binResource = new Binary();
		binResource.setId("1.2.40.0.13.1.1.170527421.20170523120824133.34865");
		Reference reference = new Reference(binResource);
		
		// With useHttpGet the input parameters are sent in the query string of a GET instead of a
		// POST body.
		Parameters outParams = iclient.operation().onInstance(new IdType("Binary", "1.2.40.0.13.1.1.170527421.20170523120824133.34865"))
				.named("$retrieve").withParameters(inParams).useHttpGet().execute();

		Base64BinaryType binary = outParams.castToBase64Binary(new Base64BinaryType());
		byte[] byteContent = (byte[]) binary.getValue();
	}

}
