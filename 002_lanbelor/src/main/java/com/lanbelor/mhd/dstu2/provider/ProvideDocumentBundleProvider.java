/*
 * Receives a FHIR DSTU2 transaction Bundle and maps its DocumentManifest, DocumentReference, List
 * and Binary entries to XDS submission set, document and folder metadata. It sends them to the
 * configured repository in one provide-and-register call. provideDocumentBundle drives the flow:
 * it writes the incoming bundle to a per-request file under the server log directory, builds the
 * three mappers from the service configuration, and creates a transaction-response Bundle with one
 * 201 entry for the manifest and one per document. It then hands the collected metadata and
 * content to submit. submit reads the SOAP reply and turns a failure status into an
 * InternalErrorException, so the caller gets an error instead of the response bundle.
 */
package com.lanbelor.mhd.dstu2.provider;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.model.dstu2.resource.Binary;
import ca.uhn.fhir.model.dstu2.resource.Bundle;
import ca.uhn.fhir.model.dstu2.resource.DocumentManifest;
import ca.uhn.fhir.model.dstu2.resource.DocumentReference;
import ca.uhn.fhir.model.dstu2.resource.ListResource;
import ca.uhn.fhir.model.dstu2.valueset.BundleTypeEnum;
import ca.uhn.fhir.model.primitive.StringDt;
import ca.uhn.fhir.model.primitive.UriDt;
import ca.uhn.fhir.parser.DataFormatException;
import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.annotation.Transaction;
import ca.uhn.fhir.rest.annotation.TransactionParam;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.mhd.config.FHIRRecipientServiceCfg;
import com.lanbelor.mhd.dstu2.mapper.DocumentMetadataFHIRMapper;
import com.lanbelor.mhd.dstu2.mapper.FhirDocumentMetadata;
import com.lanbelor.mhd.dstu2.mapper.FolderMetadataFHIRMapper;
import com.lanbelor.mhd.dstu2.mapper.SubmissionMetadataFHIRMapper;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLContentByteArray;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.FolderMetadata;
import com.lanbelor.xds.metadata.SourceDocument;
import com.lanbelor.xds.metadata.SourceDocumentItem;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.FolderItem;
import com.lanbelor.xds.source.io.XdsSourceRequest;
import com.lanbelor.xds.source.metadata.MetadataCreator;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.hl7.fhir.instance.model.api.IBaseResource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Accepts an MHD document bundle (FHIR DSTU2 transaction) and submits
 * its contents to the configured XDS repository.
 */
public class ProvideDocumentBundleProvider implements IResourceProvider
{
    /**
     * Created once in the constructor and used by every call to submit, so one request object
     * serves all submissions made through this provider instance.
     */
    private XdsSourceRequest source = null;
    private XdsB12Endpoint endpoint = null;

    public ProvideDocumentBundleProvider()
    {
        source = new XdsSourceRequest();
    }

    /**
     * Handles a FHIR transaction. Mapping takes one of two paths: with a List resource, the
     * documents come from the folder mapping; without one, every DocumentReference in the bundle
     * is mapped. Requests with no DocumentManifest, with more than one List, or with neither a
     * List nor a DocumentReference are refused with InternalErrorException. Submission errors
     * surface the same way from submit.
     */
    @Transaction
    public Bundle provideDocumentBundle(@TransactionParam Bundle documentBundle,
                                        HttpServletRequest httpRequest,
                                        HttpServletResponse httpResponse)
            throws Exception
    {
        // A new DSTU2 context and pretty-printing JSON parser are made per request; the parser
        // serves only the debug file and the transaction log.
        FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);
        IParser jsonParser = ctx.newJsonParser();
        jsonParser.setPrettyPrint(true);

