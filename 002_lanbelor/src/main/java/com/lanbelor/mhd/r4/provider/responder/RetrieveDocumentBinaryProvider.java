/*
 * Serves FHIR Binary reads by turning a resource id and the optional _home and _repository query
 * parameters into an XDS or XCA document retrieve. The public read cleans up the id: it strips the
 * Binary/ prefix, optionally Base64-decodes the id and both parameters, removes urn prefixes and
 * URL-decodes the result. With _home or _repository present it retrieves directly. Otherwise it
 * queries the registry for the document's metadata, checks its status and the Accept header, and
 * then retrieves using the registry's values. The private retrieveDocument picks an XCA or XDS.b
 * endpoint and copies the returned stream into a Binary. Per-request configuration is written into
 * the inherited cfg field before any other step reads it.
 */
package com.lanbelor.mhd.r4.provider.responder;

import ca.uhn.fhir.rest.annotation.IdParam;
import ca.uhn.fhir.rest.annotation.Read;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;
import ca.uhn.fhir.rest.server.exceptions.InvalidRequestException;
import ca.uhn.fhir.rest.server.exceptions.ResourceGoneException;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.xds.XdsRepositoryResource;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.fhir.r4.mapper.MetadataUtil;
import com.lanbelor.xds.io.XcaEndpoint;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentResponse;
import com.lanbelor.xds.metadata.MimeType;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.r4.model.Binary;
import org.hl7.fhir.r4.model.IdType;
import org.hl7.fhir.r4.model.StringType;
import org.w3c.dom.Element;

/**
 * MHD FHIR retrieveDocument implementation class. Loads the requested document
 * using the XDS retrieve service. Leverages the SusiUtil to obtain logging and
 * configuration for the provider.
 * 
 */
public class RetrieveDocumentBinaryProvider extends MHDResponderBase implements IResourceProvider {

	/**
	 * These prefixes are stripped from incoming ids, added back when querying by UUID, and added
	 * to a home id on the second community lookup.
	 */
	private static final String OID_URN_OID = "urn:oid:";
	private static final String OID_URN_UUID = "urn:uuid:";

	/**
	 * The body is empty, so any setup comes from the MHDResponderBase constructor that runs
	 * implicitly.
	 */
	public RetrieveDocumentBinaryProvider() throws CodeSystemException {
	}

