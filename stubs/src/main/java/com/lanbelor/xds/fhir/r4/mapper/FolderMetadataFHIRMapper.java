package com.lanbelor.xds.fhir.r4.mapper;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.FolderContent;
import com.lanbelor.xds.query.metadata.FolderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.Coding;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.Extension;
import org.hl7.fhir.r4.model.ListResource;
import org.hl7.fhir.r4.model.ListResource.ListEntryComponent;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Reference;
import org.w3c.dom.Element;

/**
 * Replaces the XDS library's FHIR R4 folder mapper: an MHD List (code folder) to and from an XDS
 * Folder, after the IHE MHD mapping. The List to Folder direction is ported from the DSTU3 copy of
 * the project.
 */
public class FolderMetadataFHIRMapper {

	private String localDomain;
	private Patient patient;
	private DocumentMetadataFHIRMapper documentMapper;

	public FolderMetadataFHIRMapper(String localDomain, Set<String> patientDomains, String publicPdqmBaseUrl, String publicRetrieveBaseUrl, Patient patient, STL logger) {
		this.localDomain = localDomain;
		this.patient = patient;
		this.documentMapper = new DocumentMetadataFHIRMapper(localDomain, patientDomains, publicPdqmBaseUrl, publicRetrieveBaseUrl, patient, logger);
	}

	public Patient getPatientResource() {
		return patient;
	}

	public void setPatientResource(Patient patient) {
		this.patient = patient;
		this.documentMapper.setPatientResource(patient);
	}

	/** maps a folder List of a provide bundle; its entries become the folder's documents */
	public FolderItem toFolderMetadata(Element[] assertion, boolean assertionForward, ListResource listResource) throws Exception {
		FolderItem folderMetadata = new FolderItem(null);
		folderMetadata.setUUID(DocumentMetadataFHIRMapper.getOfficialUUID(listResource.getIdentifier()));
		folderMetadata.setUniqueID(ListMapping.uniqueId(listResource));
		folderMetadata.setName(listResource.getTitle());
		List<IHEClassification> folderCodeList = new ArrayList<IHEClassification>();
		for (Extension extension : ListMapping.extensions(listResource, "designationType"))
			if (extension.getValue() instanceof CodeableConcept)
				for (Coding coding : ((CodeableConcept) extension.getValue()).getCoding())
					folderCodeList.add(MetadataUtil.toClassification(coding));
		for (Coding coding : listResource.getCode().getCoding())
			if (!ListMapping.LIST_TYPES.equals(coding.getSystem()) && coding.getCode() != null)
				folderCodeList.add(MetadataUtil.toClassification(coding));
		folderMetadata.setCodeList(folderCodeList);
		folderMetadata.setPatientID(ListMapping.patientId(listResource.getSubject(), patient, localDomain));
		if (patient == null && listResource.getSubject().getResource() instanceof Patient)
			setPatientResource((Patient) listResource.getSubject().getResource());
		if (!listResource.getNote().isEmpty()) {
			folderMetadata.setDescription(listResource.getNoteFirstRep().getText());
		}
		for (ListEntryComponent documentEntry : listResource.getEntry()) {
			Reference reference = documentEntry.getItem();
			if (reference.getResource() instanceof DocumentReference) {
				folderMetadata.addDocument((DocumentItem) documentMapper.toDocumentMetadata(assertion, assertionForward, (DocumentReference) reference.getResource()));
			} else if (reference.getReferenceElement().getIdPart() != null && MetadataUtil.isValidUUID(reference.getReferenceElement().getIdPart())) {
				DocumentItem existing = new DocumentItem(null);
				existing.setUUID(EbXml.urnUUID(reference.getReferenceElement().getIdPart()));
				folderMetadata.addDocument(existing);
			}
		}
		return folderMetadata;
	}

	/** maps a folder and its documents of a registry to an MHD List; its id is the uniqueId */
	public ListResource toListResource(FolderContent folderContent) throws Exception {
		FolderItem folder = folderContent.getFolder();
		ListResource list = new ListResource();
		Reference subject = documentMapper.getSubject(folder.getPatientID());
		ListMapping.fill(list, "folder", folder.getUniqueID(), folder.getUUID(), folder.getName(), folder.getDescription(), subject);
		list.setDate(folder.getLastUpdateTime().getTimeInMillis() != 0 ? folder.getLastUpdateTime().getTime() : null);
		for (IHEClassification code : folder.getCodeList())
			ListMapping.addDesignationType(list, code);
		ListMapping.addEntries(list, folderContent.getDocuments());
		return list;
	}
}
