package com.lanbelor.mhd.dstu3.mapper;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.client.ServerValidationModeEnum;

import com.lanbelor.mhd.dstu3.reader.DocumentReferenceRequestor;
import com.lanbelor.mhd.dstu3.reader.PatientRequestor;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xds.exception.MetadataParseException;
import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.metadata.MimeType;
import com.lanbelor.xds.query.metadata.DocumentItem;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.hl7.fhir.dstu3.model.Address;
import org.hl7.fhir.dstu3.model.Attachment;
import org.hl7.fhir.dstu3.model.Base64BinaryType;
import org.hl7.fhir.dstu3.model.Binary;
import org.hl7.fhir.dstu3.model.Bundle;
import org.hl7.fhir.dstu3.model.CodeableConcept;
import org.hl7.fhir.dstu3.model.Coding;
import org.hl7.fhir.dstu3.model.DocumentReference;
import org.hl7.fhir.dstu3.model.Enumerations;
import org.hl7.fhir.dstu3.model.Extension;
import org.hl7.fhir.dstu3.model.HumanName;
import org.hl7.fhir.dstu3.model.Identifier;
import org.hl7.fhir.dstu3.model.Narrative;
import org.hl7.fhir.dstu3.model.Patient;
import org.hl7.fhir.dstu3.model.Period;
import org.hl7.fhir.dstu3.model.Practitioner;
import org.hl7.fhir.dstu3.model.Reference;
import org.hl7.fhir.instance.model.api.IIdType;

/**
 * Nothing here is static, so each instance carries its own domain, URLs, subject patient and
 * logger, and separate instances can be configured differently.
 */
public class DocumentMetadataFHIRMapper {

	/**
	 * Domain handed to MetadataUtil.getXdsPatientID when the subject Patient is turned into the
	 * metadata patient ID; it stays null when the no-argument constructor is used.
	 */
	private String localDomain = null;
	private String publicRetrieveBaseURL = null;
	/**
	 * Neither constructor assigns this; only setPdqMBaseURL does.
	 */
	private String pdqMBaseURL = null;	//base URL of the configured PDQm endpoint, the only one a subject reference may name
	private IIdType patientResource = null;
	/**
	 * Passed to PatientRequestor and DocumentReferenceRequestor for every remote read.
	 */
	private STL logger = null;
	/**
	 * Created for DSTU3 in both constructors and returned by getFhirContext.
	 */
	private FhirContext ctx = null;

	public DocumentMetadataFHIRMapper() {

		// Create a FHIR context
		ctx = new FhirContext(FhirVersionEnum.DSTU3);

		// Disable server validation
		ctx.getRestfulClientFactory().setServerValidationMode(ServerValidationModeEnum.NEVER);
	}

	/**
	 * Stores the configuration read by both mappings; pdqMBaseURL is still null afterwards until
	 * setPdqMBaseURL is called.
	 */
	public DocumentMetadataFHIRMapper(String localDomain, String publicRetrieveBaseURL, IIdType patientResource, STL logger) {
		this.localDomain = localDomain;
		this.publicRetrieveBaseURL = publicRetrieveBaseURL;
		this.patientResource = patientResource;
		this.logger = logger;

		// Create a FHIR context
		ctx = new FhirContext(FhirVersionEnum.DSTU3);

		// Disable server validation
		ctx.getRestfulClientFactory().setServerValidationMode(ServerValidationModeEnum.NEVER);
	}

	public String getLocalDomain() {
		return localDomain;
	}

	public String getPublicRetrieveBaseURL() {
		return publicRetrieveBaseURL;
	}

	public IIdType getPatientResource() {
		return patientResource;
	}

	public String getPdqMBaseURL() {
		return pdqMBaseURL;
	}

	public void setPdqMBaseURL(String pdqMBaseURL) {
		this.pdqMBaseURL = pdqMBaseURL;
	}

	public STL getLogger() {
		return logger;
	}

	/**
	 * The REST client factory of this context has server validation set to NEVER, so clients made
	 * from it do not fetch the server's capability statement first.
	 */
	public FhirContext getFhirContext() {
		return ctx;
	}

	////////// From DocumentReference Resource to Document Metadata //////////////////////