	/**
	 * Retrieve document based on resource id.
	 * 
	 * @param theId
	 *            the resource id to load
	 * @param httpRequest
	 *            the current http request
	 * @param httpResponse
	 *            the current response
	 * @return the Binary
	 */
	@Read
	public Binary retrieveDocument(@IdParam IdType theId, HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) throws Exception {

		// This log part is ended by stopActPart in the finally block, so every exit path, thrown
		// or returned, closes it.
		STLSoap log = SusiUtil.getSTL("MHD retrieveDocument", httpRequest);

		try {

			// The workflow is chosen by whether these are non-null, not by whether they are empty,
			// so an empty _home still counts as present.
			String homeCommunityId = httpRequest.getParameter("_home");
			String repositoryId = httpRequest.getParameter("_repository");

			// This must run before anything reads this.cfg, because every later config check and
			// the private retrieve use the value stored here.
			this.cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);

			String id = theId.getValue();

			// HAPI turns InvalidRequestException into a 400 response.
			if (id == null) {
				throw new InvalidRequestException("Cannot get Binary, resourceID is null!");
			}

			log.debug("resourceId: " + id);

			// Removes every occurrence of "Binary/", so "Binary/abc" becomes "abc".
			id = id.replace("Binary/", "");

			// Invalid Base64 makes the decoder throw IllegalArgumentException, which the Throwable
			// handler turns into an InternalErrorException. Empty parameters are left undecoded.
			if (this.cfg.isBase64RetrieveValues()) {
				log.trace("Base64 encoded retrieve values enabled - decoding");

				log.debug("decoding resource id: " + id);

				id = new String(Base64.getDecoder().decode(id), StandardCharsets.UTF_8);

				if (homeCommunityId != null && !homeCommunityId.isEmpty()) {
					log.trace("Base64 encoded retrieve values enabled - decoding homeCommunityId");

					homeCommunityId = new String(Base64.getDecoder().decode(homeCommunityId), StandardCharsets.UTF_8);
				}

				if (repositoryId != null && !repositoryId.isEmpty()) {
					log.trace("Base64 encoded retrieve values enabled - decoding repositoryId");

					repositoryId = new String(Base64.getDecoder().decode(repositoryId), StandardCharsets.UTF_8);
				}

			}

			// Prefixes are removed after Base64 decoding because the decoded text may carry them,
			// and replace strips them anywhere in the string. URL decoding then turns, for
			// example, "a%20b" into "a b".
			id = id.replace(OID_URN_OID, "").replace(OID_URN_UUID, "");
			id = URLDecoder.decode(id, "UTF-8");

			log.debug("id to retrieve: " + id);

			// The flags are captured here because the enforcement branch below may clear them
			// together with the values.
			boolean hasHomeRqParam = (homeCommunityId != null);
			boolean hasRepoIdParam = (repositoryId != null);

			/*
			 * When XDS attributes are enforced, the request parameters are ignored and the
			 * values are taken from the registry metadata instead.
			 */
			if (hasRepoIdParam && this.cfg.isEnforceXdsAttributesForRetrieve()) {
				// This is reached only when _repository was sent. A request carrying _home without
				// _repository keeps its home flag and is rejected below for the missing
				// repositoryId.
				log.warn("isEnforceXdsAttributesForRetrieve=true - setting repositoryId and homeCommunityId to null");

				repositoryId = null;
				homeCommunityId = null;
				hasHomeRqParam = false;
				hasRepoIdParam = false;
			}

			/* Strip a remaining urn:uuid/urn:oid prefix and detect whether the ID is a UUID */
			log.trace("Checking if ID needs cleaning up");

			boolean isUUID;

			// Because prefixes were already removed before URL decoding, these branches fire only
			// when decoding itself produced a prefix, as "urn%3Auuid%3A..." would. Otherwise
			// MetadataUtil decides whether the id is a UUID.
			if (id.startsWith(OID_URN_OID)) {
				isUUID = false;
				id = id.substring(OID_URN_OID.length());
			} else if (id.startsWith(OID_URN_UUID)) {
				isUUID = true;
				id = id.substring(OID_URN_UUID.length());
			} else {
				// Check to see if UUID is in a valid format
				isUUID = MetadataUtil.isValidUUID(id);
			}

			log.trace("ID is cleaned and isUUID: " + isUUID);

			// The assertion and the audit parameter are built once and reused by the registry
			// query and by whichever retrieve endpoint is chosen.
			Element[] assertionElement = getAssertion(httpRequest, log);
			XdsAuditParameter audit = buildXdsAudit(assertionElement, log, Collections.EMPTY_LIST, true);

			String repoId = null;
			String home = null;

			// Has Home RequestParam
			{
				/*
				 * With a home parameter the document is retrieved directly, without any
				 * registry query; a repositoryId is required as well.
				 */
				if (hasHomeRqParam) {
					log.debug("Has home parameter, skipping any queries and just trying the direct retrieve");

					// The home path needs both values, so _home without _repository is rejected.
					if (repositoryId == null) {
						throw new InvalidRequestException(
								"missing required parameters for this workflow - must have an id and repositoryId");
					}

					// This direct path skips the registry, so the deprecated-status and Accept
					// header checks below never apply to it.
					return retrieveDocument(id, repositoryId, homeCommunityId, assertionElement, hasHomeRqParam, audit,
							log, this.cfg);
				}

				/*
				 * If we received a repositoryId, it's used to retrieve the document directly
				 * from the local retrieve configuration.
				 */
				if (hasRepoIdParam) {
					log.debug("repositoryId parameter specified, will retrieve the document");

					// Passing a null home with false makes the private method use the configured
					// XDS retrieve endpoint or the local community's repository.
					return retrieveDocument(id, repositoryId, null, assertionElement, false, audit, log, this.cfg);
				}
			}

			/*
			 * Continue with the normal flow of getting the Document based on UUID or
			 * uniqueID and then validating the accept header
			 */
			List<DocumentItem> documentItems = null;

			// The metadata query goes to the configured query endpoint, which is separate from the
			// endpoint used for the retrieve itself.
			SoapEndpoint soapEndpoint = new XdsB12Endpoint(this.cfg.getXdsQueryEndpoint(), assertionElement);
			XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);

