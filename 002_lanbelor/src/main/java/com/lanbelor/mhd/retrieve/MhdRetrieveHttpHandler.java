/*
 * Serves an MHD document retrieval over HTTP by turning a request for a document id into an XDS
 * retrieve and writing the returned bytes as the response body. classLoaded reads endpoints,
 * communities and assertion settings once from the handler configuration. execute parses each
 * request's id and its optional home and repository parameters. With a home parameter it retrieves
 * directly through that community. Without one it first queries the registry for metadata, checks
 * deprecation and the Accept header, then retrieves. retrieveDocument chooses the endpoint,
 * performs the call and writes the response.
 */
package com.lanbelor.mhd.retrieve;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.xds.XdsRepositoryResource;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.http.SusiHttpTransactionInstance;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLContentString;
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
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPException;

import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Element;

public class MhdRetrieveHttpHandler extends SusiHandlerExecutionCallBack<SusiHttpTransactionInstance> {

	/**
	 * Registry query endpoint that execute uses to look up document metadata when the request has
	 * no home parameter.
	 */
	private WSE xdsQueryEndpoint;
	/**
	 * Optional; it stays null when not configured, and retrieveDocument then falls back to the
	 * local community's repository.
	 */
	private WSE xdsRetrieveEndpoint;
	private Communities communities;

	private boolean isAssertionRequired;
	private String tokenIssuer;
	/**
	 * Defaults to false, so deprecated documents get 410 Gone unless configuration enables them.
	 */
	private boolean allowRetrievalOfDeprecateDocuments = false;


	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();

		// A missing xdsQuery lets the CodeSystemException escape classLoaded, while a missing
		// xdsRetrieve is only printed and leaves the field null.
		this.xdsQueryEndpoint = (WSE)this.handler().filter().resolveHierarchical("xdsQuery");
		try {
			this.xdsRetrieveEndpoint = (WSE)this.handler().filter().resolveHierarchical("xdsRetrieve");
		}catch(CodeSystemException e) {
			System.out.println("No XdsRetrieveEndpoint specified, will default to communities");
		}

		this.communities = this.handler().filter().communities();

		this.isAssertionRequired = this.handler().getAttrValBool("isAssertionRequired");
		this.tokenIssuer = this.handler().getAttrVal("tokenIssuer");
		// Requiring an assertion without an issuer fails at load time rather than on the first
		// request.
		if (isAssertionRequired && this.tokenIssuer == null) {
			throw new CodeSystemException("Token issuer is required when assertion is required");
		}