	/**
	 * 
	 * This function takes the filled in DocumentReference and converts the information to a DocumentItem object.
	 * 
	 * @param documentReference
	 *            - FHIR DocumentReference as convert source
	 * @return - generated DocumentMetadata
	 * @throws Exception
	 */
	public DocumentItem toDocumentMetadata(DocumentReference documentReference) throws Exception {
		// Every block below sets a field only when the source element is present, so absent
		// elements leave the matching field of this object untouched; the object is returned as a
		// DocumentItem.
		FhirDocumentMetadata documentMetadata = new FhirDocumentMetadata(documentReference);

		// Fill the metadata attributes of the document

		// DocumentReference.text.div -> DocumentMetadata.name (rendered text)
		if (documentReference.getText() != null && documentReference.getText().getDiv() != null && documentReference.getText().getDivAsString() != null) {
			String text = documentReference.getText().getDivAsString();
			// Only the exact tags "<div>" and "</div>" are stripped, e.g. "<div>Report</div>"
			// becomes "Report", while a div that carries attributes keeps its opening tag;
			// content.attachment.title further down replaces this name when present.
			text = text.replace("<div>", "");
			text = text.replace("</div>", "");
			documentMetadata.setName(text);
		}

		// DocumentReference.description -> DocumentMetadata.description
		if (documentReference.getDescription() != null) {
			documentMetadata.setDescription(documentReference.getDescription());
		}

		// DocumentReference.masterIdentifier.value -> DocumentMetadata.uniqueID
		// (document entry uniqueID)
		if (documentReference.getMasterIdentifier() != null && documentReference.getMasterIdentifier().getValue() != null) {
			String id = documentReference.getMasterIdentifier().getValue();
			id = id.replace("urn:oid:", "");
			documentMetadata.setUniqueID(id);
		}

		// getDocumentUUID returns null when there are no identifiers and throws
		// MetadataParseException when official identifiers are missing or duplicated, so a bad
		// identifier list aborts the whole conversion here.
		documentMetadata.setUUID(getDocumentUUID(documentReference));

		Patient patient = null;
		// DocumentReference.subject -> DocumentMetadata.patientID,... (document entry
		// patientId)
		if (documentReference.getSubject() != null) {
			// An attached subject is used directly; the cast requires the resolved resource to be
			// a Patient.
			patient = (Patient) documentReference.getSubject().getResource();
			if (patient == null) {
				// No Patient Resource attached to the DocumentReference so we need to read it with a request
				// to the referenced endpoint
				IIdType id = documentReference.getSubject().getReferenceElement();
				if (id == null) {
					throw new Exception("Cannot get Patient, DocumentReference.subject.reference is null!");
				}

				String baseURL = id.getBaseUrl();
				if (baseURL == null || baseURL.length() == 0) {
					throw new Exception(
							"DocumentReference.subject.reference baseURL is empty! I dont know to which endpoint i should do the PDQm to get the patient.");
				} else if (!baseURL.replaceAll("/+$", "").equals(String.valueOf(pdqMBaseURL).replaceAll("/+$", ""))) {
					throw new Exception("DocumentReference.subject.reference baseURL " + baseURL + " is not the configured PDQm endpoint!");
				} else {
					patient = new PatientRequestor(baseURL, logger).readPatient(id.getIdPart());
				}
			}

			// patient, attached or fetched, is kept in scope because the context block below falls
			// back to it when sourcePatientInfo is absent.
			documentMetadata.setPatientID(MetadataUtil.getXdsPatientID(this.localDomain, patient));
		}

		// DocumentReference.type -> DocumentMetadata.typeCode (document entry
		// typeCode)
		if (documentReference.getType() != null && documentReference.getType().getCoding().size() != 0) {
			// Only the first coding is mapped and further codings are dropped; the
			// IHEClassification constructor takes code, display and system in that order.
			String schema = documentReference.getType().getCoding().get(0).getSystem();
			String code = documentReference.getType().getCoding().get(0).getCode();
			String display = documentReference.getType().getCoding().get(0).getDisplay();

			documentMetadata.setTypeCode(new IHEClassification(code, display, schema));
		}

		// DocumentReference.class -> DocumentMetadata.classCode (document entry classCode)
		if (documentReference.getClass_() != null && documentReference.getClass_().getCoding().size() != 0) {
			// Same first-coding rule as for the type.
			String schema = documentReference.getClass_().getCoding().get(0).getSystem();
			String code = documentReference.getClass_().getCoding().get(0).getCode();
			String display = documentReference.getClass_().getCoding().get(0).getDisplay();

			documentMetadata.setClassCode(new IHEClassification(code, display, schema));
		}

		// DocumentReference.author -> DocumentMetadata.author.person (document entry
		// author)
		if (documentReference.getAuthor() != null && documentReference.getAuthor().size() != 0) {
			List<Reference> authorReferences = documentReference.getAuthor();
			List<AuthorMetadata> authors = new ArrayList<AuthorMetadata>();
			// Authors that MetadataUtil.getAuthorMetadata returns as null are skipped, so the list
			// can be shorter than DocumentReference.author, or even empty.
			for (Reference authorReference : authorReferences) {
				AuthorMetadata authorMetadata = MetadataUtil.getAuthorMetadata(authorReference);
				if (authorMetadata != null)
					authors.add(authorMetadata);
			}
			documentMetadata.setAuthor(authors);
		}

		// DocumentReference.authenticator -> DocumentMetadata.legalAuthenticator (document entry legalAuthenticator)
		if (documentReference.getAuthenticator() != null && documentReference.getAuthenticator().getResource() instanceof Practitioner) {
			Practitioner practitioner = (Practitioner) documentReference.getAuthenticator().getResource();
			String authenticatorPerson = MetadataUtil.getPractitionerPersonXCN(practitioner);
			if (authenticatorPerson != null) {
				documentMetadata.setLegalAuthenticator(authenticatorPerson);
			}
		}

		// DocumentReference.indexed -> DocumentMetadata.creationTime (document entry
		// creationTime)
		if (documentReference.getIndexed() != null) {
			// The indexed instant is placed in a UTC Calendar, so the creation time is expressed
			// in UTC whatever the JVM default zone is.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTime(documentReference.getIndexed());
			documentMetadata.setCreationTime(c);
		}

		// DocumentReference.securityLabel -> DocumentMetadata.confidentialityCode
		// (document entry confidentialityCode)
		if (documentReference.getSecurityLabel() != null) {
			// Each label contributes only its first coding, labels without codings are skipped,
			// and an empty securityLabel list still sets an empty confidentiality list.
			List<IHEClassification> confidentialityCodes = new ArrayList<IHEClassification>();
			for (CodeableConcept codeableConcept : documentReference.getSecurityLabel()) {
				if (codeableConcept.getCoding() != null && codeableConcept.getCoding().size() != 0) {
					String schema = codeableConcept.getCoding().get(0).getSystem();
					String code = codeableConcept.getCoding().get(0).getCode();
					String display = codeableConcept.getCoding().get(0).getDisplay();

					confidentialityCodes.add(new IHEClassification(code, display, schema));
				}
			}
			documentMetadata.setConfidentialityCode(confidentialityCodes);
		}

		// DocumentReference.context -> DocumentMetadata context attributes
		if (documentReference.getContext() != null) {
			// DocumentReference.context.event -> DocumentMetadata.eventCode (document entry
			// eventCode)
			if (documentReference.getContext().getEvent() != null) {
				// Same rule as for security labels: first coding per event, and events without
				// codings are skipped.
				List<IHEClassification> eventCodes = new ArrayList<IHEClassification>();
				for (CodeableConcept codeableConcept : documentReference.getContext().getEvent()) {
					if (codeableConcept.getCoding() != null && codeableConcept.getCoding().size() != 0) {
						String schema = codeableConcept.getCoding().get(0).getSystem();
						String code = codeableConcept.getCoding().get(0).getCode();
						String display = codeableConcept.getCoding().get(0).getDisplay();

						eventCodes.add(new IHEClassification(code, display, schema));
					}
				}
				documentMetadata.setEventCode(eventCodes);
			}

			// DocumentReference.context.period.start -> DocumentMetadata.serviceStartTime
			// (document entry serviceStartTime)
			// DocumentReference.context.period.end -> DocumentMetadata.serviceStopTime
			// (document entry serviceStopTime)
			if (documentReference.getContext().getPeriod() != null) {
				// Start and end are mapped independently, so a period with only one bound sets
				// only that time.
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				if (documentReference.getContext().getPeriod().getStart() != null) {
					c.setTime(documentReference.getContext().getPeriod().getStart());
					documentMetadata.setServiceStartTime(c);
				}

				if (documentReference.getContext().getPeriod().getEnd() != null) {
					c.setTime(documentReference.getContext().getPeriod().getEnd());
					documentMetadata.setServiceStopTime(c);
				}
			}

			// DocumentReference.context.facilityType -> DocumentMetadata.healthcareFacilityCode (document entry healthcareFacilityCode)
			if (documentReference.getContext().getFacilityType() != null && documentReference.getContext().getFacilityType().getCoding().size() != 0) {
				// Only the first coding of facilityType is used.
				String schema = documentReference.getContext().getFacilityType().getCoding().get(0).getSystem();
				String code = documentReference.getContext().getFacilityType().getCoding().get(0).getCode();
				String display = documentReference.getContext().getFacilityType().getCoding().get(0).getDisplay();

				documentMetadata.setHealthcareFacilityCode(new IHEClassification(code, display, schema));
			}

			// DocumentReference.context.practiceSetting -> DocumentMetadata.practiceSettingCode (document entry practiceSettingCode)
			if (documentReference.getContext().getPracticeSetting() != null && documentReference.getContext().getPracticeSetting().getCoding().size() != 0) {
				// Only the first coding of practiceSetting is used.
				String schema = documentReference.getContext().getPracticeSetting().getCoding().get(0).getSystem();
				String code = documentReference.getContext().getPracticeSetting().getCoding().get(0).getCode();
				String display = documentReference.getContext().getPracticeSetting().getCoding().get(0).getDisplay();

				documentMetadata.setPracticeSettingCode(new IHEClassification(code, display, schema));
			}

			// DocumentReference.context.sourcePatientInfo.identifier ->
			// DocumentMetadata.sourceRecordTargetID (document entry sourcePatientId)
			// DocumentReference.context.sourcePatientInfo.name, birthDate, address ->
			// DocumentMetadata.sourceRecordTargetInfo (PID-5, PID-7, PID-11) (document entry
			// sourcePatientInfo)
			Patient sourcePatient = null;
			// The cast requires a resolved sourcePatientInfo to be a Patient; an unresolved
			// reference yields null, and the subject patient is used instead.
			if (documentReference.getContext().getSourcePatientInfo() != null) {
				sourcePatient = (Patient) documentReference.getContext().getSourcePatientInfo().getResource();
			}

			// without source patient info the subject patient is used
			if (sourcePatient == null)
				sourcePatient = patient;

			List<String> patientInfo = new ArrayList<String>();
			List<Identifier> identifiers = sourcePatient.getIdentifier();
			for (Identifier identifier : identifiers) {
				// Only identifiers with use USUAL and both value and system are counted. If
				// several qualify, the last one wins for sourceRecordTargetID, while each one
				// still adds its own PID-3 entry.
				if (identifier.getUse() != null && identifier.getUse().compareTo(Identifier.IdentifierUse.USUAL) == 0) {
					String id = identifier.getValue();
					String assigningAuthority = identifier.getSystem();
					if (id != null && assigningAuthority != null) {
						// Example: value "123" with system "urn:oid:1.2.3" gives
						// "123^^^&1.2.3&ISO".
						documentMetadata.setSourceRecordTargetID(id + "^^^&" + assigningAuthority.replace("urn:oid:", "") + "&ISO");
						patientInfo.add("PID-3|" + id + "^^^&" + assigningAuthority.replace("urn:oid:", "") + "&ISO");
					}
				}
			}

			if (sourcePatient.getName() != null && sourcePatient.getName().size() != 0) {
				// A missing family or given name becomes "" through getStringValue, so "Smith"
				// with no given name gives "PID-5|Smith^"; the entry is skipped only when both are
				// empty.
				String familyName = getStringValue(sourcePatient.getNameFirstRep().getFamily());
				String givenName = getStringValue(sourcePatient.getNameFirstRep().getGivenAsSingleString());

				if (!(familyName.length() == 0 && givenName.length() == 0)) {
					patientInfo.add("PID-5|" + familyName + "^" + givenName);
				}
			}

			if (sourcePatient.getBirthDate() != null) {
				// Formatted as yyyyMMdd in the JVM default zone, e.g. "PID-7|19800131".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String birthdate = sdf.format(sourcePatient.getBirthDate());

				patientInfo.add("PID-7|" + birthdate);
			}

			// Layout is text^^city^state^postalCode^country with the second component left empty,
			// e.g. "PID-11|Main St 1^^Bern^BE^3000^CH"; missing parts become "".
			if (!(sourcePatient.getAddress() == null || sourcePatient.getAddress().size() == 0)) {
				// only the first address is put into the PID address
				patientInfo.add("PID-11|" + getStringValue(sourcePatient.getAddressFirstRep().getText()) + "^^"
						+ getStringValue(sourcePatient.getAddressFirstRep().getCity()) + "^" + getStringValue(sourcePatient.getAddressFirstRep().getState())
						+ "^" + getStringValue(sourcePatient.getAddressFirstRep().getPostalCode()) + "^"
						+ getStringValue(sourcePatient.getAddressFirstRep().getCountry()));
			}

			documentMetadata.setSourceRecordTargetInfo(patientInfo);

			// DocumentReference.context.related, DocumentReference.context.encounter -> DocumentMetadata.referenceIdList.value
			// (document entry referenceIdList)
			List<String> referenceIdList = new ArrayList<String>();
			// Each related entry adds its identifier value, in list order.
			if (documentReference.getContext().getRelated() != null && documentReference.getContext().getRelated().size() != 0) {
				for (DocumentReference.DocumentReferenceContextRelatedComponent contextRelated : documentReference.getContext().getRelated()) {
					referenceIdList.add(contextRelated.getIdentifier().getValue());
				}
			}
			if (documentReference.getContext().getEncounter() != null && documentReference.getContext().getEncounter().getReference() != null) {
				// The encounter is added as its reference string, e.g. "Encounter/7", after all
				// related identifiers.
				referenceIdList.add(documentReference.getContext().getEncounter().getReference());
			}

			documentMetadata.setReferenceIdList(referenceIdList);
		}

		// DocumentReference.content.format -> DocumentMetadata.formatCode (document entry
		// formatCode)
		if (documentReference.getContent() != null && documentReference.getContent().size() != 0) {
			// Only the first content entry is read, the same one getDocumentData uses to find the
			// document bytes.
			DocumentReference.DocumentReferenceContentComponent content = documentReference.getContent().get(0);

			if (content.getFormat() != null) {
				String schema = content.getFormat().getSystem();
				String code = content.getFormat().getCode();
				String display = content.getFormat().getDisplay();

				documentMetadata.setFormatCode(new IHEClassification(code, display, schema));
			}

			if (content.getAttachment() != null) {
				// DocumentReference.content.attachment.title -> DocumentMetadata.name (document entry
				// title)
				// DocumentReference.content.attachment.language -> DocumentMetadata.languageCode
				// (document entry languageCode)
				// DocumentReference.content.attachment.contentType -> DocumentMetadata.mimeType
				// (document entry mimeType)
				if (content.getAttachment().getTitle() != null) {
					// Runs after the text.div mapping, so the attachment title wins over the
					// narrative name.
					documentMetadata.setName(content.getAttachment().getTitle());
				}
				documentMetadata.setLanguageCode(content.getAttachment().getLanguage());
				// The language is copied even when it is null; the content type is passed as both
				// MimeType constructor arguments.
				documentMetadata.setMimeType(new MimeType(content.getAttachment().getContentType(), content.getAttachment().getContentType()));
			}
		}

		// DocumentReference.relatesTo.relation -> DocumentMetadata.parentDocumentRelationship
		// DocumentReference.relatesTo.target -> DocumentMetadata.parentDocumentID
		// (document entry parentDocumentID)
		List<DocumentReference.DocumentReferenceRelatesToComponent> relations = documentReference.getRelatesTo();
		if (relations != null && relations.size() != 0) {
			// Only the first relatesTo entry is mapped, and any others are ignored.
			DocumentReference.DocumentReferenceRelatesToComponent relatesTo = relations.get(0);
			String xdsRelation = relatesTo.getCode().toCode();
			String xdsUUID = null;

			if (relatesTo.getTarget() != null) {
				// An attached target is used as is; otherwise it is read from the responder.
				DocumentReference relatedDocumentReference = (DocumentReference) relatesTo.getTarget().getResource();
				if (relatedDocumentReference == null) {
					// The related DocumentReference is not contained, so read it from the referenced
					// endpoint or, without base URL, from the public retrieve base URL
					IIdType id = relatesTo.getTarget().getReferenceElement();
					if (id == null) {
						throw new Exception("Cannot get DocumentReference which should be lifecycled, DocumentReference.relatesTo.reference is null!");
					}

					String baseURL = id.getBaseUrl();
					// Unlike the subject check, an empty base URL is allowed and falls back to
					// publicRetrieveBaseURL; a non-empty base must equal it once trailing slashes
					// are removed from both.
					if (baseURL == null || baseURL.length() == 0) {
						baseURL = publicRetrieveBaseURL;
					} else if (!baseURL.replaceAll("/+$", "").equals(String.valueOf(publicRetrieveBaseURL).replaceAll("/+$", ""))) {
						throw new Exception("DocumentReference.relatesTo.reference baseURL " + baseURL + " is not the MHD document responder!");
					}
					// Passes the full reference value, not just the id part as the Patient read
					// does.
					relatedDocumentReference = new DocumentReferenceRequestor(baseURL, logger).readDocumentReference(id.getValueAsString());
				}

				// The parent ID is the related document's official identifier, not its resource
				// id, and it is null when that document has no identifiers.
				xdsUUID = getDocumentUUID(relatedDocumentReference);
			}

			// Mapping: replaces→RPLC, appends→APND, transforms→XFRM, signs→"signs"; any other code
			// leaves the relationship unset, but the parent ID is still set.
			if (xdsRelation != null && xdsUUID != null) {
				if (xdsRelation.equalsIgnoreCase("replaces")) {
					documentMetadata.setParentDocumentRelationship("RPLC");
				} else if (xdsRelation.equalsIgnoreCase("appends")) {
					documentMetadata.setParentDocumentRelationship("APND");
				} else if (xdsRelation.equalsIgnoreCase("transforms")) {
					documentMetadata.setParentDocumentRelationship("XFRM");
				} else if (xdsRelation.equalsIgnoreCase("signs")) {
					documentMetadata.setParentDocumentRelationship("signs");
				}
				documentMetadata.setParentDocumentID(xdsUUID);
			}
		}

		return documentMetadata;
	}