			if (isUUID) {
				// A UUID goes in the first array with urn:uuid: restored. Any other id is sent as
				// is in the second array.
				documentItems = consumer.getDocuments(audit, new String[] { OID_URN_UUID + id }, null, null);
			} else {
				documentItems = consumer.getDocuments(audit, null, new String[] { id }, null);
			}

			if (documentItems == null || documentItems.isEmpty()) {
				log.warn("No document found for id: " + id);
				throw new ResourceNotFoundException("No document found for id: " + id);
			}

			log.debug("Found " + documentItems.size() + " documents - only processing first");

			DocumentItem docItem = documentItems.get(0);

			// A deprecated document gets 410 Gone unless the configuration allows it. Any other
			// status passes this check.
			if (docItem.getDocumentStatus().equals("urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated")) {
				log.warn("Document is deprecated");

				if (!this.cfg.isAllowRetrievalOfDeprecateDocuments()) {
					log.warn("Retrieval of deprecated documents is not allowed - returning GONE");
					throw new ResourceGoneException("Document is deprecated");
				}
			}

			log.trace("Document has Approved status - continuing");

			// The check applies only when an Accept header exists and contains no "*". It compares
			// whole strings ignoring case, so "APPLICATION/PDF" matches "application/pdf", while
			// "application/pdf, text/xml" or a header with a q parameter fails.
			if (this.cfg.isEnforceMimeType()) {
				String acceptHeader = httpRequest.getHeader("Accept");

				if (acceptHeader != null && !acceptHeader.contains("*")) {
					log.info("Validating Accept Header against Document MimeType");

					MimeType mimeType = docItem.getMimeType();
					String mimeTypeString = mimeType.getMimeType();

					if (!acceptHeader.equalsIgnoreCase(mimeTypeString)) {
						log.warn("Accept header does not match MimeType");
						throw new InvalidRequestException("Accept header does not match MimeType");
					}

					log.info("Accept and MimeType match - continuing");
				}
			} else {
				log.info(
						"EnforceMineType is disabled, ignoring mimeType check against Accept HttpHeader - continuing");
			}

			log.debug("All looks good from the provided params and XDS metadata - performing retrieve");

			// Registry metadata replaces the request values here. hasHomeRqParam is always false
			// on this path, so any home id from the metadata is only set on the request item and
			// never selects an XCA endpoint.
			id = docItem.getUniqueID();
			repoId = docItem.getRepositoryUniqueID();
			home = docItem.getHomeCommunityID();

