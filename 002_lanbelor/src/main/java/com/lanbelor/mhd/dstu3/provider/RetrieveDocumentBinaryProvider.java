/*
 * Serves stored XDS documents as FHIR DSTU3 Binary resources, reached either through a $retrieve
 * operation or through a plain read by id. The read path first queries the registry, by OID as a
 * document unique ID or by UUID as an entry UUID, and answers 410 for a deprecated document.
 * Otherwise it retrieves the bytes with the unique and repository IDs that the registry returned.
 * Both paths end in the private retrieveDocument. That method uses a cross-community endpoint when
 * a home community ID is given and otherwise the repository for the repository UID, falling back
 * to the default repository. Each step writes to a transaction log.
 */
package com.lanbelor.mhd.dstu3.provider;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.annotation.IdParam;
import ca.uhn.fhir.rest.annotation.Operation;
import ca.uhn.fhir.rest.annotation.OperationParam;
import ca.uhn.fhir.rest.annotation.Read;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.mhd.dstu3.mapper.MetadataUtil;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLContentByteArray;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.XcaEndpoint;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentResponse;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;
import com.lanbelor.xds.util.OIDFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.dstu3.model.Binary;
import org.hl7.fhir.dstu3.model.IdType;
import org.hl7.fhir.dstu3.model.StringType;
import org.hl7.fhir.instance.model.api.IBaseResource;

/**
 * Resource provider to retrieve a Binary resource.
 */
public class RetrieveDocumentBinaryProvider implements IResourceProvider {

  /**
   * The id goes straight to retrieval as a document unique ID, without the format check or
   * registry lookup done by the read.
   */
  @Operation(name = "$retrieve", idempotent = true)
  public Binary retrieve(@IdParam IdType theId,
      @OperationParam(name="repository") StringType repository,
      @OperationParam(name="home") StringType home,
      HttpServletRequest httpRequest,
      HttpServletResponse httpResponse)
      throws Exception {
    String resourceId = theId.getValue();
    if (resourceId == null) {
      throw new Exception("Cannot get Binary, resourceID is null!");
    }
    // Only the "Binary/" prefix is removed, e.g. "Binary/1.2.3" becomes "1.2.3"; a "urn:uuid:"
    // prefix stays as it is.
    resourceId = resourceId.replace("Binary/", "");

    return retrieveDocument(resourceId, getParameterValue(repository), getParameterValue(home), httpRequest, httpResponse);
  }