        ///////////////////////////////////////////////////////////////////////
        //debug logging
        String jbossLogDir = System.getProperty("jboss.server.log.dir");
        // Builds the debug file path from the server log directory, the context path with its
        // slashes removed, and the servlet path with its slashes turned into file separators.
        jbossLogDir = jbossLogDir + File.separator +
                httpRequest.getContextPath().replace("/", "") + File.separator +
                httpRequest.getServletPath().replace("/", File.separator);
        // Each calling host gets its own subdirectory, with a yyyyMMdd day directory below it.
        jbossLogDir = jbossLogDir + File.separator + httpRequest.getRemoteHost();
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
        jbossLogDir = jbossLogDir + File.separator + sd.format(new Date());
        // mkdirs creates any missing directories; its result is not checked, so a problem shows up
        // only when the stream below cannot be opened.
        new File(jbossLogDir).mkdirs();
        sd = new SimpleDateFormat("HHmmss");
        // The file name ends with the HHmmss time of the request, so requests from one host within
        // the same second share one file name.
        jbossLogDir = jbossLogDir + File.separator + "provideDocumentBundle." + sd.format(new Date());
        //open file
        FileOutputStream fout = null;
        // Failures while opening or writing the debug file are only printed and the request
        // continues; fout stays null only when the stream could not be opened.
        try
        {
            fout = new FileOutputStream(jbossLogDir);
            fout.write(jsonParser.encodeResourceToString(documentBundle).getBytes());
        }
        catch (DataFormatException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        ///////////////////////////////////////////////////////////////////////

        try
        {
        // Each list holds the bundle's populated child elements of one resource type, collected
        // whatever the order of the entries.
        List<DocumentManifest> documentManifests
                = documentBundle.getAllPopulatedChildElementsOfType(DocumentManifest.class);
        List<DocumentReference> documentReferences
                = documentBundle.getAllPopulatedChildElementsOfType(DocumentReference.class);
        List<ListResource> listResources
                = documentBundle.getAllPopulatedChildElementsOfType(ListResource.class);
        List<Binary> binaries
                = documentBundle.getAllPopulatedChildElementsOfType(Binary.class);

        //if there is no DocumentManifest = empty DMs list, throw exception
        if(documentManifests != null && documentManifests.size() != 0)
        {
            //create local objects
            FHIRRecipientServiceCfg cfg = (FHIRRecipientServiceCfg) SusiUtil.getServiceCfg(httpRequest);
            //retrieve the configured repository endpoint
            WSE xdsRepository = cfg.getXdsRepositoryEndpoint();
            // The local XDS domain from the configuration is passed to all three mappers.
            String localXdsDomain = cfg.getXdsDomain().domain();

            //mapper instances, created per request; a subject may only name the configured PDQm,
            //a relatesTo target only the MHD document responder
            DocumentMetadataFHIRMapper documentMapper
                    = new DocumentMetadataFHIRMapper(localXdsDomain, cfg.getPublicResponderBaseUrl().url(), null);
            SubmissionMetadataFHIRMapper submissionMapper
                    = new SubmissionMetadataFHIRMapper(localXdsDomain, null, null);
            FolderMetadataFHIRMapper folderMapper
                    = new FolderMetadataFHIRMapper(localXdsDomain);
            String pdqMBaseUrl = cfg.getPdqMdstu2Url().url();
            // The same PDQm base URL is set on all three mappers before the first mapping call.
            documentMapper.setPdqMBaseURL(pdqMBaseUrl);
            submissionMapper.setPdqMBaseURL(pdqMBaseUrl);
            folderMapper.setPdqMBaseURL(pdqMBaseUrl);

            // The transaction log entry is named provideDocumentBundle and first records the full
            // incoming bundle at DEBUG level.
            STLSoap log = SusiUtil.getSTL("provideDocumentBundle", httpRequest);
            log.addContent(STLLevel.DEBUG,
                    new STLContentByteArray(jsonParser.encodeResourceToString(documentBundle).getBytes(),
                            "FHIR Bundle"));

            //create return bundle and generic variables
            Bundle returnBundle = new Bundle();
            // The response reuses the request bundle's id and is typed as a transaction response.
            returnBundle.setId(documentBundle.getId());
            returnBundle.setType(BundleTypeEnum.TRANSACTION_RESPONSE);

            //immer genau eine submission set (nur 1 documentmanifest)
            SubmissionSetMetadata submissionMetadata
                    = submissionMapper.toSubmissionSetMetadata(documentManifests.get(0));
            //add bundle entry
            Bundle.Entry submissionEntry = new Bundle.Entry();
            // The manifest entry is added first. Its location is the submission set unique id
            // without the urn:oid: prefix, e.g. urn:oid:1.2.3 gives DocumentManifest/1.2.3.
            // Manifests after the first one are not read.
            Bundle.EntryResponse submissionResponse = new Bundle.EntryResponse();
            submissionResponse.setStatus(new StringDt("201"));
            submissionResponse.setLocation(
                    new UriDt("DocumentManifest/" + submissionMetadata.getUniqueID().replace("urn:oid:", "")));
            submissionEntry.setResponse(submissionResponse);
            returnBundle.addEntry(submissionEntry);

            // folderMetadata stays null on the path without a List, and submit passes that null on
            // to the metadata creator.
            FolderItem folderMetadata = null;
            List<DocumentMetadata> documentMetadatas = null;
            List<SourceDocument> sources = null;

            //1. mit folder
            if(listResources != null && listResources.size() != 0)
            {
                // One submission set carries one folder, so a second ListResource is refused
                // before anything is submitted.
                if(listResources.size() > 1)
                {
                    throw new InternalErrorException("More than 1 ListResource not allowed!");
                }
                for(ListResource listResource : listResources)
                {
                    // The folder mapper yields the folder and its document items. Each item is
                    // cast to FhirDocumentMetadata to reach the DocumentReference it was built
                    // from, so the folder's documents, not the bundle-wide DocumentReference list,
                    // decide what is submitted.
                    folderMetadata = folderMapper.toFolderMetadata(listResource);
                    //get documents
                    List<DocumentItem> documents = folderMetadata.getDocuments();
                    documentMetadatas = new ArrayList<>();
                    sources = new ArrayList<>();
                    for(DocumentItem document : documents)
                    {
                        DocumentReference documentReference
                                = ((FhirDocumentMetadata)document).getDocumentReference();

                        //mapping to XDS metadata
                        DocumentMetadata documentMetadata
                                = documentMapper.toDocumentMetadata(documentReference);
                        // Metadata and content are appended in the same order, so the n-th
                        // SourceDocument belongs to the n-th DocumentMetadata; the content is
                        // looked up among the bundle's Binary resources.
                        documentMetadatas.add(documentMetadata);
                        //sources
                        sources.add(new SourceDocument(
                                documentMapper.getDocumentData(documentReference, binaries),
                                documentMetadata));

                        //add bundle entry for each DocumentReference
                        Bundle.Entry documentEntry = new Bundle.Entry();
                        Bundle.EntryResponse documentResponse = new Bundle.EntryResponse();
                        documentResponse.setStatus(new StringDt("201"));
                        // As for the manifest, the urn:oid: prefix is stripped from the document
                        // unique id to form the location.
                        documentResponse.setLocation(
                                new UriDt("DocumentReference/" + documentMetadata.getUniqueID().replace("urn:oid:", "")));
                        documentEntry.setResponse(documentResponse);
                        returnBundle.addEntry(documentEntry);
                    }

                    // The list is submitted as soon as its documents are mapped. If it fails, the
                    // InternalErrorException discards every response entry built so far.
                    submit(xdsRepository, submissionMetadata,
                            folderMetadata, documentMetadatas, sources, log);
                }
            }
            //2. without folder
            else
            {
                documentMetadatas = new ArrayList<>();
                sources = new ArrayList<>();

                // This check runs after the manifest entry is built but before any document
                // mapping or submission.
                if(documentReferences == null || documentReferences.size() == 0)
                {
                    throw new InternalErrorException("Request contains no DocumentReference!");
                }

                for(DocumentReference documentReference : documentReferences)
                {
                    //mapping to XDS metadata
                    DocumentMetadata documentMetadata
                            = documentMapper.toDocumentMetadata(documentReference);
                    documentMetadatas.add(documentMetadata);
                    sources.add(new SourceDocument(
                            documentMapper.getDocumentData(documentReference, binaries),
                            documentMetadata));

                    //add bundle entry for each DocumentReference
                    Bundle.Entry documentEntry = new Bundle.Entry();
                    Bundle.EntryResponse documentResponse = new Bundle.EntryResponse();
                    documentResponse.setStatus(new StringDt("201"));
                    documentResponse.setLocation(
                            new UriDt("DocumentReference/" + documentMetadata.getUniqueID().replace("urn:oid:", "")));
                    documentEntry.setResponse(documentResponse);
                    returnBundle.addEntry(documentEntry);
                }
                // All documents of the bundle go to the repository in a single submission with a
                // null folder.
                submit(xdsRepository, submissionMetadata,
                        folderMetadata, documentMetadatas, sources, log);

            }

            ///////////////////////////////////////////////////////////////////////
            //debug logging
            log.addContent(STLLevel.DEBUG, new STLContentByteArray(
                    jsonParser.encodeResourceToString(returnBundle).getBytes(), "FHIR Response"));
            // The response bundle is logged and appended to the debug file only after submit
            // returns, so a failed request leaves just the request bundle in the file.
            if(fout != null)
            {
                fout.write(jsonParser.encodeResourceToString(returnBundle).getBytes());
                fout.close();
            }
            ///////////////////////////////////////////////////////////////////////

            return returnBundle;
        }
        else
        {
            // Raised before any configuration is read or anything is submitted.
            throw new InternalErrorException("Request contains no DocumentManifest!");
        }
        }
        finally
        {
            // Runs on every exit, including the refusals above, so the debug stream is closed even
            // when mapping or submission throws.
            if(fout != null)
            {
                fout.close();
            }
        }
    }

