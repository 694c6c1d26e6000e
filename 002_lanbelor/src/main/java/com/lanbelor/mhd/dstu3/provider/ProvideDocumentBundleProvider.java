/*
 * Turns a FHIR DSTU3 transaction bundle into one XDS provide-and-register submission and answers
 * with a transaction-response bundle. Each DocumentManifest, ListResource and DocumentReference
 * entry is mapped to submission-set, folder or document metadata, and a 201 response entry is
 * added as that entry is read. The documents are then sent to the configured repository through
 * the shared source requester. Any error is turned into a 500 entry with an OperationOutcome
 * instead of being thrown, so the 201 entries added before the error stay in the reply. The
 * transaction log is committed on both paths.
 */
package com.lanbelor.mhd.dstu3.provider;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.annotation.Transaction;
import ca.uhn.fhir.rest.annotation.TransactionParam;
import ca.uhn.fhir.rest.server.IResourceProvider;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.mhd.config.FHIRRecipientServiceCfg;
import com.lanbelor.mhd.dstu3.mapper.DocumentMetadataFHIRMapper;
import com.lanbelor.mhd.dstu3.mapper.FhirUtil;
import com.lanbelor.mhd.dstu3.mapper.FolderMetadataFHIRMapper;
import com.lanbelor.mhd.dstu3.mapper.SubmissionMetadataFHIRMapper;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLContentByteArray;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.FolderMetadata;
import com.lanbelor.xds.metadata.SourceDocument;
import com.lanbelor.xds.metadata.SourceDocumentItem;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.source.io.XdsSourceRequest;
import com.lanbelor.xds.source.metadata.MetadataCreator;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPMessage;

import org.hl7.fhir.dstu3.model.Binary;
import org.hl7.fhir.dstu3.model.Bundle;
import org.hl7.fhir.dstu3.model.Bundle.BundleEntryComponent;
import org.hl7.fhir.dstu3.model.Bundle.BundleEntryResponseComponent;
import org.hl7.fhir.dstu3.model.DocumentManifest;
import org.hl7.fhir.dstu3.model.DocumentReference;
import org.hl7.fhir.dstu3.model.ListResource;
import org.hl7.fhir.dstu3.model.OperationOutcome;
import org.hl7.fhir.dstu3.model.OperationOutcome.OperationOutcomeIssueComponent;
import org.hl7.fhir.dstu3.model.Resource;
import org.hl7.fhir.instance.model.api.IBaseResource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Resource provider for ProvidePnR Bundle message.
 */
public class ProvideDocumentBundleProvider implements IResourceProvider {

  /**
   * Built once in the constructor and reused by every request this provider instance handles.
   */
  private XdsSourceRequest source = null;

  public ProvideDocumentBundleProvider() {
    source = new XdsSourceRequest();
  }

