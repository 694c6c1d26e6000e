/*
 * Maps a DSTU3 List resource to an XDS FolderItem. Identifiers give the folder UUID and unique ID,
 * and the code and title give the classification and name. The subject becomes an XDS patient ID,
 * either from the resolved Patient or by reading it from the configured PDQm endpoint. Each entry
 * that resolves to a DocumentReference goes through DocumentMetadataFHIRMapper and is added to the
 * folder. setPdqMBaseURL must be called before mapping a List whose subject is only a reference.
 */
package com.lanbelor.mhd.dstu3.mapper;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;

import com.lanbelor.mhd.dstu3.reader.PatientRequestor;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xds.exception.MetadataParseException;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.FolderItem;

import java.util.ArrayList;
import java.util.List;

import org.hl7.fhir.dstu3.model.Coding;
import org.hl7.fhir.dstu3.model.DocumentReference;
import org.hl7.fhir.dstu3.model.Identifier;
import org.hl7.fhir.dstu3.model.ListResource;
import org.hl7.fhir.dstu3.model.ListResource.ListEntryComponent;
import org.hl7.fhir.dstu3.model.Patient;
import org.hl7.fhir.dstu3.model.Reference;
import org.hl7.fhir.instance.model.api.IIdType;

public class FolderMetadataFHIRMapper {
	
	/**
	 * Assigning authority OID that getXdsPatientID matches against Patient.identifier.system.
	 */
	private String localDomain = null;
	private String pdqMBaseURL = null;	//base URL of the configured PDQm endpoint, the only one a subject reference may name
	private STL logger = null;
	private FhirContext ctx = null;
	
	public FolderMetadataFHIRMapper(String localDomain, STL logger) {
		super();
		this.localDomain = localDomain;
		this.logger = logger;
		this.ctx = new FhirContext(FhirVersionEnum.DSTU3);
	}
	
	public void setPdqMBaseURL(String pdqMBaseURL) {
		this.pdqMBaseURL = pdqMBaseURL;
	}
	
	/**
	 * Throws MetadataParseException if identifiers are present but the official or usual one is
	 * missing or appears more than once.
	 */
	public FolderItem toFolderMetadata(ListResource listResource) throws Exception {
		FolderItem folderMetadata = new FolderItem(null);
		String uuid = null;
		String uniqueId = null;
		// With no identifiers at all, neither UUID nor unique ID is set, and no exception is
		// thrown.
		if(listResource.getIdentifier() != null && listResource.getIdentifier().size() != 0) {
			List<Identifier> identifiers = listResource.getIdentifier();
			for (Identifier identifier : identifiers) {
				// The use is compared through its display text, case-insensitively, so "Official"
				// also counts; exactly one official identifier is allowed and its value becomes
				// the UUID.
				if (identifier.getUse() != null && identifier.getUse().getDisplay().equalsIgnoreCase("official")) {
					if (uuid != null) {
						throw new MetadataParseException("Found more than one identifier with use official!");
					} else {
						uuid = identifier.getValue();
					}
				}
			}
			if (uuid == null) {
				throw new MetadataParseException("Found identifier but no one with use official!");
			} else {
				folderMetadata.setUUID(uuid);
			}
			identifiers = listResource.getIdentifier();
			// A second pass over the same identifiers takes the single usual identifier as the XDS
			// unique ID.
			for (Identifier identifier : identifiers) {
				if (identifier.getUse() != null && identifier.getUse().getDisplay().equalsIgnoreCase("usual")) {
					if (uniqueId != null) {
						throw new MetadataParseException("Found more than one identifier with use usual!");
					} else {
						uniqueId = identifier.getValue();
					}
				}
			}
			if (uniqueId == null) {
				throw new MetadataParseException("Found identifier but no one with use usual!");
			}
			if (uniqueId != null) {
				folderMetadata.setUniqueID(uniqueId);
			}
		}
		if(listResource.getTitle() != null){
			folderMetadata.setName(listResource.getTitle());
		}
		if(listResource.getCode() != null){
			List<IHEClassification> folderCodeList = new ArrayList<IHEClassification>();
			List<Coding> codings = listResource.getCode().getCoding();
			// Each coding becomes one classification, with the coding system as the scheme.
			for(Coding coding : codings){
				String schema = coding.getSystem();
				String code = coding.getCode();
				String display = coding.getDisplay();
				folderCodeList.add(new IHEClassification(code, display, schema));
			}
			folderMetadata.setCodeList(folderCodeList);
		}
		// A subject already resolved to a Patient is used as is; otherwise the reference is
		// followed through PDQm.
		if(listResource.hasSubject()){
			Patient patient = (Patient) listResource.getSubject().getResource();
			if (patient == null) {
				IIdType id = listResource.getSubject().getReferenceElement();
				if (id == null) {
					throw new Exception("List subject reference (xds patient id) is null!");
				}
				String baseURL = id.getBaseUrl();
				if (baseURL == null || baseURL.length() == 0) {
					throw new Exception("List subject reference baseURL is empty! I dont know to which endpoint i should do the PDQm to get the patient.");
				}
				if (!baseURL.replaceAll("/+$", "").equals(String.valueOf(pdqMBaseURL).replaceAll("/+$", ""))) {
					throw new Exception("List subject reference baseURL " + baseURL + " is not the configured PDQm endpoint!");
				}
				// Only the id part of the reference is sent, to the base URL that was just
				// checked.
				patient = new PatientRequestor(baseURL, logger).readPatient(id.getIdPart());
			}
			folderMetadata.setPatientID(MetadataUtil.getXdsPatientID(this.localDomain, patient));
		}
		// Only the text of the first note becomes the description.
		if(listResource.getNote() != null){
			folderMetadata.setDescription(listResource.getNoteFirstRep().getText());
		}
		// The document mapper is built with null for its middle two arguments.
		DocumentMetadataFHIRMapper documentMapper = new DocumentMetadataFHIRMapper(this.localDomain, null, null, logger);
		List<ListEntryComponent> documentEntries = listResource.getEntry();
		for(ListEntryComponent documentEntry : documentEntries) {
			Reference documentReference = documentEntry.getItem();
			// Entries whose item is not a resolved DocumentReference, for example a bare
			// reference, are skipped rather than rejected.
			if(!(documentReference.getResource() instanceof DocumentReference)){
				continue;
			}
			DocumentItem document = documentMapper.toDocumentMetadata((DocumentReference) documentReference.getResource());
			folderMetadata.addDocument(document);
		}
		return folderMetadata;
	}
	
}
