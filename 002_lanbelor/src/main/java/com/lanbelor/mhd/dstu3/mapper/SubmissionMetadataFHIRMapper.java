package com.lanbelor.mhd.dstu3.mapper;

import com.lanbelor.mhd.dstu3.reader.PatientRequestor;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xds.exception.MetadataParseException;
import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.metadata.IntendedRecipient;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.SubmissionSetContent;
import com.lanbelor.xds.query.metadata.SubmissionSetItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.hl7.fhir.dstu3.model.CodeableConcept;
import org.hl7.fhir.dstu3.model.Coding;
import org.hl7.fhir.dstu3.model.DocumentManifest;
import org.hl7.fhir.dstu3.model.DocumentReference;
import org.hl7.fhir.dstu3.model.Enumerations;
import org.hl7.fhir.dstu3.model.Extension;
import org.hl7.fhir.dstu3.model.IdType;
import org.hl7.fhir.dstu3.model.Identifier;
import org.hl7.fhir.dstu3.model.Narrative;
import org.hl7.fhir.dstu3.model.Organization;
import org.hl7.fhir.dstu3.model.Patient;
import org.hl7.fhir.dstu3.model.Practitioner;
import org.hl7.fhir.dstu3.model.Reference;
import org.hl7.fhir.instance.model.api.IIdType;

public class SubmissionMetadataFHIRMapper extends DocumentMetadataFHIRMapper {

	public SubmissionMetadataFHIRMapper() {
	}

	public SubmissionMetadataFHIRMapper(String localDomain, String publicRetrieveBaseURL, IIdType patientResource, STL logger) {
		super(localDomain, publicRetrieveBaseURL, patientResource, logger);
	}

	/**
	 * Only fields present on the manifest are copied, and absent ones leave the new
	 * SubmissionSetMetadata untouched. Identifier problems raise MetadataParseException, and a
	 * subject patient that cannot be resolved raises a plain Exception.
	 */
	public SubmissionSetMetadata toSubmissionSetMetadata(DocumentManifest documentManifest) throws Exception {
		SubmissionSetMetadata submissionMetadata = new SubmissionSetMetadata();

		if (documentManifest.getText() != null && documentManifest.getText().getDivAsString() != null) {
			String text = documentManifest.getText().getDivAsString().replace("<div>", "").replace("</div>", "");
			submissionMetadata.setName(text);
		}

		if (documentManifest.getDescription() != null)
			submissionMetadata.setDescription(documentManifest.getDescription());

		if (documentManifest.getMasterIdentifier() != null && documentManifest.getMasterIdentifier().getValue() != null) {
			submissionMetadata.setUniqueID(documentManifest.getMasterIdentifier().getValue().replace("urn:oid:", ""));
		}

		// A non-empty identifier list must hold exactly one identifier with use OFFICIAL, and its
		// value becomes the UUID. Zero or two OFFICIAL entries abort the mapping, and identifiers
		// with any other use are ignored.
		if (documentManifest.getIdentifier() != null && documentManifest.getIdentifier().size() != 0) {
			String uuid = null;
			List<Identifier> identifiers = documentManifest.getIdentifier();
			for (Identifier identifier : identifiers) {
				if (identifier.getUse() != null && identifier.getUse().compareTo(Identifier.IdentifierUse.OFFICIAL) == 0) {
					if (uuid != null) {
						throw new MetadataParseException("Found more than one DocumentManifest.identifier with use official!");
					}
					uuid = identifier.getValue();
				}
			}

			if (uuid == null) {
				throw new MetadataParseException("Found DocumentManifest.identifier but no one with use official!");
			}

			submissionMetadata.setUUID(uuid);
		}

		if (documentManifest.getSubject() != null) {
			// The cast assumes that an embedded subject resource is a Patient, so another resource
			// type fails here with ClassCastException.
			Patient patient = (Patient) documentManifest.getSubject().getResource();
			if (patient == null) {
				IIdType id = documentManifest.getSubject().getReferenceElement();
				if (id == null) {
					throw new Exception("DocumentManifest subject reference (xds patient id) is null!");
				}
				String baseURL = id.getBaseUrl();
				if (baseURL == null || baseURL.length() == 0) {
					throw new Exception("DocumentManifest subject reference baseURL is empty! I dont know to which endpoint i should do the PDQm to get the patient.");
				}
				if (!baseURL.replaceAll("/+$", "").equals(String.valueOf(getPdqMBaseURL()).replaceAll("/+$", ""))) {
					throw new Exception("DocumentManifest subject reference baseURL " + baseURL + " is not the configured PDQm endpoint!");
				}
				patient = new PatientRequestor(baseURL, getLogger()).readPatient(id.getIdPart());
			}
			// Derives the XDS patient id from the resolved Patient for the configured local
			// domain.
			submissionMetadata.setPatientID(MetadataUtil.getXdsPatientID(getLocalDomain(), patient));
		}

		if (documentManifest.getRecipient() != null && documentManifest.getRecipient().size() != 0) {
			List<Reference> recipientReferences = documentManifest.getRecipient();
			List<IntendedRecipient> recipients = new ArrayList<>();
			// Only Practitioner and Organization recipients are mapped; references of another
			// type, or without a loaded resource, add nothing. Where several telecom XTNs exist,
			// only the first one is kept.
			for (Reference recipientReference : recipientReferences) {

				if (recipientReference.getResource() instanceof Practitioner) {
					Practitioner practitioner = (Practitioner) recipientReference.getResource();

					String personXCN = MetadataUtil.getPractitionerPersonXCN(practitioner);

					List<String> telecomXTNs = MetadataUtil.getPractitionerTelecomXTN(practitioner);
					String organizationXON = null;

					if (organizationXON == null && personXCN == null && telecomXTNs == null) {
						continue;
					}
					recipients.add(new IntendedRecipient(organizationXON, personXCN, telecomXTNs == null ? null : telecomXTNs.get(0)));
				}

				if (recipientReference.getResource() instanceof Organization) {
					Organization organization = (Organization) recipientReference.getResource();
					String organizationXON = MetadataUtil.getOrganizationXON(organization);
					List<String> telecomXTNs = MetadataUtil.getOrganizationTelecomXTN(organization);

					if (organizationXON == null && telecomXTNs == null) {
						continue;
					}
					recipients.add(new IntendedRecipient(organizationXON, null, telecomXTNs == null ? null : telecomXTNs.get(0)));
				}
			}

			submissionMetadata.setIntendedRecipients(recipients);
		}

		// Only the first coding is used, with its system as the classification schema.
		if (documentManifest.getType() != null && documentManifest.getType().getCoding().size() != 0) {
			String schema = documentManifest.getType().getCoding().get(0).getSystem();
			String code = documentManifest.getType().getCoding().get(0).getCode();
			String display = documentManifest.getType().getCoding().get(0).getDisplay();
			submissionMetadata.setContentTypeCode(new IHEClassification(code, display, schema));
		}

		if (documentManifest.getAuthor() != null && documentManifest.getAuthor().size() != 0) {
			List<Reference> authorReferences = documentManifest.getAuthor();
			List<AuthorMetadata> authors = new ArrayList<>();
			for (Reference authorReference : authorReferences) {
				// Authors that MetadataUtil cannot map come back as null and are left out, so the
				// list can be shorter than the manifest's author list.
				AuthorMetadata authorMetadata = MetadataUtil.getAuthorMetadata(authorReference);
				if (authorMetadata != null) {
					authors.add(authorMetadata);
				}
			}
			submissionMetadata.setAuthor(authors);
		}

		if (documentManifest.getCreated() != null) {
			// Uses a UTC calendar, so the submission time does not depend on the JVM default time
			// zone.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTime(documentManifest.getCreated());
			submissionMetadata.setSubmissionTime(c);
		}

		if (documentManifest.getSource() != null) {
			submissionMetadata.setSourceID(documentManifest.getSource());
		}

		return submissionMetadata;
	}