  /**
   * Reads all entries first, requires exactly one DocumentManifest, then calls submit; mapping or
   * submission errors never leave this method as exceptions.
   */
  @Transaction
  public Bundle provideDocumentBundle(@TransactionParam Bundle documentBundle, HttpServletRequest httpRequest, HttpServletResponse httpResponse)
      throws Exception {
    STLSoap log = SusiUtil.getSTL("MHD provideDocumentBundle", httpRequest);
    Bundle returnBundle = new Bundle();
    // The response bundle takes the request bundle's id, so a caller can match the reply to its
    // request.
    returnBundle.setId(documentBundle.getId());
    returnBundle.setType(Bundle.BundleType.TRANSACTIONRESPONSE);

    try {
      if (httpRequest.getQueryString() != null) {
        log.addContent(STLLevel.DEBUG, new STLContentString(URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR dstu3 query"));
      }

      // The service config comes from the request; a config of another type fails this cast and
      // ends in the error entry.
      FHIRRecipientServiceCfg cfg = (FHIRRecipientServiceCfg) SusiUtil.getServiceCfg(httpRequest);
      WSE xdsRepository = cfg.getXdsRepositoryEndpoint();
      String localXdsDomain = cfg.getXdsDomain().domain();;

      // a subject may only name the configured PDQm, a relatesTo target only the MHD document responder
      DocumentMetadataFHIRMapper documentMapper = new DocumentMetadataFHIRMapper(localXdsDomain, cfg.getPublicResponderBaseUrl().url(), null, log);
      SubmissionMetadataFHIRMapper submissionMapper = new SubmissionMetadataFHIRMapper(localXdsDomain, null, null, log);
      FolderMetadataFHIRMapper folderMapper = new FolderMetadataFHIRMapper(localXdsDomain, log);
      // All three mappers get the same PDQm base URL.
      String pdqMBaseUrl = cfg.getPdqMdstu3Url().url();
      documentMapper.setPdqMBaseURL(pdqMBaseUrl);
      submissionMapper.setPdqMBaseURL(pdqMBaseUrl);
      folderMapper.setPdqMBaseURL(pdqMBaseUrl);

      // Binaries are gathered before the loop, so a DocumentReference can find its content even
      // when its Binary entry comes later in the bundle.
      List<BundleEntryComponent> binaries = FhirUtil.getBinarieBundleEntries(documentBundle);
      List<DocumentMetadata> documentMetadatas = new ArrayList<DocumentMetadata>();
      List<SourceDocument> sources = new ArrayList<SourceDocument>();
      SubmissionSetMetadata submissionMetadata = null;
      FolderMetadata folderMetadata = null;

      if (documentBundle != null) {
        List<BundleEntryComponent> bundleEntries = documentBundle.getEntry();
        if (bundleEntries != null) {
          // Response entries follow request order; entries of any other resource type are skipped
          // and get no response entry.
          for (BundleEntryComponent bundleEntry : bundleEntries) {
            String fullUrl = bundleEntry.getFullUrl();
            Resource resource = bundleEntry.getResource();
            if (resource instanceof DocumentManifest) {
              // A second manifest aborts the whole request; the 201 entries already added remain
              // next to the 500 entry.
              if (submissionMetadata != null) {
                throw new Exception("More than 1 DocumentManifest not allowed!");
              }

              submissionMetadata = submissionMapper.toSubmissionSetMetadata((DocumentManifest) resource);

              // Return response bundle
              BundleEntryComponent submissionEntry = new Bundle.BundleEntryComponent();
              BundleEntryResponseComponent submissionResponse = new Bundle.BundleEntryResponseComponent();
              submissionResponse.setStatus("201");
              // The unique ID loses its OID prefix, e.g. "urn:oid:1.2.3" gives the location
              // "DocumentManifest/1.2.3".
              submissionResponse.setLocation("DocumentManifest/" + submissionMetadata.getUniqueID().replace("urn:oid:", ""));
              submissionEntry.setResponse(submissionResponse);
              returnBundle.addEntry(submissionEntry);
            } 
            else if (resource instanceof ListResource) {
              // At most one folder per submission; a second ListResource aborts like a second
              // manifest.
              if (folderMetadata != null) {
                throw new Exception("More than 1 ListResource not allowed!");
              }

              folderMetadata = folderMapper.toFolderMetadata((ListResource) resource);

              // Return response bundle
              BundleEntryComponent folderEntry = new Bundle.BundleEntryComponent();
              BundleEntryResponseComponent folderResponse = new Bundle.BundleEntryResponseComponent();
              folderResponse.setStatus("201");
              // The folder location echoes the request entry's fullUrl instead of an ID built from
              // the mapped metadata.
              folderResponse.setLocation(fullUrl);
              folderEntry.setResponse(folderResponse);
              returnBundle.addEntry(folderEntry);
            } 
            else if (resource instanceof DocumentReference) {
              // Metadata and source document are added to two parallel lists in the same order,
              // which keeps each document paired with its own content.
              DocumentMetadata documentMetadata = documentMapper.toDocumentMetadata((DocumentReference) resource);
              documentMetadatas.add(documentMetadata);
              sources.add(new SourceDocument(documentMapper.getDocumentData((DocumentReference) resource, binaries), documentMetadata));

              // Return response bundle
              BundleEntryComponent documentEntry = new Bundle.BundleEntryComponent();
              BundleEntryResponseComponent documentResponse = new Bundle.BundleEntryResponseComponent();
              documentResponse.setStatus("201");
              documentResponse.setLocation("DocumentReference/" + documentMetadata.getUniqueID().replace("urn:oid:", ""));
              documentEntry.setResponse(documentResponse);
              returnBundle.addEntry(documentEntry);
            } 
            else if(resource instanceof Binary) {
              // Return response bundle
              BundleEntryComponent binaryEntry = new Bundle.BundleEntryComponent();
              // A Binary only gets an echo of its fullUrl; its bytes reach the repository through
              // the DocumentReference that points to it.
              BundleEntryResponseComponent binaryResponse = new Bundle.BundleEntryResponseComponent();
              binaryResponse.setStatus("201");
              binaryResponse.setLocation(fullUrl);
              binaryEntry.setResponse(binaryResponse);
              returnBundle.addEntry(binaryEntry);
            }
          }
        }
      }

      // A folder is optional and is passed on as null, but the manifest is not.
      if (submissionMetadata == null) {
        throw new Exception("Request contains no DocumentManifest!");
      }

      FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
      IParser jsonParser = ctx.newJsonParser();
      // The request is logged only after every entry has been mapped, so a mapping error logs just
      // the error response.
      log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(documentBundle).getBytes(), "FHIR dstu3 request"));
      // A registry failure comes back as an exception and is turned into the 500 entry below.
      submit(xdsRepository, submissionMetadata, folderMetadata, documentMetadatas, sources, log);
      log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(returnBundle).getBytes(), "FHIR dstu3 response"));
    }
    catch (Throwable e) {
      // Catches Throwable, so runtime errors and JVM errors also become a 500 entry.
      OperationOutcomeIssueComponent issue = new OperationOutcome.OperationOutcomeIssueComponent();
      issue.setSeverity(OperationOutcome.IssueSeverity.ERROR);
      issue.setCode(OperationOutcome.IssueType.EXCEPTION);
      // The cause's message is preferred, so an exception that wraps another reports the inner
      // message.
      issue.setDiagnostics(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
      OperationOutcome outcome = new OperationOutcome();
      outcome.addIssue(issue);

      BundleEntryResponseComponent errorResponse = new Bundle.BundleEntryResponseComponent();
      errorResponse.setStatus("500");
      errorResponse.setOutcome(outcome);

      BundleEntryComponent errorEntry = new Bundle.BundleEntryComponent();
      errorEntry.setResponse(errorResponse);
      returnBundle.addEntry(errorEntry);

      if (log != null) {
        FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
        IParser jsonParser = ctx.newJsonParser();
        log.addContent(STLLevel.DEBUG, new STLContentByteArray(jsonParser.encodeResourceToString(returnBundle).getBytes(), "FHIR dstu3 response"));
      }
      // The error is returned inside the bundle instead of being thrown.
      return returnBundle;
    }
    finally {
      // Runs after both the normal and the error return.
      log.commit();
    }
    return returnBundle;
  }

  /**
   * Sends one provide-and-register request. If the reply contains a Failure status (short form or
   * full ResponseStatusType URN), it throws with
   * the codeContext of the first RegistryError that has one, or else with the whole serialized
   * reply.
   */
  private void submit(WSE repositoryUrl, SubmissionSetMetadata submissionMetadata, FolderMetadata folderMetadata, List<DocumentMetadata> documentMetadata, List<SourceDocument> sources, STLSoap log) 
      throws Exception {
    // A new endpoint is built for each submission from the configured repository.
    SoapEndpoint soapEndpoint = new XdsB12Endpoint(repositoryUrl, null);

    // Document metadata and sources go as arrays in the order of the bundle; the SourceDocument
    // list is copied into a SourceDocumentItem array.
    SOAPMessage response = source.request(new MetadataCreator(documentMetadata.toArray(new DocumentMetadata[0]), submissionMetadata, folderMetadata).create(),
        sources.toArray(new SourceDocumentItem[0]), soapEndpoint, log);
    String soapResponse = getResponseMessage(response);
    // A plain text search on the serialized reply, so the status attribute may sit on any element.
    if (soapResponse.indexOf("status=\"Failure\"") != -1
        || soapResponse.indexOf("status=\"urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure\"") != -1) {
      // Only RegistryError elements in the ebXML rs:3.0 namespace are examined.
      NodeList nl = response.getSOAPBody().getElementsByTagNameNS("urn:oasis:names:tc:ebxml-regrep:xsd:rs:3.0", "RegistryError");
      if ((nl != null) && (nl.getLength() != 0)) {
        for (int i = 0; i < nl.getLength(); i++) {
          String codeContext = ((Element) nl.item(i)).getAttribute("codeContext");
          // Errors without a codeContext are passed over; the first one that has a value decides
          // the message.
          if ((codeContext == null) || (codeContext.length() == 0)) {
            continue;
          }
          throw new Exception(codeContext);
        }

      }
      // Reached when no RegistryError has a codeContext, including when there are none at all.
      throw new Exception(soapResponse);
    }
  }

  /**
   * Serializes the whole document that owns the SOAP body, not just the body element, and decodes
   * the bytes with the platform default charset.
   */
  protected String getResponseMessage(SOAPMessage responsemessage) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    XmlSerializer xml_formater = new XmlSerializer();
    xml_formater.serialize(responsemessage.getSOAPBody().getOwnerDocument(), baos);
    return baos.toString();
  }

  /**
   * The getResourceType method comes from IResourceProvider, and must be overridden to indicate what type of resource this provider supplies.
   */
  public Class<? extends IBaseResource> getResourceType() {
    return DocumentManifest.class;
  }
}
