/*
 * Converts a FHIR DSTU2 List resource into a FolderItem. Identifiers with use official and usual
 * become the UUID and unique ID, while the title, note and code codings are copied across. The
 * subject yields the XDS patient ID, fetched through a PDQm read when the reference is not already
 * resolved. Each entry holding a resolved DocumentReference is mapped by a
 * DocumentMetadataFHIRMapper and added to the folder. setPdqMBaseURL must be called before mapping
 * a List with an unresolved subject, otherwise the base URL is compared against the text null.
 */
package com.lanbelor.mhd.dstu2.mapper;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.model.dstu2.composite.CodingDt;
import ca.uhn.fhir.model.dstu2.composite.IdentifierDt;
import ca.uhn.fhir.model.dstu2.composite.ResourceReferenceDt;
import ca.uhn.fhir.model.dstu2.resource.DocumentReference;
import ca.uhn.fhir.model.dstu2.resource.ListResource;
import ca.uhn.fhir.model.dstu2.resource.Patient;
import ca.uhn.fhir.model.primitive.IdDt;
import ca.uhn.fhir.rest.client.GenericClient;

import com.lanbelor.xds.exception.MetadataParseException;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.FolderItem;

import java.util.ArrayList;
import java.util.List;

public class FolderMetadataFHIRMapper {

	/**
	 * Used to build the XDS patient ID and handed on to the document mapper.
	 */
	private String localDomain = null;
	
	private String pdqMBaseURL = null;		//base URL of the configured PDQm endpoint, the only one a subject reference may name
	
	private FhirContext ctx = null;
	
	public FolderMetadataFHIRMapper(String localDomain) {
		this.localDomain = localDomain;
		// One DSTU2 context per mapper, reused to create a new REST client for each patient read.
		ctx = new FhirContext(FhirVersionEnum.DSTU2);
	}
	
	public void setPdqMBaseURL(String pdqMBaseURL) {
		this.pdqMBaseURL = pdqMBaseURL;
	}
	
	public FolderItem toFolderMetadata(ListResource listResource) throws Exception {
		FolderItem folderMetadata = new FolderItem(null);
		
		// UUID & UniqueID
		if (listResource.getIdentifier() != null && listResource.getIdentifier().size() != 0)
		{
			// When any identifier is present, each of the two uses must occur exactly once: two
			// official identifiers, or none, throw MetadataParseException.
			String uuid = null;
			String uniqueId = null;
			
			List<IdentifierDt> identifiers = listResource.getIdentifier();
			for (IdentifierDt identifier : identifiers) {
				// Use is matched case-insensitively, and identifiers without a use are ignored.
				if (identifier.getUse() != null && identifier.getUse().equalsIgnoreCase("official")) {
					if (uuid != null)
						throw new MetadataParseException("Found more than one identifier with use official!");
					uuid = identifier.getValue();
				}
			}
			if (uuid == null)
				throw new MetadataParseException("Found identifier but no one with use official!");
			folderMetadata.setUUID(uuid);
			
			identifiers = listResource.getIdentifier();
			for (IdentifierDt identifier : identifiers) {
				if (identifier.getUse() != null && identifier.getUse().equalsIgnoreCase("usual")) {
					if (uniqueId != null)
						throw new MetadataParseException("Found more than one identifier with use usual!");
					uniqueId = identifier.getValue();
				}
			}
			if (uniqueId == null)
				throw new MetadataParseException("Found identifier but no one with use usual!");
			if (uniqueId != null) {
				folderMetadata.setUniqueID(uniqueId);
			}			
		}
		
		// Name
		if (listResource.getTitle() != null)
			folderMetadata.setName(listResource.getTitle());
		
		// CodeList
		if (listResource.getCode() != null) {
			List<IHEClassification> folderCodeList = new ArrayList<IHEClassification>();
			List<CodingDt> codings = listResource.getCode().getCoding();
			for (CodingDt coding : codings) {
				String schema = coding.getSystem();
				String code = coding.getCode();
				String display = coding.getDisplay();
				// The coding system is passed last, as the classification schema.
				folderCodeList.add(new IHEClassification(code, display, schema));
			}
			folderMetadata.setCodeList(folderCodeList);
		}
		
		// Patient
		if (listResource.getSubject() != null) {
			// A resolved subject that is not a Patient makes this cast throw ClassCastException.
			Patient patient = (Patient) listResource.getSubject().getResource();
			if (patient == null) {
				IdDt id = listResource.getSubject().getReference();
				if (id == null)
					throw new Exception("List subject reference (xds patient id) is null!");
				String baseURL = id.getBaseUrl();
				if (baseURL == null || baseURL.length() == 0)
					throw new Exception("List subject reference baseURL is empty! I dont know to which endpoint i should do the PDQm to get the patient.");
				if (!baseURL.replaceAll("/+$", "").equals(String.valueOf(pdqMBaseURL).replaceAll("/+$", "")))
					throw new Exception("List subject reference baseURL " + baseURL + " is not the configured PDQm endpoint!");
				try {
					GenericClient iclient = (GenericClient) ctx.newRestfulGenericClient(baseURL);
					iclient.setPrettyPrint(true);
					iclient.setLogRequestAndResponse(true);
					patient = iclient.read(Patient.class, id);
				} catch(Exception e) {
					e.printStackTrace();
					// Any read failure is rethrown with its cause in the message, which prints
					// null if the caught exception had no cause.
					throw new Exception("Unexcpected error happens when reading patient from "+baseURL+" ("+e.getCause()+")!");
				}
				if (patient == null)
					throw new Exception("PDQm returned no patient! baseURL: "+baseURL+" ID: "+id);
			}
			folderMetadata.setPatientID( MetadataUtil.getXdsPatientID(localDomain, patient) );
		}
		
		// Description
		if (listResource.getNote() != null)
			folderMetadata.setDescription(listResource.getNote());
		
		
		// Given the same local domain and PDQm base URL as this mapper.
		DocumentMetadataFHIRMapper documentMapper = new DocumentMetadataFHIRMapper(localDomain, null, null);
		documentMapper.setPdqMBaseURL(pdqMBaseURL);
		
		// DocumentReferences
		List<ListResource.Entry> documentEntries = listResource.getEntry();
		for (ListResource.Entry documentEntry : documentEntries) {
			ResourceReferenceDt documentReference = documentEntry.getItem();
			// Entries whose item is only a reference, or resolves to another resource type, are
			// skipped without error.
			if (!(documentReference.getResource() instanceof DocumentReference))
				continue;

			DocumentItem document = documentMapper.toDocumentMetadata((DocumentReference)documentReference.getResource());
			folderMetadata.addDocument(document);
		}
		
		
		return folderMetadata;
	}
	
}