	/**
	 * Unpacks the submission set and its documents and passes them to the two-argument overload.
	 */
	public DocumentManifest toDocumentManifest(SubmissionSetContent submissionContent) throws Exception {
		return toDocumentManifest(submissionContent.getSubmissionSet(), submissionContent.getDocuments());
	}

	/**
	 * The unique ID must be non-null because the resource id is built from it before any check.
	 * The configured patient resource must also be set, or the method throws after the content has
	 * been built.
	 */
	public DocumentManifest toDocumentManifest(SubmissionSetItem submissionMetadata, List<DocumentItem> documents) throws Exception {
		DocumentManifest documentManifest = new DocumentManifest();

		// UNIQUE ID --> DocumentManifest.id
		documentManifest.setId(new IdType(submissionMetadata.getUniqueID().replace("urn:oid:", "")));

		if ((documents != null) && (documents.size() != 0)) {
			for (DocumentItem document : documents) {
				DocumentManifest.DocumentManifestContentComponent content = new DocumentManifest.DocumentManifestContentComponent();
				content.setP(new Reference(toDocumentReference(document)));
				documentManifest.addContent(content);
			}
		} else {
			//build a impossible ref
			List<DocumentManifest.DocumentManifestContentComponent> contents = new ArrayList<>();
			// With a null or empty document list, one placeholder DocumentReference with id
			// "ImpossibleReference" is added, so the manifest still has a content entry.
			DocumentManifest.DocumentManifestContentComponent impossibleContent = new DocumentManifest.DocumentManifestContentComponent();
			DocumentReference impossibleReference = new DocumentReference();
			impossibleReference.setId("ImpossibleReference");
			impossibleContent.setP(new Reference(impossibleReference));
			contents.add(impossibleContent);
			documentManifest.addContent(impossibleContent);

		}

		if (submissionMetadata.getName() != null) {

			// The name is stored as the narrative div with status EMPTY; toSubmissionSetMetadata
			// reads it back by stripping the div tags.
			Narrative narrative = new Narrative();
			Extension ext = new Extension();
			ext.setUrl("http://somewhere.over.the.rainbow");
			narrative.addExtension(ext);
			narrative.setStatus(Narrative.NarrativeStatus.EMPTY);
			narrative.setDivAsString(submissionMetadata.getName());
			documentManifest.setText(narrative);
		}

		if (submissionMetadata.getDescription() != null) {
			documentManifest.setDescription(submissionMetadata.getDescription());
		}

		if (submissionMetadata.getUniqueID() != null) {
			Identifier identifier = new Identifier();
			identifier.setSystem("urn:ietf:rfc:3986");
			// Gives exactly one "urn:oid:" prefix whether or not the stored ID already has one:
			// "1.2.3" and "urn:oid:1.2.3" both give "urn:oid:1.2.3". The RFC 3986 system marks the
			// value as a URI.
			identifier.setValue("urn:oid:" + submissionMetadata.getUniqueID().replace("urn:oid:", ""));
			documentManifest.setMasterIdentifier(identifier);
		}

		// The UUID is written with use OFFICIAL because toSubmissionSetMetadata accepts an
		// identifier list only if it holds exactly one such entry.
		if (submissionMetadata.getUUID() != null) {
			Identifier identifier = new Identifier();
			identifier.setSystem("urn:ietf:rfc:3986");
			identifier.setValue(submissionMetadata.getUUID());
			identifier.setUse(Identifier.IdentifierUse.OFFICIAL);
			documentManifest.addIdentifier(identifier);
		}

		if (getPatientResource() == null)
			throw new Exception("Patient Resource is null");

		// The subject always points to the configured patient resource, not to a patient id taken
		// from the submission set.
		documentManifest.setSubject(new Reference(getPatientResource()));

		if (submissionMetadata.getIntendedRecipients() != null && submissionMetadata.getIntendedRecipients().size() != 0) {
			List<Reference> recipients = new ArrayList<>();
			// Three cases. With no organisation and no person, a Practitioner is built from the
			// telecom alone. With a person, a Practitioner with the telecom and an Organization
			// without it are added as two separate references. With only an organisation, an
			// Organization with the telecom is added. Null results from MetadataUtil add nothing.
			for (IntendedRecipient recipient : submissionMetadata.getIntendedRecipients()) {
				if (recipient.getOrganisation() == null && recipient.getPerson() == null) {
					Practitioner practitioner = MetadataUtil.getPractitioner(null, recipient.getInet());
					if (practitioner != null) {
						recipients.add(new Reference(practitioner));
					}
				} else {
					if (recipient.getPerson() != null) {
						Practitioner practitioner = MetadataUtil.getPractitioner(recipient.getPerson(), recipient.getInet());
						String organizationXON = recipient.getOrganisation();
						Organization organization = MetadataUtil.getOrganization(organizationXON, null);
						if (practitioner != null) {
							recipients.add(new Reference(practitioner));
						}
						if (organization != null) {
							recipients.add(new Reference(organization));
						}
					} else {
						if (recipient.getOrganisation() != null) {
							Organization organization = MetadataUtil.getOrganization(recipient.getOrganisation(), recipient.getInet());
							if (organization != null) {
								recipients.add(new Reference(organization));
							}
						}
					}
				}
			}
			documentManifest.setRecipient(recipients);
		}

		if (submissionMetadata.getContentTypeCode() != null) {
			CodeableConcept contentTypeCode = new CodeableConcept();
			Coding coding = contentTypeCode.addCoding();
			// The schema, node representation and value fill system, code and display; these are
			// the same three fields that toSubmissionSetMetadata passes to the IHEClassification
			// constructor as code, display and schema.
			coding.setSystem(submissionMetadata.getContentTypeCode().getSchema().get(0));
			coding.setCode(submissionMetadata.getContentTypeCode().getNodeRepresentation());
			coding.setDisplay(submissionMetadata.getContentTypeCode().getValue());
			documentManifest.setType(contentTypeCode);
		}

		if (submissionMetadata.getAuthor() != null && submissionMetadata.getAuthor().size() != 0) {
			List<Reference> authors = new ArrayList<>();
			for (AuthorMetadata authorMetadata : submissionMetadata.getAuthor()) {
				// addAuthor appends to the authors list, and one author entry may add zero or more
				// references.
				MetadataUtil.addAuthor(authors, authorMetadata);
			}
			documentManifest.setAuthor(authors);
		}

		if (submissionMetadata.getSubmissionTime() != null) {
			// The Calendar form of the submission time supplies the Date that FHIR needs.
			documentManifest.setCreated(submissionMetadata.getSubmissionTimeCalendar().getTime());
		}

		if (submissionMetadata.getSourceID() != null) {
			documentManifest.setSource(submissionMetadata.getSourceID());
		}

		// The status is set to CURRENT for every manifest, whatever the submission data holds.
		documentManifest.setStatus(Enumerations.DocumentReferenceStatus.CURRENT);

		return documentManifest;
	}
}