	/**
	 * Turns null into "", so the PID string builders never write the text "null".
	 */
	private String getStringValue(String value) {
		if (value == null)
			return "";

		return value;
	}

	private String getDocumentUUID(DocumentReference documentReference) throws Exception {
		String uuid = null;

		if (documentReference.getIdentifier() != null
				&& documentReference.getIdentifier().size() != 0) {
			List<Identifier> identifiers = documentReference.getIdentifier();
			for (Identifier identifier : identifiers) {
				if (identifier.getUse() != null && identifier.getUse().compareTo(Identifier.IdentifierUse.OFFICIAL) == 0) {
					if (uuid != null) {
						throw new MetadataParseException("Found more than one DocumentReference.identifier with use official!");
					}

					uuid = identifier.getValue();
				}
			}

			if (uuid == null) {
				throw new MetadataParseException("Found DocumentReference.identifier but no one with use official!");
			}
		}

		return uuid;
	}

	/**
	 * Finds the document bytes among Binary bundle entries: content[0].attachment.url must equal
	 * an entry's fullUrl exactly, e.g. "urn:uuid:abc" matches fullUrl "urn:uuid:abc". Missing
	 * content, attachment or url, or no match, throws IOException.
	 */
	public byte[] getDocumentData(DocumentReference documentReference, List<Bundle.BundleEntryComponent> binaryBundleEntries) throws IOException {

		if (documentReference.getContent() == null || documentReference.getContent().size() == 0) {
			throw new IOException("Was not able to get the DocumentReference.content (null or empty)!");
		} else {
			DocumentReference.DocumentReferenceContentComponent content = documentReference.getContent().get(0);

			if (content.getAttachment() == null) {
				throw new IOException("Cannot search for binary resource because DocumentReference.content.attachment is null!");
			} else {
				String url = content.getAttachment().getUrl();
				if (url != null) {
					for (Bundle.BundleEntryComponent binaryBundleEntry : binaryBundleEntries) {
						// The cast comes before the URL comparison, so every entry passed in must
						// hold a Binary resource.
						Binary binary = (Binary) binaryBundleEntry.getResource();

						if (binaryBundleEntry.getFullUrl().equals(url)) {
							// The first matching entry wins, and later entries with the same
							// fullUrl are never reached.
							return binary.getContent();
						}
					}

					throw new IOException("Cannot find binary resource for DocumentReference.content.attachment.url: " + url);
				} else {
					throw new IOException("Cannot search for binary resource because DocumentReference.content.attachment.url is null!");
				}
			}
		}
	}

