/*
 * Accepts an MHD provide-document Bundle, turns its DocumentManifest or List, DocumentReference
 * and Binary entries into XDS submission-set, folder and document metadata, submits them over an
 * XDS.b SOAP endpoint, and returns a response Bundle with one entry per handled resource. The
 * request flows through profile validation, service configuration, patient and assertion lookup, a
 * single pass over the sorted entries, then a choice of repository or registry endpoint before
 * submit. Within a request, the three metadata mappers pass along any patient resource one of them
 * resolves, and a URL-keyed map links Binary entries to the DocumentReference seen before them.
 * Every failure is turned into one InvalidRequestException carrying an OperationOutcome.
 */
package com.lanbelor.mhd.r4.provider.recipient;

import ca.uhn.fhir.rest.annotation.Transaction;
import ca.uhn.fhir.rest.annotation.TransactionParam;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.exceptions.InvalidRequestException;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.mhd.config.FHIRRecipientServiceCfg;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.fhir.r4.mapper.DocumentMetadataFHIRMapper;
import com.lanbelor.xds.fhir.r4.mapper.FhirUtil;
import com.lanbelor.xds.fhir.r4.mapper.FolderMetadataFHIRMapper;
import com.lanbelor.xds.fhir.r4.mapper.SubmissionMetadataFHIRMapper;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.FolderMetadata;
import com.lanbelor.xds.metadata.SourceDocument;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.metadata.FolderItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.r4.model.Binary;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.Bundle.BundleEntryComponent;
import org.hl7.fhir.r4.model.Bundle.BundleType;
import org.hl7.fhir.r4.model.DocumentManifest;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.ListResource;
import org.hl7.fhir.r4.model.Meta;
import org.hl7.fhir.r4.model.OperationOutcome;
import org.hl7.fhir.r4.model.OperationOutcome.IssueSeverity;
import org.hl7.fhir.r4.model.OperationOutcome.IssueType;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Resource;
import org.w3c.dom.Element;

/**
 * 
 * This MHD service receives from a client (a document source) documents metadata and binary document content, targeting specific patients.
 * Similarly it is be used to send patients a collection of documents and optionally a folder or submissionset (XDS definitions), one folder or submissionset may
 * contain references to one or more documents.
 * Realize that managing relations between resources like DocumentReference, DocumentManifest are difficult in FHIR, for example a single
 * Binary may contain multiple documents. Several document DocumentReference may each contain different documents from a single Binary.
 * The opposite is also possible, all with the same documentUniqueId with several different mimetypes.
 * This implementation assumes a DocumentReference has its own Binary but may refer to multiple DocumentReferences with any of the above relations between them.
 *
 */
public class ProvideDocumentBundleProvider extends MHDRecipientBase implements IResourceProvider
{
		