  /**
   * Handles Binary/{id} reads; the id may be an OID or a UUID, with or without a "urn:uuid:"
   * prefix.
   */
  @Read
  public Binary retrieveDocument(@IdParam IdType theId, HttpServletRequest httpRequest, HttpServletResponse httpResponse)
      throws Exception {
    STLSoap log = SusiUtil.getSTL("retrieveDocument", httpRequest);
    try {

      if (httpRequest.getQueryString() != null) {
        log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR dstu3 query"));
      }

      String resourceId = theId.getValue();
      if (resourceId == null) {
        throw new Exception("Cannot get Binary, resourceID is null!");
      }
      resourceId = resourceId.replace("Binary/", "");
      // For example, "Binary/urn:uuid:<uuid>" is reduced to the bare UUID before the format
      // checks.
      resourceId = resourceId.replaceAll("urn:uuid:", "");
      // The OID test comes first, so an id that passes both checks is queried by unique ID.
      boolean isUniqueID = OIDFactory.getInstance().isValidOID(resourceId);
      boolean isUUID = MetadataUtil.isValidUUID(resourceId);
      if (!(isUniqueID || isUUID)) {
        throw new Exception("Cannot get Binary, resourceID has a unknown format (" + resourceId + ")!");
      }

      FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);

      // GetDocument query
      SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);
      XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);

      XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", null, null, resourceId);
      List<DocumentItem> documentItems = null;
      if (isUniqueID) {
        documentItems = consumer.getDocuments(audit, null, new String[] {resourceId}, null);
      }
      else if (isUUID) {
        // The prefix removed above is added back because the registry identifies entries by the
        // full "urn:uuid:" form.
        documentItems = consumer.getDocuments(audit, new String[] {"urn:uuid:" + resourceId}, null, null);
      }

      // Reaches the catch below like any other error and is wrapped in an InternalErrorException.
      if ((documentItems == null) || (documentItems.size() == 0)) {
        throw new Exception("Binary " + resourceId + " not found!");
      }

      // Deprecated documents
      if (documentItems.get(0).getDocumentStatus().equals("urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated")) {
        httpResponse.sendError(410, "Gone");
        httpResponse.getWriter().flush();
        httpResponse.getWriter().close();
        return null;
      }

      // Get Binary
      Binary binary = retrieveDocument(documentItems.get(0).getUniqueID(), documentItems.get(0).getRepositoryUniqueID(), null, httpRequest, httpResponse);

      FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
      IParser jsonParser = ctx.newJsonParser();
      jsonParser.setPrettyPrint(true);
      log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(binary).getBytes(), "FHIR dstu3 response"));

      return binary;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new InternalErrorException(e);
    }
    finally {
      log.commit();
    }
  }

  /**
   * Turns an absent operation parameter into null, which the retrieval treats as "not given".
   */
  private String getParameterValue(StringType value) {
    if (value != null) {
      return value.getValue();
    }
    return null;
  }

  /**
   * Opens its own log, separate from the caller's, and commits it before returning the Binary.
   */
  private Binary retrieveDocument(String documentUniqueId, String repositoryUid, String homeCommunityId, HttpServletRequest httpRequest, HttpServletResponse httpResponse)
      throws Exception {
    FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);

    STLSoap log = SusiUtil.getSTL("MHD readBinary", httpRequest);

    if (httpRequest.getQueryString() != null) {
      log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR dstu3 query"));
    }

    DocumentResponse response = null;
    DocumentItem documentItem = new DocumentItem(null);
    documentItem.setUniqueID(documentUniqueId);
    documentItem.setRepositoryUniqueID(repositoryUid);

    // A non-empty home community ID selects the cross-community endpoint on the query endpoint and
    // skips repository resolution; null and "" both take the local path.
    if ((homeCommunityId != null) && (homeCommunityId.length() != 0)) {
      documentItem.setHomeCommunityID(homeCommunityId);
      SoapEndpoint soapEndpoint = new XcaEndpoint(cfg.getXdsQueryEndpoint(), null, homeCommunityId);
      XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);

      response = consumer.retrieveDocument(documentItem);
    }
    else {
      // Get repository endpoint
      WSE retrieveEndpoint = null;
      // If the UID cannot be resolved, the failure is logged at NOTICE and the retrieval goes on
      // with the default repository.
      try {
        retrieveEndpoint = cfg.getXdsRetrieveEndpoint(repositoryUid);
      }
      catch (Exception e) {
        log.addContent(STLLevel.NOTICE, new STLContentString(e.getMessage(), "Repository UID resolve failed!"));
      }

      // Get document
      SoapEndpoint soapEndpoint = null;
      // A null endpoint, whether the lookup threw or returned nothing, means the configured
      // default repository.
      if (retrieveEndpoint == null) {
        soapEndpoint = new XdsB12Endpoint(cfg.getXdsRepositoryEndpoint(), null);
      }
      else {
        soapEndpoint = new XdsB12Endpoint(retrieveEndpoint, null);
      }
      XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);

      response = consumer.retrieveDocument(documentItem);
    }

    // Create Binary resource
    Binary bin = new Binary();
    // The whole document is read into memory, and the MIME type reported by the repository becomes
    // the Binary's content type.
    bin.setContent(getBytes(response.getDocumentStream()));
    bin.setContentType(response.getMimeType());

    FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
    IParser jsonParser = ctx.newJsonParser();
    jsonParser.setPrettyPrint(true);
    log.addContent(STLLevel.DEBUG, new STLContentString(jsonParser.encodeResourceToString(bin), "FHIR dstu3 response"));
    log.commit();

    return bin;
  }

  private byte[] getBytes(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reads in 64 KiB chunks until read returns -1; each write copies only the bytes actually read
    // in that pass.
    byte[] buffer = new byte[65536];
    int bytes = 0;
    while ((bytes = in.read(buffer)) != -1) {
      out.write(buffer, 0, bytes);
    }
    // Closing a ByteArrayOutputStream has no effect; toByteArray still works afterwards.
    out.close();
    return out.toByteArray();
  }

  /**
   * The getResourceType method comes from IResourceProvider, and must be overridden to indicate what type of resource this provider supplies.
   */
  public Class<? extends IBaseResource> getResourceType() {
    // Binding to Binary is what routes Binary/{id} reads and the $retrieve operation on Binary
    // instances to this provider.
    return Binary.class;
  }
}