	////////// From Document Metadata to DocumentReference Resource //////////////////////

	/**
	 * This function takes the overgiven DocumentMetadata and converts the information to a minimal and filled in FHIR DocumentReference.
	 * 
	 * @param documentMetadata
	 *            - DocumentMetadata as convert source
	 * @return - generated documentReference
	 * @throws Exception
	 */
	public DocumentReference toDocumentReference(DocumentItem documentMetadata) throws Exception {
		// Optional metadata is copied only when present, but the subject, status, context and one
		// content entry with an attachment URL are always set.
		DocumentReference documentReference = new DocumentReference();

		// DocumentMetadata.uniqueID -> DocumentReference.id
		// (document entry uniqueId) {Resource}, without the urn:oid: prefix
		String resourceId = documentMetadata.getUniqueID();
		// Requires a non-null uniqueID, since replace is called on it here; "urn:oid:1.2.3" gives
		// resource id "1.2.3".
		resourceId = resourceId.replace("urn:oid:", "");
		documentReference.setId(resourceId);

		// DocumentMetadata.name -> DocumentReference.text.div,
		// DocumentReference.text.div.extension.url, DocumentReference.text.status
		if (documentMetadata.getName() != null) {
			Narrative narrative = new Narrative();
			Extension ext = new Extension();
			ext.setUrl("http://somewhere.over.the.rainbow");
			narrative.addExtension(ext);
			narrative.setStatus(Narrative.NarrativeStatus.EMPTY);
			narrative.setDivAsString(documentMetadata.getName());

			documentReference.setText(narrative);

		}

		// DocumentMetadata.description -> DocumentReference.description
		// (document entry comments)
		if (documentMetadata.getDescription() != null) {
			documentReference.setDescription(documentMetadata.getDescription());
		}

		// DocumentMetadata.uniqueID -> DocumentReference.masterIdentifier.value,
		// DocumentReference.masterIdentifier.system (document entry uniqueId)
		if (documentMetadata.getUniqueID() != null) {
			Identifier identifier = new Identifier();
			identifier.setSystem("urn:ietf:rfc:3986");
			// The prefix is removed and then added again, so "1.2.3" and "urn:oid:1.2.3" both
			// become "urn:oid:1.2.3".
			identifier.setValue("urn:oid:" + documentMetadata.getUniqueID().replace("urn:oid:", ""));
			documentReference.setMasterIdentifier(identifier);
		}

		// DocumentMetadata.UUID -> DocumentReference.identifier.value,
		// DocumentReference.identifier.value.use.official,
		// DocumentReference.identifier.system (document entry entryUUID)
		if (documentMetadata.getUUID() != null) {
			List<Identifier> identifiers = new ArrayList<Identifier>();

			Identifier identifier = new Identifier();
			identifier.setSystem("urn:ietf:rfc:3986");
			identifier.setValue(documentMetadata.getUUID());
			// Use OFFICIAL is what getDocumentUUID looks for, so this value comes back as the UUID
			// when the resource is mapped back.
			identifier.setUse(Identifier.IdentifierUse.OFFICIAL);
			identifiers.add(identifier);

			documentReference.setIdentifier(identifiers);
		}

		// Note: the subject is the configured patient resource
		if (patientResource == null) {
			throw new Exception("Patient Resource is null");
		}
		documentReference.setSubject(new Reference(patientResource));

		// DocumentMetadata.typeCode -> DocumentReference.type, DocumentReference.type.coding.code, DocumentReference.type.coding.system, DocumentReference.type.coding.display {Resource}
		// Note: DocumentReference.type = DocumentMetadata.typecode.value;
		// DocumentReference.type.coding(.system) = DocumentMetadata.typecode.schema; DocumentReference.type.coding.code = NodeRepresentation
		if (documentMetadata.getTypeCode() != null) {
			CodeableConcept typeCode = new CodeableConcept();
			Coding coding = typeCode.addCoding();
			coding.setSystem(documentMetadata.getTypeCode().getSchema().get(0));
			coding.setCode(documentMetadata.getTypeCode().getNodeRepresentation());
			coding.setDisplay(documentMetadata.getTypeCode().getValue());
			documentReference.setType(typeCode);
		}

		// DocumentMetadata.classCode -> DocumentReference.class, DocumentReference.class.coding.code, DocumentReference.class.coding.system, DocumentReference.class.coding.display {_}
		// Note: DocumentReference.class = DocumentMetadata.classCode.value;
		// DocumentReference.class.coding(.system) = DocumentMetadata.classCode.schema; DocumentReference.class.coding.code = NodeRepresentation
		if (documentMetadata.getClassCode() != null) {
			CodeableConcept classCode = new CodeableConcept();
			Coding coding = classCode.addCoding();
			// Same schema, node representation and value layout as the type code.
			coding.setSystem(documentMetadata.getClassCode().getSchema().get(0));
			coding.setCode(documentMetadata.getClassCode().getNodeRepresentation());
			coding.setDisplay(documentMetadata.getClassCode().getValue());
			documentReference.setClass_(classCode);
		}

		// DocumentMetadata.authorMetadata -> DocumentReference.author {Resource}
		if (!(documentMetadata.getAuthor() == null || documentMetadata.getAuthor().size() == 0)) {
			List<Reference> authors = new ArrayList<Reference>();
			for (AuthorMetadata authorMetadata : documentMetadata.getAuthor()) {
				// MetadataUtil.addAuthor receives the list itself and decides what, if anything,
				// to add for each author.
				MetadataUtil.addAuthor(authors, authorMetadata);
			}
			documentReference.setAuthor(authors);
		}

		// DocumentMetadata.legalAuthenticator -> DocumentReference.authenticator {Resource}
		if (documentMetadata.getLegalAuthenticator() != null) {
			// A legal authenticator that MetadataUtil.getPractitioner returns as null is left out,
			// and the authenticator stays unset.
			Practitioner practitioner = MetadataUtil.getPractitioner(documentMetadata.getLegalAuthenticator(), null);

			if (practitioner != null) {
				documentReference.setAuthenticator(new Reference(practitioner));
			}
		}

		// DocumentMetadata.creationTime -> DocumentReference.indexed
		// (document entry creationTime)
		if (documentMetadata.getCreationTime() != null) {
			// The presence check uses getCreationTime, but the value comes from
			// getCreationTimeCalendar.
			documentReference.setIndexed(documentMetadata.getCreationTimeCalendar().getTime());
		}

		// DocumentMetadata.DocumentStatus -> DocumentReference.status value:current, value: superseded
		// Note: DocumentReference.status: superseded = DocumentEntryStatus "Deprecated"
		if (documentMetadata.getDocumentStatus() != null) {
			// Only the exact ebXML Deprecated status maps to SUPERSEDED; any other status, or
			// none, gives CURRENT.
			if (documentMetadata.getDocumentStatus().equals("urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated")) {
				documentReference.setStatus(Enumerations.DocumentReferenceStatus.SUPERSEDED);
			} else {
				documentReference.setStatus(Enumerations.DocumentReferenceStatus.CURRENT);
			}
		} else {
			documentReference.setStatus(Enumerations.DocumentReferenceStatus.CURRENT);
		}

		// DocumentMetadata.confidentialityCode -> DocumentReference.securityLabel;
		// DocumentReference.securityLabel.coding.code, DocumentReference.securityLabel.coding.system
		// Note: DocumentMetadata.confidentialityCodes is a List<IHEClassification>
		if (documentMetadata.getConfidentialityCode() != null) {
			// Each classification becomes one CodeableConcept with one coding, and the whole
			// securityLabel list is replaced.
			List<CodeableConcept> confidentialityCodes = new ArrayList<CodeableConcept>();
			for (IHEClassification confidentiality : documentMetadata.getConfidentialityCode()) {
				CodeableConcept confidentialityCode = new CodeableConcept();

				Coding coding = confidentialityCode.addCoding();
				coding.setSystem(confidentiality.getSchema().get(0));
				coding.setCode(confidentiality.getNodeRepresentation());
				coding.setDisplay(confidentiality.getValue());
				confidentialityCodes.add(confidentialityCode);
			}
			documentReference.setSecurityLabel(confidentialityCodes);
		}

		// The context is attached further down even when no context field is present, so the
		// result always has a context element.
		DocumentReference.DocumentReferenceContextComponent context = new DocumentReference.DocumentReferenceContextComponent();

		// DocumentMetadata.eventCode -> DocumentReference.context.event
		if (documentMetadata.getEventCode() != null) {
			for (IHEClassification event : documentMetadata.getEventCode()) {
				CodeableConcept eventCode = new CodeableConcept();

				Coding coding = eventCode.addCoding();
				coding.setSystem(event.getSchema().get(0));
				coding.setCode(event.getNodeRepresentation());
				coding.setDisplay(event.getValue());
				context.addEvent(eventCode);
			}
		}

		// DocumentMetadata.serviceStartTime, DocumentMetadata.serviceStopTime ->
		// DocumentReference.context.period.start, DocumentReference.context.period.end
		if (documentMetadata.getServiceStartTime() != null || documentMetadata.getServiceStopTime() != null) {
			// Created when at least one bound is known; the missing bound stays unset.
			Period period = new Period();
			if (documentMetadata.getServiceStartTime() != null) {
				period.setStart(documentMetadata.getServiceStartTimeCalendar().getTime());
			}

			if (documentMetadata.getServiceStopTime() != null) {
				period.setEnd(documentMetadata.getServiceStopTimeCalendar().getTime());
			}

			context.setPeriod(period);
		}

		// DocumentMetadata.healthcareFacilityCode -> DocumentReference.context.facilityType
		if (documentMetadata.getHealthcareFacilityCode() != null) {
			CodeableConcept facilityCode = new CodeableConcept();
			Coding coding = facilityCode.addCoding();
			coding.setSystem(documentMetadata.getHealthcareFacilityCode().getSchema().get(0));
			coding.setCode(documentMetadata.getHealthcareFacilityCode().getNodeRepresentation());
			coding.setDisplay(documentMetadata.getHealthcareFacilityCode().getValue());
			context.setFacilityType(facilityCode);
		}

		// DocumentMetadata.practiceSettingCode -> DocumentReference.context.practiceSetting
		if (documentMetadata.getPracticeSettingCode() != null) {
			CodeableConcept practiceSettingCode = new CodeableConcept();
			Coding coding = practiceSettingCode.addCoding();
			coding.setSystem(documentMetadata.getPracticeSettingCode().getSchema().get(0));
			coding.setCode(documentMetadata.getPracticeSettingCode().getNodeRepresentation());
			coding.setDisplay(documentMetadata.getPracticeSettingCode().getValue());
			context.setPracticeSetting(practiceSettingCode);
		}

		// DocumentMetadata.sourceRecordTargetID ->
		// DocumentReference.context.sourcePatientInfo.identifier
		// DocumentMetadata.sourceRecordTargetInfo ->
		// DocumentReference.context.sourcePatientInfo.name,
		// DocumentReference.context.sourcePatientInfo.birthDate,
		// DocumentReference.context.sourcePatientInfo.address
		if (documentMetadata.getSourceRecordTargetID() != null || documentMetadata.getSourceRecordTargetInfo() != null) {
			// A new Patient built only from metadata strings, attached through a Reference that
			// holds the resource itself rather than a URL.
			Patient patient = new Patient();

			if (documentMetadata.getSourceRecordTargetID() != null) {
				// Parses "id^^^&authority&ISO": the id is everything before the first "^", and the
				// authority lies between the first and last "&". E.g. "123^^^&1.2.3&ISO" gives id
				// "123" and system "urn:oid:1.2.3". A value without "^", or with a single "&",
				// makes substring throw.
				String id = documentMetadata.getSourceRecordTargetID().substring(0, documentMetadata.getSourceRecordTargetID().indexOf("^"));
				String assigningAuthority = documentMetadata.getSourceRecordTargetID().substring(documentMetadata.getSourceRecordTargetID().indexOf("&") + 1,
						documentMetadata.getSourceRecordTargetID().lastIndexOf("&"));

				if (id != null && assigningAuthority != null) {
					Identifier sourcePatientID = new Identifier();
					sourcePatientID.setSystem("urn:oid:" + assigningAuthority);
					sourcePatientID.setValue(id);
					sourcePatientID.setUse(Identifier.IdentifierUse.USUAL);
					patient.addIdentifier(sourcePatientID);
				}
			}

			if (documentMetadata.getSourceRecordTargetInfo() != null) {
				for (String sourceInfo : documentMetadata.getSourceRecordTargetInfo()) {
					// Each entry is split at "|" into the PID field name and its value, which is
					// then split on "^".
					String[] hl7Pid = sourceInfo.split("\\|");

					if (hl7Pid[0].equals("PID-5")) {
						// "Smith^John" sets family "Smith" and one given "John", and later
						// components are ignored; "Smith^" sets only the family, since split drops
						// trailing empty parts.
						String[] nameParts = hl7Pid[1].split("\\^");

						HumanName humanName = new HumanName();
						for (int i = 0; i < nameParts.length; i++) {
							if (i == 0) {
								humanName.setFamily(nameParts[i]);
							}
							if (i == 1) {
								humanName.addGiven(nameParts[i]);
							}
						}
						patient.addName(humanName);
					}
					if (hl7Pid[0].equals("PID-7")) {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							// A birth date not in yyyyMMdd form has its stack trace printed and is
							// skipped, leaving birthDate unset.
							patient.setBirthDate(sdf.parse(hl7Pid[1]));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (hl7Pid[0].equals("PID-11")) {
						String[] addressParts = hl7Pid[1].split("\\^");

						Address address = new Address();
						for (int i = 0; i < addressParts.length; i++) {
							if (i == 0) {
								address.setText(addressParts[i]);
							}
							if (i == 2) {
								address.setCity(addressParts[i]);
							}
							if (i == 3) {
								address.setState(addressParts[i]);
							}
							if (i == 4) {
								address.setPostalCode(addressParts[i]);
							}
							if (i == 5) {
								address.setCountry(addressParts[i]);
							}
						}

						patient.addAddress(address);
					}
				}
			}

			context.setSourcePatientInfo(new Reference(patient));
		}

		// DocumentMetadata.referenceIdList ->
		// DocumentReference.context.related.identifier
		if (documentMetadata.getReferenceIdList() != null) {

			List<DocumentReference.DocumentReferenceContextRelatedComponent> referenceIdList = new ArrayList<DocumentReference.DocumentReferenceContextRelatedComponent>();
			for (String referencedId : documentMetadata.getReferenceIdList()) {

				DocumentReference.DocumentReferenceContextRelatedComponent cr = new DocumentReference.DocumentReferenceContextRelatedComponent();
				Identifier identifier = new Identifier();
				identifier.setValue(referencedId);
				cr.setIdentifier(identifier);
				referenceIdList.add(cr);
			}
			context.setRelated(referenceIdList);
		}

		// Set context
		documentReference.setContext(context);

		// Set Content Component, represents the format of the document
		DocumentReference.DocumentReferenceContentComponent content = documentReference.addContent();

		// DocumentMetadata.FormatCode -> DocumentReference.content.format {_},
		// DocumentReference.content.format.code, DocumentReference.content.format.system,
		// DocumentReference.content.format.display
		if (documentMetadata.getFormatCode() != null) {
			// Filled into the Coding returned by content.getFormat() instead of a new Coding being
			// set.
			Coding formatCoding = content.getFormat();
			formatCoding.setSystem(documentMetadata.getFormatCode().getSchema().get(0));
			formatCoding.setCode(documentMetadata.getFormatCode().getNodeRepresentation());
			formatCoding.setDisplay(documentMetadata.getFormatCode().getValue());
		}

		// Set documentReference content attachment
		Attachment attachment = new Attachment();

		// DocumentMetadata.name -> DocumentReference.content.attachment.title
		if (documentMetadata.getName() != null) {
			attachment.setTitle(documentMetadata.getName());
		}

		// DocumentMetadata.languageCode -> DocumentReference.content.attachment.language
		if (documentMetadata.getLanguageCode() != null) {
			attachment.setLanguage(documentMetadata.getLanguageCode());
		}

		// DocumentMetadata.mimeType -> DocumentReference.content.attachment.contentType;
		if (documentMetadata.getMimeType() != null) {
			attachment.setContentType(documentMetadata.getMimeType().getMimeType());
		}

		// DocumentMetadata.size -> DocumentReference.content.attachment.size
		if (documentMetadata.getSize() != -1) {
			attachment.setSize(documentMetadata.getSize());
		}

		// DocumentMetadata.hash -> DocumentReference.content.attachment.hash;
		if (documentMetadata.getHash() != null) {
			Base64BinaryType hash = new Base64BinaryType();
			// The hash string is stored unchanged as the text value of a base64Binary element.
			hash.setValueAsString(documentMetadata.getHash());
			attachment.setHashElement(hash);
		}

		// DocumentMetadata.uniqueID -> DocumentReference.content.attachment.url
		// Note: the URL where the Binary data can be obtained
		String retrieveURL = "Binary/" + documentMetadata.getUniqueID();
		if (publicRetrieveBaseURL != null)
			retrieveURL = publicRetrieveBaseURL + "dstu3/responder/" + retrieveURL;

		attachment.setUrl(retrieveURL);

		// Save content
		content.setAttachment(attachment);

		return documentReference;
	}

}