		allowRetrievalOfDeprecateDocuments = this.handler().getAttrValBool("allowRetrievalOfDeprecateDocuments",false);

	}

	@Override
	public HandlerTerminationCondition execute(SusiHttpTransactionInstance trans) throws SException {

		// These are filled either from request parameters (home workflow) or from registry
		// metadata, then passed to retrieveDocument.
		String docUid = null;
		String repoId = null;
		String homeCommunityId = null;

		try {
			trans.stl().startPart(this.getClass(), "queryDocument");

			String requestUri = trans.data().httpRq().getRequestURI();

			// The id is the last path segment, logged raw and then URL-decoded. For example, a
			// path ending "/urn%3Aoid%3A1.2.3" yields "urn:oid:1.2.3".
			String id = requestUri.substring(requestUri.lastIndexOf('/') + 1);
			trans.stl().info("Found id:" + id);
			id = URLDecoder.decode(id, "UTF-8");

			boolean hasHomeRqParam = false;
			// At most one home value is accepted, and repeating it gives 400. If home is present,
			// the direct-retrieve branch below is used.
			String[] homeIdArray = trans.data().httpRq().getParameterValues("home");
			if (homeIdArray != null) {
				if (homeIdArray.length > 1) {
					trans.stl().error("Only one 'home' identifier can be in the request");
					trans.data().httpRsp().setStatus(HttpServletResponse.SC_BAD_REQUEST);
					return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
				}

				homeCommunityId = homeIdArray[0];
				homeCommunityId = URLDecoder.decode(homeCommunityId, "UTF-8");

				trans.stl().debug("Found home: " + homeCommunityId);
				hasHomeRqParam = true;
			}

			trans.stl().trace("Checking if ID needs cleaning up");
			boolean isUUID;
			// The prefix decides the id type. "urn:oid:1.2.3" becomes "1.2.3" with isUUID false,
			// "urn:uuid:abc" becomes "abc" with isUUID true, and an unprefixed id is classed by
			// MetadataUtil.isValidUUID.
			if (id.startsWith("urn:oid:")) {
				isUUID = false;
				id = id.substring("urn:oid:".length());
			} else if (id.startsWith("urn:uuid:")) {
				isUUID = true;
				id = id.substring("urn:uuid:".length());
			} else {
				isUUID = MetadataUtil.isValidUUID(id);
			}
			trans.stl().trace("ID is cleaned and isUUID: " + isUUID);

			// The result may be null or empty when no assertion is sent. It is passed on to every
			// endpoint built below.
			Element[] assertionElement = SusiUtil.getAssertion(this.isAssertionRequired, this.tokenIssuer, trans.data().httpRq(), trans.stl());

			String user_id = null;
			String user_name = null;
			if (assertionElement != null && assertionElement.length > 0) {
				Assertion assertion = (Assertion)SAML2Utilities.fromElement(assertionElement[0]);
				String username = SAML2Utilities.getXSPASubject(assertion);
				String role = SAML2Utilities.getRole(assertion);
				String organization = SAML2Utilities.getOrganization(assertion);
		        String issuer = (assertion.getIssuer() != null) ? assertion.getIssuer().getValue() : "urn:visuapps:sts";

				// The audit user id has the form subject<role^organization@issuer>. For example,
				// alice, nurse, org1 and urn:x give "alice<nurse^org1@urn:x>". Without an
				// assertion both user fields stay null.
				user_id = username + "<" + role +"^" + organization + "@" + issuer + ">";
				user_name = username;
			}

			XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", user_id, user_name, null);

			// The direct branch makes no registry query, so the deprecation and Accept checks
			// below are not applied. A repository value is required, at most once.
			if (hasHomeRqParam) {
				trans.stl().debug("Has home paramter, skipping any queries and just trying the direct retrieve");

				String[] repoIdArr = trans.data().httpRq().getParameterValues("repository");
				if (repoIdArr != null) {
					if (repoIdArr.length > 1) {
						trans.stl().error("Only one 'repoId' identifier can be in the request");
						trans.data().httpRsp().setStatus(HttpServletResponse.SC_BAD_REQUEST);
						return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
					}
					repoId = repoIdArr[0];
					repoId = URLDecoder.decode(repoId, "UTF-8");
					trans.stl().debug("Found repoId: " + repoId);
				}

				docUid = id;

				// docUid comes from the path and is never null here, so this check fails only when
				// the repository parameter is absent.
				if (repoId == null || docUid == null) {
					trans.stl().error("missing required parameters for this workflow - must have an docId and repoId");
					trans.data().httpRsp().setStatus(HttpServletResponse.SC_BAD_REQUEST);
					return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
				}


				return this.retrieveDocument(docUid, repoId, homeCommunityId, assertionElement, hasHomeRqParam, audit, trans.stl(), trans);
			}



			List<DocumentItem> documentItems = null;
			SoapEndpoint soapEndpoint = new XdsB12Endpoint(xdsQueryEndpoint, assertionElement);
			XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, trans.stl());

			// isUUID decides which getDocuments argument carries the id. A UUID is sent with its
			// "urn:uuid:" prefix restored, and any other id is sent bare.
			if (isUUID) {
				documentItems = consumer.getDocuments(audit, new String[] {"urn:uuid:" + id}, null, null);
			} else {
				documentItems = consumer.getDocuments(audit, null, new String[] {id}, null);
			}

			// A null or empty query result is answered with 404.
			if (documentItems == null || documentItems.isEmpty()) {
				trans.stl().warn("No document found for id: " + id);
				trans.data().httpRsp().setStatus(HttpServletResponse.SC_NOT_FOUND);
				return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
			}

			trans.stl().debug("Found " + documentItems.size() + " documents - only processing first");

			// When several items match, only the first is used.
			DocumentItem docItem = documentItems.get(0);

			// A deprecated document ends the request with 410 unless
			// allowRetrievalOfDeprecateDocuments is set, in which case processing continues.
			if (docItem.getDocumentStatus().equals("urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated")) {
				trans.stl().warn("Document is deprecated");
				if (!this.allowRetrievalOfDeprecateDocuments) {
					trans.stl().warn("Retrieval of deprecated documents is not allowed - returning GONE");
					trans.data().httpRsp().setStatus(HttpServletResponse.SC_GONE);
					return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
				}
			}
			trans.stl().trace("Document has Approved status - continuing");

			String acceptHeader = trans.data().httpRq().getHeader("Accept");
			if (acceptHeader != null && ! acceptHeader.contains("*")) {//currently not checking lower priority accept entries

				trans.stl().info("Validating Accept Header against Document MimeType");
				MimeType mimeType = docItem.getMimeType();
				String mimeTypeString = mimeType.getMimeType();

				if (!acceptHeader.equalsIgnoreCase(mimeTypeString)) {
					trans.stl().warn("Accept header does not match MimeType");
					trans.data().httpRsp().setStatus(HttpServletResponse.SC_NOT_ACCEPTABLE);
					return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
				}
				trans.stl().info("Accept and MimeType match - continuing");

			}

			trans.stl().debug("All looks good from the provided params and XDS metadata - performing retrieve");
			// The retrieve uses the identifiers from registry metadata, not the requested id, so a
			// UUID request is retrieved by the document's unique id.
			docUid = docItem.getUniqueID();
			repoId = docItem.getRepositoryUniqueID();
			homeCommunityId = docItem.getHomeCommunityID();

			return this.retrieveDocument(docUid, repoId, homeCommunityId, assertionElement, hasHomeRqParam, audit, trans.stl(), trans);


		} catch (Exception e) {
			// An exception caused by a SOAPException is answered with 403, and any other exception
			// with 500 and its message. If sending the error fails, the IOException is rethrown
			// unchecked.
			try {
				if (e.getCause() instanceof SOAPException) {
					String errMsg = (e.getCause() != null) ? e.getCause().getMessage() : e.getMessage();
					trans.stl().error(e.getMessage(), errMsg);
					trans.data().httpRsp().sendError(HttpServletResponse.SC_FORBIDDEN);
				} else {
					trans.stl().error(e.getMessage(), e);
					trans.data().httpRsp().sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
				}
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		} finally {
			// This runs on every exit, including the early returns. It closes the queryDocument
			// part and re-initializes the log with the RetrieveDocumentSet action, and a reInit
			// failure is only logged as a warning.
			trans.stl().stopActPart();

			try {
				trans.stl().reInit(null, null, null, null, new STLAction("urn:ihe:iti:2007:RetrieveDocumentSet"), null);
			} catch (Exception e) {
				trans.stl().warn(e.getMessage());
			}

		}

		// Reached only after the catch block, since each path through the try returns.
		return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
	}

	/**
	 * On success it writes 200, the content type, the length and the body, and returns CONTINUE.
	 * Configuration lookups that fail set 400 and return STOP instead.
	 */
	private HandlerTerminationCondition retrieveDocument(String documentUniqueId, String repositoryUid, String homeCommunityId, Element[] assertionElement, boolean hasHomeRqParam, XdsAuditParameter audit, STLSoap stl, SusiHttpTransactionInstance trans) throws SException {

		try {
			stl.startPart(this.getClass(), "retrieveDocument");
			DocumentItem documentItem = new DocumentItem(null);
			documentItem.setUniqueID(documentUniqueId);
			documentItem.setRepositoryUniqueID(repositoryUid);
			// An empty or null home community id is left unset on the item.
			if (homeCommunityId != null && ! homeCommunityId.isEmpty()) {
				documentItem.setHomeCommunityID(homeCommunityId);
			}


			SoapEndpoint soapEndpoint = null;

			Community localCommunity = this.communities.localCommunity();

			// Endpoint priority: with a home parameter, that community's cross-community retrieve
			// endpoint; otherwise the configured xdsRetrieve; otherwise the local community's
			// repository for repositoryUid. An unknown home community gives 400.
			if (hasHomeRqParam) {
				trans.stl().debug("Obtaining community based on home parameter");
				try {
					Community community = this.communities.communityNN(homeCommunityId);
					WSE repository = community.xcaRspRetrieveWSE();
					trans.stl().trace("Obtained xcaRspRetrieveWSE: " + repository);
					soapEndpoint = new XcaEndpoint(repository, assertionElement, community.communityID());
				} catch (Exception e) {
					stl.error(new SException(SExceptionInfo.UnableToLocateCommunityForID, e.getMessage(), e));
					trans.data().httpRsp().setStatus(HttpServletResponse.SC_BAD_REQUEST);
					return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
				}
			} else  if (xdsRetrieveEndpoint != null) {
				stl.debug("Using XdsRetrieveEndpoint defined in MHD configuration");
				soapEndpoint = new XdsB12Endpoint(xdsRetrieveEndpoint, assertionElement);
			} else {
				trans.stl().trace("Obtaining local community");
				// A missing local community throws to the caller, whereas an unknown repository id
				// gives 400.
				if (localCommunity == null) {
					throw new SException(SExceptionInfo.NoLocalCommunityConfigured, "retrieveDocument");
				}

				trans.stl().trace("Obtaining xds repository configuration with repoId: " + repositoryUid);
				XdsRepositoryResource repository = localCommunity.repository(repositoryUid);
				if (repository == null) {
					stl.error(new SException(SExceptionInfoXDS.NoXdsRepositoryForLocalCommunity, "retrieveDocument"));
					trans.data().httpRsp().setStatus(HttpServletResponse.SC_BAD_REQUEST);
					return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
				}
				trans.stl().trace("Obtained XdsRepositoryResource retrieveWSE: " + repository.getRetrieveDocumentEndpoint());
				soapEndpoint = new XdsB12Endpoint(repository.getRetrieveDocumentEndpoint(), assertionElement);
			}




			XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, stl);

			stl.addContent(STLLevel.TRACE, new STLContentString(documentItem.toString(), "DM"));

			DocumentResponse retrievedDoc = consumer.retrieveDocument(documentItem, audit, stl);
			// The whole document is buffered so that Content-Length can be set from its byte count
			// before the body is written.
			byte[] b = getBytes(retrievedDoc.getDocumentStream());

			trans.data().httpRsp().setStatus(HttpServletResponse.SC_OK);
			trans.data().httpRsp().addHeader("Content-Type", retrievedDoc.getMimeType());
			trans.data().httpRsp().addHeader("Content-Length", String.valueOf(b.length));
			trans.data().httpRsp().getOutputStream().write(b);


			return HandlerTerminationCondition.CONTINUE;

		} catch (IOException e) {
			// I/O failures are rethrown unchecked, and execute's catch turns them into a 500
			// response.
			throw new RuntimeException(e);
		} finally {
			stl.stopActPart();
		}


	}

	/**
	 * Copies the stream in 64 KiB chunks until read returns -1. An empty stream gives an empty
	 * array, and the input stream is not closed here.
	 */
	private byte[] getBytes(InputStream in) throws IOException {
		byte[] buffer = new byte[65536];
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			int bytes = 0;
			while ((bytes = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytes);
			}
			return out.toByteArray();
		}
	}

}