    /**
     * Sends one provide-and-register request, built by MetadataCreator from the documents,
     * submission set and optional folder, and then inspects the reply. A reply counts as failed
     * when its serialized text contains status="Failure" or the ebRS Failure status type. The
     * first RegistryError with a non-empty codeContext becomes the error message; otherwise the
     * whole reply text does. Every exception, including these, is printed and rethrown wrapped in
     * InternalErrorException.
     */
    private void submit(WSE repositoryUrl, SubmissionSetMetadata submissionMetadata,
                        FolderMetadata folderMetadata, List<DocumentMetadata> documentMetadata,
                        List<SourceDocument> sources, STLSoap log)
    {
        try
        {
            // A new endpoint is built on each call from the repository address passed in.
            SoapEndpoint soapEndpoint = new XdsB12Endpoint(repositoryUrl, null);

            //mache den Submission
            SOAPMessage response = source.request(
                    new MetadataCreator(documentMetadata.toArray(new DocumentMetadata[] {}),
                            submissionMetadata, folderMetadata).create(),
                    sources.toArray(new SourceDocumentItem[]{}),
                    soapEndpoint, log);

            String soapResponse = getResponseMessage(response);
            if(soapResponse.indexOf("status=\"Failure\"") != -1
                    || soapResponse.indexOf("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure\"") != -1)
            {
                // RegistryError elements are matched by namespace and local name, so any prefix
                // the responder uses is found.
                NodeList nl = response.getSOAPBody().getElementsByTagNameNS(
                        "urn:oasis:names:tc:ebxml-regrep:xsd:rs:3.0", "RegistryError");
                if (nl != null && nl.getLength() != 0)
                {
                    for (int i = 0; i < nl.getLength(); i++) {
                        String codeContext = ((Element)nl.item(i)).getAttribute("codeContext");
                        if (codeContext != null && codeContext.length() != 0) {
                            throw new Exception(codeContext);
                        }
                    }
                }
                // Reached when no RegistryError carries a codeContext, or none exists.
                throw new Exception(soapResponse);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new InternalErrorException(e);
        }
    }

    /**
     * Get the response of the service call
     */
    protected String getResponseMessage(SOAPMessage responsemessage) throws SOAPException
    {
        // Serializes the owner document of the SOAP body, which is the whole SOAP part, so the
        // text can include envelope and header as well as the body. An IOException is rethrown as
        // SOAPException with its message.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XmlSerializer xml_formater = new XmlSerializer();
        try
        {
            xml_formater.serialize(responsemessage.getSOAPBody().getOwnerDocument(), baos);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new SOAPException(e.getMessage());
        }
        return baos.toString();
    }

    /**
     * Define which type the provider implements
     */
    public Class<? extends IBaseResource> getResourceType()
    {
        // Binds this provider to DocumentManifest as its resource type.
        return DocumentManifest.class;
    }
}
