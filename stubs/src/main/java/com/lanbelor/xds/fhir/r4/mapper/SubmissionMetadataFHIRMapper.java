package com.lanbelor.xds.fhir.r4.mapper;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.IntendedRecipient;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.metadata.SubmissionSetContent;
import com.lanbelor.xds.query.metadata.SubmissionSetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hl7.fhir.r4.model.DocumentManifest;
import org.hl7.fhir.r4.model.Extension;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.ListResource;
import org.hl7.fhir.r4.model.Organization;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Practitioner;
import org.hl7.fhir.r4.model.PractitionerRole;
import org.hl7.fhir.r4.model.Reference;
import org.hl7.fhir.r4.model.Resource;
import org.w3c.dom.Element;

/**
 * Replaces the XDS library's FHIR R4 submission set mapper: an MHD List (code submissionset) or
 * DocumentManifest to and from an XDS SubmissionSet, after the IHE MHD mapping. The DocumentManifest
 * direction is ported from the DSTU3 copy of the project.
 */
public class SubmissionMetadataFHIRMapper {

	private String localDomain;
	private Patient patient;
	private DocumentMetadataFHIRMapper documentMapper;

	public SubmissionMetadataFHIRMapper(String localDomain, Set<String> patientDomains, String publicPdqmBaseUrl, String publicRetrieveBaseUrl, Patient patient, STL logger) {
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

	/** maps a submission set List of a provide bundle */
	public SubmissionSetMetadata toSubmissionSetMetadata(Element[] assertion, boolean assertionForward, ListResource list) throws Exception {
		SubmissionSetMetadata submissionMetadata = new SubmissionSetMetadata();
		submissionMetadata.setUniqueID(ListMapping.uniqueId(list));
		submissionMetadata.setUUID(DocumentMetadataFHIRMapper.getOfficialUUID(list.getIdentifier()));
		submissionMetadata.setName(list.getTitle());
		if (!list.getNote().isEmpty())
			submissionMetadata.setDescription(list.getNoteFirstRep().getText());
		submissionMetadata.setPatientID(ListMapping.patientId(list.getSubject(), patient, localDomain));
		if (patient == null && list.getSubject().getResource() instanceof Patient)
			setPatientResource((Patient) list.getSubject().getResource());
		if (list.getDate() != null)
			submissionMetadata.setSubmissionTime(ListMapping.toCalendar(list.getDate()));
		for (Extension extension : ListMapping.extensions(list, "designationType"))
			if (extension.getValue() instanceof org.hl7.fhir.r4.model.CodeableConcept)
				submissionMetadata.setContentTypeCode(MetadataUtil.toClassification((org.hl7.fhir.r4.model.CodeableConcept) extension.getValue()));
		for (Extension extension : ListMapping.extensions(list, "sourceId"))
			if (extension.getValue() instanceof Identifier)
				submissionMetadata.setSourceID(FhirUtil.normalizeURN(((Identifier) extension.getValue()).getValue()));
		List<Reference> recipients = new ArrayList<Reference>();
		for (Extension extension : ListMapping.extensions(list, "intendedRecipient"))
			if (extension.getValue() instanceof Reference)
				recipients.add((Reference) extension.getValue());
		submissionMetadata.setIntendedRecipients(getIntendedRecipients(recipients));
		AuthorMetadata author = MetadataUtil.getAuthorMetadata(list.getSource());
		if (author != null)
			submissionMetadata.getAuthor().add(author);
		return submissionMetadata;
	}

	/** maps the DocumentManifest of a provide bundle */
	public SubmissionSetMetadata toSubmissionSetMetadata(Element[] assertion, boolean assertionForward, DocumentManifest documentManifest) throws Exception {
		SubmissionSetMetadata submissionMetadata = new SubmissionSetMetadata();
		submissionMetadata.setName(documentManifest.getDescription());
		if (documentManifest.getText() != null && documentManifest.getText().getDiv() != null && !documentManifest.getText().getDiv().isEmpty())
			submissionMetadata.setDescription(documentManifest.getText().getDiv().allText());
		if (documentManifest.getMasterIdentifier() == null || documentManifest.getMasterIdentifier().getValue() == null) {
			throw new com.lanbelor.xds.exception.MetadataParseException("DocumentManifest.masterIdentifier (XDS uniqueId) is missing!");
		}
		submissionMetadata.setUniqueID(FhirUtil.normalizeURN(documentManifest.getMasterIdentifier().getValue()));
		submissionMetadata.setUUID(DocumentMetadataFHIRMapper.getOfficialUUID(documentManifest.getIdentifier()));
		submissionMetadata.setPatientID(ListMapping.patientId(documentManifest.getSubject(), patient, localDomain));
		if (patient == null && documentManifest.getSubject().getResource() instanceof Patient)
			setPatientResource((Patient) documentManifest.getSubject().getResource());
		submissionMetadata.setIntendedRecipients(getIntendedRecipients(documentManifest.getRecipient()));
		submissionMetadata.setContentTypeCode(MetadataUtil.toClassification(documentManifest.getType()));
		List<AuthorMetadata> authors = new ArrayList<>();
		for (Reference authorReference : documentManifest.getAuthor()) {
			AuthorMetadata authorMetadata = MetadataUtil.getAuthorMetadata(authorReference);
			if (authorMetadata != null) {
				authors.add(authorMetadata);
			}
		}
		submissionMetadata.setAuthor(authors);
		if (documentManifest.getCreated() != null) {
			submissionMetadata.setSubmissionTime(ListMapping.toCalendar(documentManifest.getCreated()));
		}
		if (documentManifest.getSource() != null) {
			submissionMetadata.setSourceID(FhirUtil.normalizeURN(documentManifest.getSource()));
		}
		return submissionMetadata;
	}

	private static List<IntendedRecipient> getIntendedRecipients(List<Reference> recipientReferences) {
		List<IntendedRecipient> recipients = new ArrayList<>();
		for (Reference recipientReference : recipientReferences) {
			Resource resource = (Resource) recipientReference.getResource();
			Organization organization = null;
			if (resource instanceof PractitionerRole) {
				PractitionerRole role = (PractitionerRole) resource;
				organization = role.getOrganization().getResource() instanceof Organization ? (Organization) role.getOrganization().getResource() : null;
				resource = (Resource) role.getPractitioner().getResource();
			}
			if (resource instanceof Practitioner) {
				Practitioner practitioner = (Practitioner) resource;
				String personXCN = MetadataUtil.getPractitionerPersonXCN(practitioner);
				String telecom = practitioner.getTelecom().stream().filter(c -> c.getValue() != null).map(c -> "^NET^Internet^" + c.getValue()).findFirst().orElse(null);
				recipients.add(new IntendedRecipient(organization != null ? MetadataUtil.getOrganizationXON(organization) : null, personXCN, telecom));
			} else if (resource instanceof Organization || organization != null) {
				Organization org = resource instanceof Organization ? (Organization) resource : organization;
				String telecom = org.getTelecom().stream().filter(c -> c.getValue() != null).map(c -> "^NET^Internet^" + c.getValue()).findFirst().orElse(null);
				recipients.add(new IntendedRecipient(MetadataUtil.getOrganizationXON(org), null, telecom));
			}
		}
		return recipients;
	}

	/** maps a submission set and its documents of a registry to an MHD List; its id is the uniqueId */
	public ListResource toListResource(SubmissionSetContent submissionContent) throws Exception {
		SubmissionSetItem submissionSet = submissionContent.getSubmissionSet();
		ListResource list = new ListResource();
		Reference subject = documentMapper.getSubject(submissionSet.getPatientID());
		ListMapping.fill(list, "submissionset", submissionSet.getUniqueID(), submissionSet.getUUID(), submissionSet.getName(), submissionSet.getDescription(), subject);
		if (submissionSet.getSubmissionTime() != null)
			list.setDate(submissionSet.getSubmissionTimeCalendar().getTime());
		ListMapping.addDesignationType(list, submissionSet.getContentTypeCode());
		if (submissionSet.getSourceID() != null)
			list.addExtension(ListMapping.EXT_SOURCE_ID, new Identifier().setSystem(DocumentMetadataFHIRMapper.URN_IETF).setValue("urn:oid:" + submissionSet.getSourceID()));
		for (IntendedRecipient recipient : submissionSet.getIntendedRecipients()) {
			Reference reference = null;
			if (recipient.getPerson() != null)
				reference = new Reference(MetadataUtil.getPractitioner(recipient.getPerson(), recipient.getInet()));
			else if (recipient.getOrganisation() != null)
				reference = new Reference(MetadataUtil.getOrganization(recipient.getOrganisation()));
			if (reference != null)
				list.addExtension(ListMapping.EXT_INTENDED_RECIPIENT, reference);
		}
		List<Reference> authors = new ArrayList<Reference>();
		for (AuthorMetadata author : submissionSet.getAuthor())
			MetadataUtil.addAuthor(authors, author);
		if (!authors.isEmpty())
			list.setSource(authors.get(0));
		ListMapping.addEntries(list, submissionContent.getDocuments());
		return list;
	}
}