			return retrieveDocument(id, repoId, home, assertionElement, hasHomeRqParam, audit, log, this.cfg);

		} catch (InvalidRequestException e) {
			// These exceptions are logged and rethrown unchanged so HAPI keeps their HTTP status.
			// Any other Throwable is wrapped as an InternalErrorException, which HAPI returns as a
			// 500.
			log.addException(STLLevel.ERROR, new STLException(e));
			throw e;
		} catch (ResourceNotFoundException e) {
			log.addException(STLLevel.ERROR, new STLException(e));
			throw e;
		} catch (ResourceGoneException e) {
			log.addException(STLLevel.ERROR, new STLException(e));
			throw e;
		} catch (Throwable e) {
			log.addException(STLLevel.ERROR, new STLException(e));
			throw new InternalErrorException(e);
		} finally {

			log.stopActPart();
		}
	}

	/**
	 * Retrieves a document via XDS.b or a XCA endpoint depending on the home
	 * community id
	 */
	private Binary retrieveDocument(String documentUniqueId, String repositoryUid, String homeCommunityId,
			Element[] assertionElement, boolean hasHomeRqParam, XdsAuditParameter audit, STLSoap stl,
			FHIRResponderServiceCfg cfg) throws SException {
		try {

			// This opens a nested log part that the finally block below ends, separate from the
			// caller's part.
			stl.startPart(this.getClass(), "retrieveDocument");

			// The request item carries only the unique id and repository id, plus the home id when
			// it is non-empty.
			DocumentItem documentItem = new DocumentItem(null);
			documentItem.setUniqueID(documentUniqueId);
			documentItem.setRepositoryUniqueID(repositoryUid);

			if (homeCommunityId != null && !homeCommunityId.isEmpty()) {
				documentItem.setHomeCommunityID(homeCommunityId);
			}

			SoapEndpoint soapEndpoint = null;
			// The local community is read up front but used only on the XDS path when no MHD
			// retrieve endpoint is configured.
			Community localCommunity = cfg.getCommunities().localCommunity();

			if (hasHomeRqParam) {
				// check if we have a XCA endpoint configured for home id
				stl.debug("Obtaining community based on home parameter");

				Community community = null;

				// The lookup is tried first with the raw id and then with urn:oid: prepended, for
				// example "1.2.3" and then "urn:oid:1.2.3". If both fail, the first failure is
				// logged and the request is rejected.
				try {
					community = cfg.filter().communities().communityNN(homeCommunityId);
				} catch (Exception e) {
					try {
						community = cfg.filter().communities().communityNN(OID_URN_OID + homeCommunityId);
					} catch (Exception e1) {
						// log and report as invalid request
						stl.error(new SException(SExceptionInfo.UnableToLocateCommunityForID, e.getMessage(), e));
						throw new InvalidRequestException("Unable to locate community for id:" + homeCommunityId);
					}
				}

				WSE repository = community.xcaRspRetrieveWSE();

				stl.trace("Obtained xcaRspRetrieveWSE: " + repository);

				// The XCA endpoint is built with the matched community's own id alongside its
				// retrieve WSE.
				soapEndpoint = new XcaEndpoint(repository, assertionElement, community.communityID());
			} else {
				// if no endpoint is configured for retrieve, we need to use xds retrieve
				// if xds retrieve configured for mhd, use that
				if (cfg.getXdsRetrieveEndpoint() != null) {
					stl.debug("Using XdsRetrieveEndpoint defined in MHD configuration");
					soapEndpoint = new XdsB12Endpoint(cfg.getXdsRetrieveEndpoint(), assertionElement);
				}
				// else we need to grab xds.b repository for local community
				else {
					stl.trace("Obtaining local community");

					if (localCommunity == null) {
						throw new InvalidRequestException("No local community condifigured");
					}

					stl.trace("Obtaining xds repository configuration with repoId: " + repositoryUid);
					XdsRepositoryResource repository = localCommunity.repository(repositoryUid);

					if (repository == null) {
						stl.error(new SException(SExceptionInfoXDS.NoXdsRepositoryForLocalCommunity, "retrieveDocument"));
						throw new InvalidRequestException("No XdsRepository for local community: " + repositoryUid);
					}

					stl.trace("Obtained XdsRepositoryResource retrieveWSE: " + repository.getRetrieveDocumentEndpoint());

					soapEndpoint = new XdsB12Endpoint(repository.getRetrieveDocumentEndpoint(), assertionElement);
				}
			}

			XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, stl);

			// The outgoing document item is written to the trace log before the SOAP call.
			stl.addContent(STLLevel.TRACE, new STLContentString(documentItem.toString(), "DM"));

			DocumentResponse retrievedDoc = consumer.retrieveDocument(documentItem, audit, stl);

			Binary bin = new Binary();

			// The whole document is read into memory. The content type comes from the retrieve
			// response, not from the registry metadata.
			bin.setContent(getBytes(retrievedDoc.getDocumentStream()));
			bin.setContentType(retrievedDoc.getMimeType());

			return bin;

		} catch (InvalidRequestException e) {
			// InvalidRequestException is passed through so the client still sees a request error.
			// Every other failure becomes InternalErrorException.
			throw e;
		} catch (IOException e) {
			throw new InternalErrorException(e);
		} catch (Exception e) {
			throw new InternalErrorException(e);
		} finally {
			stl.stopActPart();
		}
	}

	/**
	 * Reads in 64 KiB chunks until read returns -1, so an empty stream yields an empty array.
	 * Memory use grows with the document's size.
	 */
	private byte[] getBytes(InputStream in) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] buffer = new byte[64 * 1024];
		int bytes = 0;
		while ((bytes = in.read(buffer)) != -1) {

			out.write(buffer, 0, bytes);
		}
		out.close();

		return out.toByteArray();
	}

	/**
	 * Retrieve parameter value
	 */
	private String getParameterValue(StringType value) {
		// Unwraps a StringType and returns null, rather than throwing, when it is null.
		if (value != null)
			return value.getValue();

		return null;
	}

	@Override
	public Class<? extends IBaseResource> getResourceType() {
		// HAPI uses this to route Binary reads to the @Read method above.
		return Binary.class;
	}
}