	@Transaction()
	public Bundle provideDocumentBundle(@TransactionParam Bundle documentBundle, HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws Exception
	{
		// The logging context is taken before the try block so that the catch and finally clauses
		// can always use it.
		STLSoap stl = SusiUtil.getSTL("MHD provideDocumentBundle", httpRequest);
		try
		{
			stl.startPart(this.getClass(), "provideDocumentBundle");
			Meta meta = documentBundle.getMeta();	
			stl.debug("Validating MHD profile");
	 	  
			// A bundle without meta cannot name an MHD profile, so it is rejected before any
			// configuration or patient work is done.
			if (meta == null)
				throw new InvalidRequestException("Incorrect meta.profile for MHD Comprehensive Provide. Use one of: " + MHD_PROFILES);
			
			// The returned profile value is logged here and later passed to submit, so the
			// submission is processed under the profile the client declared.
			String profileValue = isValidMetaProfile(meta);
			stl.debug("Processing MHD Profile: " + profileValue);
			
			Bundle returnBundle = new Bundle();
			
			returnBundle.setId(documentBundle.getId());
			returnBundle.setMeta(meta);
			
			// Enum compareTo returns 0 only for the same constant. TRANSACTION maps to
			// TRANSACTIONRESPONSE and BATCH to BATCHRESPONSE. A missing type or any other type
			// also gets TRANSACTIONRESPONSE.
			if(documentBundle.getType() != null && documentBundle.getType().compareTo(Bundle.BundleType.TRANSACTION) == 0)
				returnBundle.setType(BundleType.TRANSACTIONRESPONSE);
			else if(documentBundle.getType() != null && documentBundle.getType().compareTo(Bundle.BundleType.BATCH) == 0)
				returnBundle.setType(BundleType.BATCHRESPONSE);
			else
				returnBundle.setType(BundleType.TRANSACTIONRESPONSE);
				
			// The configuration is stored in the inherited cfg field, and the loop below reads
			// cfg.isAssertionForward() from it for every mapped resource.
			cfg = (FHIRRecipientServiceCfg)SusiUtil.getServiceCfg(httpRequest);
			WSE xdsRepository = cfg.getXdsRepositoryEndpoint();
			WSE xdsRegistry = cfg.getXdsRegistryEndpoint();
			String localXdsDomain = cfg.getXdsDomain().domain();
			Set<String> localPatientDomains = cfg.getPatientDomains();
			// Stays null when no public responder base URL is configured, and is passed as null to
			// every response entry.
			String publicResponderBaseUrl = null;
			
			if(cfg.getPublicResponderBaseUrl() != null)
				publicResponderBaseUrl = cfg.getPublicResponderBaseUrl().url();
			
			String clamdHost = cfg.getClamdHost();
			int clamdPort = cfg.getClamdPort();
		 			 	
			// The same assertion elements are used for patient lookup, for each mapper call and
			// for the SOAP endpoint.
			Element[] assertionElement = getAssertion(httpRequest, stl);
			
			//Find Patient
			List<BundleEntryComponent> bundleEntries = documentBundle.getEntry();
			Patient patient = handlePatient(bundleEntries, assertionElement, stl);
			stl.trace("Patient ID = " + patient.getIdElement().getIdPart());
			
			// The repository endpoint is the default target. It is replaced by the registry
			// endpoint only for a folder-only submission.
			SoapEndpoint soapEndpoint = new XdsB12Endpoint(xdsRepository, assertionElement); 
						
			// All three mappers start from the same patient. Whenever one of them resolves its own
			// patient resource, the loop copies it into the other two, so later entries are mapped
			// against that patient.
			DocumentMetadataFHIRMapper documentMapper = new DocumentMetadataFHIRMapper(localXdsDomain, localPatientDomains, null, null, patient, stl);
			SubmissionMetadataFHIRMapper submissionMapper = new SubmissionMetadataFHIRMapper(localXdsDomain, localPatientDomains, null, null, patient, stl);
			FolderMetadataFHIRMapper folderMapper = new FolderMetadataFHIRMapper(localXdsDomain, localPatientDomains, null, null, patient, stl);

			// Binary entries are collected here, before the sort and the loop, so each
			// DocumentReference can draw its content from all of them, whatever its position in
			// the bundle.
			List<BundleEntryComponent> binaries = FhirUtil.getBinarieBundleEntries(documentBundle);
			
			List<DocumentMetadata>  documentMetadataList = new ArrayList<>();
			List<SourceDocument>  sources = new ArrayList<>(); 
			SubmissionSetMetadata submissionMetadata = null;
			FolderItem item = null;

			if(bundleEntries != null)
			{
				//Binary entries are moved to the end so they follow their DocumentReference
				bundleEntries.sort(new Comparator<BundleEntryComponent>() 
				{
			        @Override
			        public int compare(BundleEntryComponent a, BundleEntryComponent b)
			        {
			        	// Boolean.compare orders false before true, so non-Binary entries come
			        	// first. List.sort is stable, so entries keep their original order within
			        	// each group.
			        	return Boolean.compare(a.getResource() instanceof Binary, b.getResource() instanceof Binary);
			        }
				});
	
				
				// The uniqueId of each DocumentReference by its attachment URL, so that the Binary
				// entries after it can reference their own DocumentReference.
				Map<String, String> documentIdsByUrl = new HashMap<>();
				stl.debug("Iterating through Bundle.Entries of size=" + bundleEntries.size());
				
				for (BundleEntryComponent bundleEntry : bundleEntries) 
				{				
					String fullUrl = bundleEntry.getFullUrl();
					Resource resource = bundleEntry.getResource();
				
					if (resource instanceof DocumentManifest)
					{
						stl.debug("Found DocumentManifest Resource");
						stl.notice("Using this resource is an old implementation of MHD, List should be used instead");
						
						// A bundle may hold only one submission set, whether it comes from a
						// DocumentManifest or from a List, because both fill submissionMetadata.
						if(submissionMetadata != null)
							throw new InvalidRequestException("More than 1 DocumentManifest not allowed!");
						
						submissionMetadata = submissionMapper.toSubmissionSetMetadata(assertionElement, cfg.isAssertionForward(), (DocumentManifest)resource);
	
						if(submissionMapper.getPatientResource() != null)
						{
							documentMapper.setPatientResource(submissionMapper.getPatientResource());
							folderMapper.setPatientResource(submissionMapper.getPatientResource());
						}
						
						// The response id is the uniqueId without its prefix. For example,
						// "urn:oid:1.2.3" becomes "1.2.3".
						returnBundle.addEntry(createBundleEntryResponseComponent(publicResponderBaseUrl, resource.fhirType(), submissionMetadata.getUniqueID().replace("urn:oid:", ""), null));
					}
					 
					else if (resource instanceof ListResource)
					{
						ListResource listResource = (ListResource)resource;
						stl.debug("Found List Resource");
						
						// The first coding's code selects the branch. A List whose code is neither
						// submissionset nor folder, including one with no code, falls through to
						// the rejection below.
						if("submissionset".equals(listResource.getCode().getCodingFirstRep().getCode())) 
						{
							stl.debug("ListResource has code submissionset");
							if(submissionMetadata != null)
								throw new InvalidRequestException("More than 1 DocumentManifest not allowed!");
						
							stl.trace("Creating XDS SubmissionSet from ListResource");
							submissionMetadata = submissionMapper.toSubmissionSetMetadata(assertionElement, cfg.isAssertionForward(), listResource);
	
							if(submissionMapper.getPatientResource() != null)
							{
								documentMapper.setPatientResource(submissionMapper.getPatientResource());
								folderMapper.setPatientResource(submissionMapper.getPatientResource());
							}
							String theId = submissionMetadata.getUniqueID().replace("urn:oid:", "");
							stl.debug("Creating response bundle entry for submissionSet uniqueId:" + theId);
							returnBundle.addEntry(createBundleEntryResponseComponent(publicResponderBaseUrl, resource.fhirType(), theId, null));
						}
						
						else if("folder".equals(listResource.getCode().getCodingFirstRep().getCode()))
						{
							stl.debug("ListResource has code folder");
							// Only one folder List is accepted per bundle. The FolderItem returned
							// here is cast to FolderMetadata both for the response id and at
							// submit.
							if(item != null)
								throw new InvalidRequestException("More than 1 ListResource not allowed!");

							stl.trace("Creating XDS Folder from ListResource");							
							item = folderMapper.toFolderMetadata(assertionElement, cfg.isAssertionForward(), listResource);
							
							if(folderMapper.getPatientResource() != null)
							{
								documentMapper.setPatientResource(folderMapper.getPatientResource());
								submissionMapper.setPatientResource(folderMapper.getPatientResource());
							}
							String theId = ((FolderMetadata)item).getUniqueID().replace("urn:oid:", "");
							stl.debug("Creating response bundle entry for folder uniqueId:" + theId);
							returnBundle.addEntry(createBundleEntryResponseComponent(publicResponderBaseUrl, resource.fhirType(), theId, null));
						}
						else
							throw new InvalidRequestException("Invalid ListResource, code.value cannot be null!");
					}
				
					else if (resource instanceof DocumentReference)
					{
						stl.debug("Found DocumentReference Resource");
						stl.trace("Creating XDS Document from DocumentReference");
					
						// Each DocumentReference adds one metadata entry and one SourceDocument at
						// the same index, so the two lists stay parallel for submit.
						DocumentMetadata documentMetadata = documentMapper.toDocumentMetadata(assertionElement, cfg.isAssertionForward(), (DocumentReference)resource);
						documentMetadataList.add(documentMetadata);
						
						SourceDocument source = new SourceDocument(documentMapper.getDocumentData((DocumentReference)resource, binaries), documentMetadata);
						sources.add(source);
					
						if(documentMapper.getPatientResource() != null)
						{
							folderMapper.setPatientResource(documentMapper.getPatientResource());
							submissionMapper.setPatientResource(documentMapper.getPatientResource());
						}
						
						String theId = documentMetadata.getUniqueID().replace("urn:oid:", "");
						// The key is the first content attachment's URL. If two DocumentReferences
						// share a URL, the later one overwrites the earlier. A Binary whose
						// fullUrl equals that exact string, such as "urn:uuid:abc", is then
						// answered with this document's uniqueId.
						documentIdsByUrl.put(((DocumentReference)resource).getContentFirstRep().getAttachment().getUrl(), theId);
						stl.debug("Creating response bundle entry for submissionSet uniqueId:" + theId);
						returnBundle.addEntry(createBundleEntryResponseComponent(publicResponderBaseUrl, resource.fhirType(), theId, null));
					}
					
					else if (resource instanceof Binary)
					{
						// The Binary gets the uniqueId of the DocumentReference whose attachment URL is
						// its fullUrl. If there is none, theId is null and the entry uses fullUrl instead.
						String theId = documentIdsByUrl.get(fullUrl);
						stl.debug("Creating response bundle entry for document uniqueId:" + ((theId != null) ? theId : fullUrl));
						returnBundle.addEntry(createBundleEntryResponseComponent(publicResponderBaseUrl, resource.fhirType(), theId, fullUrl));
					}				
				}
			}
			// A submission set is required even when the bundle only creates a folder.
			if(submissionMetadata == null)
				throw new InvalidRequestException("Request contains no DocumentManifest/List!");
			
			//Sends request to registry instead of repository
			if(documentMetadataList.isEmpty())
			{
				if(item == null)
					throw new InvalidRequestException("Request contains no DocumentReference or List with List.code.coding.code=folder!");

				stl.debug("Only XDS Folder metadata provided");
				soapEndpoint = new XdsB12Endpoint(xdsRegistry, assertionElement);
				stl.trace("Obtained XDS Registry WSE to create folder in Registry");
			}
			stl.debug("Submitting XDS request");
			// item may still be null here, since casting null is allowed, and the clamd host and
			// port are passed on for submit to use.
			submit(profileValue, clamdHost, clamdPort, soapEndpoint, submissionMetadata, (FolderMetadata)item, documentMetadataList, sources, stl);
			
			// The response entries follow the sorted order, so Binary responses come after all
			// other entries, not in their request positions.
			return returnBundle;
		}
		catch (Throwable e)
		{
			// Every Throwable, including the InvalidRequestExceptions thrown above, is logged and
			// rewrapped. The client therefore always gets the generic message, with the original
			// message, or a default text when it is null, inside the OperationOutcome issue.
			stl.addException(STLLevel.ERROR, new STLException(e));
			OperationOutcome oo = new OperationOutcome();
			oo.addIssue(FhirUtil.getIssue(IssueSeverity.ERROR, IssueType.PROCESSING, null, null, (e.getMessage() != null) ? e.getMessage() : "An error occurred during the document submission."));
			throw new InvalidRequestException("An error occurred during the document submission.", oo);
		}
		finally
		{
			// Closes the logging part opened by startPart, on success and on failure alike.
			stl.stopActPart();
		}
	
	}
	
	/**
	 * Reports Bundle as the resource type served by this provider, as IResourceProvider requires.
	 */
	@Override
	public Class<? extends IBaseResource> getResourceType()
	{
		return Bundle.class;
	}
}
