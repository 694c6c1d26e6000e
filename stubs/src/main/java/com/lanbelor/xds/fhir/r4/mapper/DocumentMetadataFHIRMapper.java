package com.lanbelor.xds.fhir.r4.mapper;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xds.exception.MetadataParseException;
import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.metadata.MimeType;
import com.lanbelor.xds.query.metadata.DocumentItem;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.hl7.fhir.r4.model.Address;
import org.hl7.fhir.r4.model.Attachment;
import org.hl7.fhir.r4.model.Binary;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.DocumentReference.DocumentRelationshipType;
import org.hl7.fhir.r4.model.Enumerations;
import org.hl7.fhir.r4.model.HumanName;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Period;
import org.hl7.fhir.r4.model.Practitioner;
import org.hl7.fhir.r4.model.PractitionerRole;
import org.hl7.fhir.r4.model.Reference;
import org.hl7.fhir.r4.model.Resource;
import org.w3c.dom.Element;

/**
 * Replaces the XDS library's FHIR R4 DocumentReference mapper: DocumentReference to and from XDS
 * DocumentEntry metadata, after the IHE MHD mapping (ITI TF-2 / MHD Table 4.5.1.1-1). Ported from
 * the DSTU3 copy of the project, with the R4 model changes (category, attachment.creation, related
 * as references) and the attachment URL of the service's own retrieve: the responder's Binary with
 * _repository and _home, or the raw retrieve handler with repository and home, the values
 * Base64-encoded when configured so.
 */
public class DocumentMetadataFHIRMapper {

	public static final String URN_IETF = "urn:ietf:rfc:3986";

	private String localDomain;
	private Set<String> patientDomains;
	private String publicPdqmBaseUrl;
	private String publicRetrieveBaseUrl;
	private Patient patient;
	private boolean binaryDataOutputFormat;
	private boolean base64RetrieveValues;
	private boolean homeCommunityIdParam;
	private STL logger;

	public DocumentMetadataFHIRMapper(String localDomain, Set<String> patientDomains, String publicPdqmBaseUrl, String publicRetrieveBaseUrl,
			Patient patient, boolean binaryDataOutputFormat, boolean base64RetrieveValues, STL logger) {
		this.localDomain = localDomain;
		this.patientDomains = patientDomains;
		this.publicPdqmBaseUrl = publicPdqmBaseUrl;
		this.publicRetrieveBaseUrl = publicRetrieveBaseUrl;
		this.patient = patient;
		this.binaryDataOutputFormat = binaryDataOutputFormat;
		this.base64RetrieveValues = base64RetrieveValues;
		this.logger = logger;
	}

	public DocumentMetadataFHIRMapper(String localDomain, Set<String> patientDomains, String publicPdqmBaseUrl, String publicRetrieveBaseUrl,
			Patient patient, STL logger) {
		this(localDomain, patientDomains, publicPdqmBaseUrl, publicRetrieveBaseUrl, patient, true, false, logger);
	}

	/** the attachment URLs name the home community of the documents (they come from another community) */
	public void setIsHomeCommunityIdParam() {
		this.homeCommunityIdParam = true;
	}

	public Patient getPatientResource() {
		return patient;
	}

	public void setPatientResource(Patient patient) {
		this.patient = patient;
	}

	////////// From DocumentReference Resource to Document Metadata //////////////////////

	/**
	 * Maps a DocumentReference of a provide bundle to the metadata of its document entry.
	 *
	 * @param assertion the SAML assertion of the request (for patient lookups), or null
	 * @param assertionForward whether the assertion is forwarded
	 * @param documentReference the resource
	 * @return the document entry
	 */
	public DocumentMetadata toDocumentMetadata(Element[] assertion, boolean assertionForward, DocumentReference documentReference) throws Exception {
		DocumentItem documentMetadata = new DocumentItem(null);

		// masterIdentifier -> uniqueId, identifier (official) -> entryUUID
		if (documentReference.getMasterIdentifier() == null || documentReference.getMasterIdentifier().getValue() == null) {
			throw new MetadataParseException("DocumentReference.masterIdentifier (XDS uniqueId) is missing!");
		}
		documentMetadata.setUniqueID(FhirUtil.normalizeURN(documentReference.getMasterIdentifier().getValue()));
		documentMetadata.setUUID(getOfficialUUID(documentReference.getIdentifier()));

		// subject -> patientId
		Patient subject = resolvePatient(documentReference.getSubject());
		String patientId = MetadataUtil.getXdsPatientID(localDomain, subject);
		if (patientId == null) {
			throw new MetadataParseException("DocumentReference.subject has no identifier in the XDS domain " + localDomain + "!");
		}
		documentMetadata.setPatientID(patientId);

		documentMetadata.setTypeCode(MetadataUtil.toClassification(documentReference.getType()));
		if (!documentReference.getCategory().isEmpty()) {
			documentMetadata.setClassCode(MetadataUtil.toClassification(documentReference.getCategoryFirstRep()));
		}
		documentMetadata.setDescription(documentReference.getDescription());

		// author, authenticator
		List<AuthorMetadata> authors = new ArrayList<AuthorMetadata>();
		for (Reference authorReference : documentReference.getAuthor()) {
			AuthorMetadata authorMetadata = MetadataUtil.getAuthorMetadata(authorReference);
			if (authorMetadata != null)
				authors.add(authorMetadata);
		}
		documentMetadata.setAuthor(authors);
		Resource authenticator = (Resource) documentReference.getAuthenticator().getResource();
		if (authenticator instanceof PractitionerRole) {
			authenticator = (Resource) ((PractitionerRole) authenticator).getPractitioner().getResource();
		}
		if (authenticator instanceof Practitioner) {
			documentMetadata.setLegalAuthenticator(MetadataUtil.getPractitionerPersonXCN((Practitioner) authenticator));
		}

		// securityLabel -> confidentialityCode
		List<IHEClassification> confidentialityCodes = new ArrayList<IHEClassification>();
		for (CodeableConcept codeableConcept : documentReference.getSecurityLabel()) {
			if (MetadataUtil.toClassification(codeableConcept) != null)
				confidentialityCodes.add(MetadataUtil.toClassification(codeableConcept));
		}
		documentMetadata.setConfidentialityCode(confidentialityCodes);

		// context
		DocumentReference.DocumentReferenceContextComponent context = documentReference.getContext();
		List<IHEClassification> eventCodes = new ArrayList<IHEClassification>();
		for (CodeableConcept codeableConcept : context.getEvent()) {
			if (MetadataUtil.toClassification(codeableConcept) != null)
				eventCodes.add(MetadataUtil.toClassification(codeableConcept));
		}
		documentMetadata.setEventCode(eventCodes);
		if (context.getPeriod().getStart() != null)
			documentMetadata.setServiceStartTime(toCalendar(context.getPeriod().getStart()));
		if (context.getPeriod().getEnd() != null)
			documentMetadata.setServiceStopTime(toCalendar(context.getPeriod().getEnd()));
		documentMetadata.setHealthcareFacilityCode(MetadataUtil.toClassification(context.getFacilityType()));
		documentMetadata.setPracticeSettingCode(MetadataUtil.toClassification(context.getPracticeSetting()));
		setSourcePatient(documentMetadata, context.getSourcePatientInfo().getResource() instanceof Patient ? (Patient) context.getSourcePatientInfo().getResource() : subject);
		List<String> referenceIdList = new ArrayList<String>();
		for (Reference related : context.getRelated()) {
			if (related.getIdentifier().getValue() != null)
				referenceIdList.add(related.getIdentifier().getValue() + (related.getIdentifier().getSystem() != null
						? "^^^&" + FhirUtil.normalizeURN(related.getIdentifier().getSystem()) + "&ISO" : ""));
		}
		documentMetadata.setReferenceIdList(referenceIdList);

		// content: format, attachment
		if (documentReference.getContent().isEmpty()) {
			throw new MetadataParseException("DocumentReference.content is missing!");
		}
		DocumentReference.DocumentReferenceContentComponent content = documentReference.getContentFirstRep();
		documentMetadata.setFormatCode(MetadataUtil.toClassification(content.getFormat()));
		Attachment attachment = content.getAttachment();
		documentMetadata.setName(attachment.getTitle());
		documentMetadata.setLanguageCode(attachment.getLanguage());
		documentMetadata.setMimeType(new MimeType(attachment.getContentType(), attachment.getContentType()));
		if (attachment.hasSize())
			documentMetadata.setSize(attachment.getSize());
		if (attachment.hasHash())
			documentMetadata.setHash(HexFormat.of().formatHex(attachment.getHash()));
		Date creation = attachment.getCreation() != null ? attachment.getCreation() : documentReference.getDate();
		if (creation != null)
			documentMetadata.setCreationTime(toCalendar(creation));

		// relatesTo -> parent document
		if (!documentReference.getRelatesTo().isEmpty()) {
			DocumentReference.DocumentReferenceRelatesToComponent relatesTo = documentReference.getRelatesToFirstRep();
			String parentUUID = getTargetUUID(relatesTo.getTarget());
			if (relatesTo.getCode() != null && parentUUID != null) {
				switch (relatesTo.getCode()) {
					case REPLACES: documentMetadata.setParentDocumentRelationship("RPLC"); break;
					case APPENDS: documentMetadata.setParentDocumentRelationship("APND"); break;
					case TRANSFORMS: documentMetadata.setParentDocumentRelationship("XFRM"); break;
					case SIGNS: documentMetadata.setParentDocumentRelationship("signs"); break;
					default: break;
				}
				documentMetadata.setParentDocumentID(parentUUID);
			}
		}
		return documentMetadata;
	}

	/** @return the patient of the reference: the resource it holds, else the mapper's patient */
	private Patient resolvePatient(Reference reference) throws MetadataParseException {
		if (reference != null && reference.getResource() instanceof Patient) {
			Patient referenced = (Patient) reference.getResource();
			if (patient == null)
				patient = referenced;
			return referenced;
		}
		if (patient == null) {
			throw new MetadataParseException("The patient of the submission could not be resolved!");
		}
		return patient;
	}

	/** @return the urn:uuid: entryUUID of the official identifier, or null when there is no identifier */
	static String getOfficialUUID(List<Identifier> identifiers) throws MetadataParseException {
		String uuid = null;
		for (Identifier identifier : identifiers) {
			if (identifier.getUse() == Identifier.IdentifierUse.OFFICIAL && identifier.getValue() != null) {
				if (uuid != null) {
					throw new MetadataParseException("Found more than one identifier with use official!");
				}
				uuid = identifier.getValue();
			}
		}
		if (uuid == null) {
			for (Identifier identifier : identifiers)
				if (identifier.getValue() != null && identifier.getValue().startsWith("urn:uuid:"))
					uuid = identifier.getValue();
		}
		return EbXml.urnUUID(uuid);
	}

	/** @return the entryUUID of a relatesTo target: the resource's, or the UUID of its reference */
	private String getTargetUUID(Reference target) throws MetadataParseException {
		if (target.getResource() instanceof DocumentReference) {
			String uuid = getOfficialUUID(((DocumentReference) target.getResource()).getIdentifier());
			if (uuid != null)
				return uuid;
		}
		if (target.getIdentifier().getValue() != null && target.getIdentifier().getValue().startsWith("urn:uuid:"))
			return target.getIdentifier().getValue();
		String idPart = target.getReferenceElement().getIdPart();
		if (idPart != null && MetadataUtil.isValidUUID(idPart.replace("urn:uuid:", "")))
			return EbXml.urnUUID(idPart);
		throw new MetadataParseException("DocumentReference.relatesTo.target must name the entryUUID of the related document!");
	}

	private void setSourcePatient(DocumentMetadata documentMetadata, Patient sourcePatient) {
		if (sourcePatient == null)
			return;
		List<String> patientInfo = new ArrayList<String>();
		for (Identifier identifier : sourcePatient.getIdentifier()) {
			if (identifier.getValue() != null && identifier.getSystem() != null) {
				String cx = MetadataUtil.getXdsPatientID(identifier.getSystem(), identifier.getValue());
				if (documentMetadata.getSourceRecordTargetID() == null || identifier.getUse() == Identifier.IdentifierUse.USUAL)
					documentMetadata.setSourceRecordTargetID(cx);
				patientInfo.add("PID-3|" + cx);
			}
		}
		if (!sourcePatient.getName().isEmpty()) {
			String familyName = nn(sourcePatient.getNameFirstRep().getFamily());
			String givenName = nn(sourcePatient.getNameFirstRep().getGivenAsSingleString());
			if (!(familyName.length() == 0 && givenName.length() == 0)) {
				patientInfo.add("PID-5|" + familyName + "^" + givenName);
			}
		}
		if (sourcePatient.getBirthDate() != null) {
			patientInfo.add("PID-7|" + new SimpleDateFormat("yyyyMMdd").format(sourcePatient.getBirthDate()));
		}
		if (sourcePatient.getGender() != null) {
			switch (sourcePatient.getGender()) {
				case MALE: patientInfo.add("PID-8|M"); break;
				case FEMALE: patientInfo.add("PID-8|F"); break;
				case OTHER: patientInfo.add("PID-8|O"); break;
				default: patientInfo.add("PID-8|U"); break;
			}
		}
		if (!sourcePatient.getAddress().isEmpty()) {
			Address address = sourcePatient.getAddressFirstRep();
			patientInfo.add("PID-11|" + nn(address.getLine().isEmpty() ? address.getText() : address.getLine().get(0).getValue()) + "^^" + nn(address.getCity())
					+ "^" + nn(address.getState()) + "^" + nn(address.getPostalCode()) + "^" + nn(address.getCountry()));
		}
		documentMetadata.setSourceRecordTargetInfo(patientInfo);
	}

	/**
	 * @return the document bytes of the DocumentReference: the attachment data, or the Binary of
	 *         the bundle its URL names
	 */
	public byte[] getDocumentData(DocumentReference documentReference, List<Bundle.BundleEntryComponent> binaryBundleEntries) throws IOException {
		if (documentReference.getContent().isEmpty()) {
			throw new IOException("Was not able to get the DocumentReference.content (null or empty)!");
		}
		Attachment attachment = documentReference.getContentFirstRep().getAttachment();
		if (attachment.hasData()) {
			return attachment.getData();
		}
		String url = attachment.getUrl();
		if (url == null) {
			throw new IOException("Cannot search for binary resource because DocumentReference.content.attachment.url is null!");
		}
		for (Bundle.BundleEntryComponent binaryBundleEntry : binaryBundleEntries) {
			Binary binary = (Binary) binaryBundleEntry.getResource();
			String fullUrl = binaryBundleEntry.getFullUrl();
			String id = binary.getIdElement().getIdPart();
			if (url.equals(fullUrl) || (id != null && (url.equals("Binary/" + id) || url.endsWith("/Binary/" + id) || url.equals("urn:uuid:" + id)))) {
				return binary.getData();
			}
		}
		throw new IOException("Cannot find binary resource for DocumentReference.content.attachment.url: " + url);
	}

	////////// From Document Metadata to DocumentReference Resource //////////////////////

	/**
	 * Maps a document entry of a registry to a DocumentReference; its id is the uniqueId.
	 *
	 * @param documentMetadata the document entry
	 * @return the resource
	 */
	public DocumentReference toDocumentReference(DocumentItem documentMetadata) throws Exception {
		DocumentReference documentReference = new DocumentReference();
		if (documentMetadata.getUniqueID() == null) {
			throw new MetadataParseException("Document entry " + documentMetadata.getUUID() + " has no uniqueId!");
		}
		documentReference.setId(FhirUtil.normalizeURN(documentMetadata.getUniqueID()));
		documentReference.getMeta().setVersionId(documentMetadata.getVersion());

		documentReference.setMasterIdentifier(new Identifier().setSystem(URN_IETF).setValue("urn:oid:" + FhirUtil.normalizeURN(documentMetadata.getUniqueID())));
		if (documentMetadata.getUUID() != null) {
			documentReference.addIdentifier().setSystem(URN_IETF).setValue(documentMetadata.getUUID()).setUse(Identifier.IdentifierUse.OFFICIAL);
		}

		// status: Deprecated -> superseded
		if (com.lanbelor.xds.metadata.Identifier.STATUS_DEPRECATED.equals(documentMetadata.getDocumentStatus())) {
			documentReference.setStatus(Enumerations.DocumentReferenceStatus.SUPERSEDED);
		} else {
			documentReference.setStatus(Enumerations.DocumentReferenceStatus.CURRENT);
		}

		documentReference.setSubject(getSubject(documentMetadata.getPatientID()));
		documentReference.setType(MetadataUtil.toCodeableConcept(documentMetadata.getTypeCode()));
		if (documentMetadata.getClassCode() != null)
			documentReference.addCategory(MetadataUtil.toCodeableConcept(documentMetadata.getClassCode()));
		documentReference.setDescription(documentMetadata.getDescription());

		List<Reference> authors = new ArrayList<Reference>();
		for (AuthorMetadata authorMetadata : documentMetadata.getAuthor()) {
			MetadataUtil.addAuthor(authors, authorMetadata);
		}
		documentReference.setAuthor(authors);
		if (documentMetadata.getLegalAuthenticator() != null) {
			Practitioner practitioner = MetadataUtil.getPractitioner(documentMetadata.getLegalAuthenticator(), null);
			if (practitioner != null) {
				documentReference.setAuthenticator(new Reference(practitioner));
			}
		}
		if (documentMetadata.getCreationTime() != null) {
			documentReference.setDate(documentMetadata.getCreationTimeCalendar().getTime());
		}
		for (IHEClassification confidentiality : documentMetadata.getConfidentialityCode()) {
			documentReference.addSecurityLabel(MetadataUtil.toCodeableConcept(confidentiality));
		}

		// relatesTo <- parent document (association source is this entry)
		if (documentMetadata.getParentDocumentRelationship() != null && documentMetadata.getParentDocumentID() != null) {
			String relation = documentMetadata.getParentDocumentRelationship();
			DocumentRelationshipType code = relation.endsWith("RPLC") ? DocumentRelationshipType.REPLACES
					: relation.endsWith("APND") ? DocumentRelationshipType.APPENDS
					: relation.endsWith("XFRM") ? DocumentRelationshipType.TRANSFORMS : DocumentRelationshipType.SIGNS;
			String target = documentMetadata.getParentDocumentID().replace("urn:uuid:", "");
			documentReference.addRelatesTo().setCode(code).setTarget(new Reference("DocumentReference/" + target)
					.setIdentifier(new Identifier().setSystem(URN_IETF).setValue(EbXml.urnUUID(target))));
		}

		DocumentReference.DocumentReferenceContextComponent context = documentReference.getContext();
		for (IHEClassification event : documentMetadata.getEventCode()) {
			context.addEvent(MetadataUtil.toCodeableConcept(event));
		}
		if (documentMetadata.getServiceStartTime() != null || documentMetadata.getServiceStopTime() != null) {
			Period period = new Period();
			if (documentMetadata.getServiceStartTime() != null)
				period.setStart(documentMetadata.getServiceStartTimeCalendar().getTime());
			if (documentMetadata.getServiceStopTime() != null)
				period.setEnd(documentMetadata.getServiceStopTimeCalendar().getTime());
			context.setPeriod(period);
		}
		context.setFacilityType(MetadataUtil.toCodeableConcept(documentMetadata.getHealthcareFacilityCode()));
		context.setPracticeSetting(MetadataUtil.toCodeableConcept(documentMetadata.getPracticeSettingCode()));
		Patient sourcePatient = getSourcePatient(documentMetadata);
		if (sourcePatient != null) {
			sourcePatient.setId("sourcePatient");
			documentReference.addContained(sourcePatient);
			context.setSourcePatientInfo(new Reference("#sourcePatient"));
		}
		for (String referenceId : documentMetadata.getReferenceIdList()) {
			String[] parts = referenceId.split("\\^", -1);
			Identifier identifier = new Identifier().setValue(parts[0]);
			if (parts.length > 3 && parts[3].length() != 0)
				identifier.setSystem(MetadataUtil.toSystem(parts[3].replace("&ISO", "").replace("&", "")));
			context.addRelated(new Reference().setIdentifier(identifier));
		}

		DocumentReference.DocumentReferenceContentComponent content = documentReference.addContent();
		if (documentMetadata.getFormatCode() != null) {
			content.setFormat(MetadataUtil.toCodeableConcept(documentMetadata.getFormatCode()).getCodingFirstRep());
		}
		Attachment attachment = content.getAttachment();
		attachment.setTitle(documentMetadata.getName());
		attachment.setLanguage(documentMetadata.getLanguageCode());
		if (documentMetadata.getMimeType() != null)
			attachment.setContentType(documentMetadata.getMimeType().getMimeType());
		if (documentMetadata.getSize() != -1)
			attachment.setSize(documentMetadata.getSize());
		if (documentMetadata.getHash() != null && documentMetadata.getHash().matches("([0-9a-fA-F]{2})+"))
			attachment.setHash(HexFormat.of().parseHex(documentMetadata.getHash()));
		if (documentMetadata.getCreationTime() != null)
			attachment.setCreation(documentMetadata.getCreationTimeCalendar().getTime());
		attachment.setUrl(getRetrieveUrl(documentMetadata));
		return documentReference;
	}

	/** @return the subject: the mapper's patient, else a reference to the PDQm patient of the XDS patient id */
	Reference getSubject(String xdsPatientId) {
		Reference subject = new Reference();
		String value = null;
		String domain = null;
		if (xdsPatientId != null && xdsPatientId.indexOf('^') > 0 && xdsPatientId.indexOf('&') != xdsPatientId.lastIndexOf('&')) {
			value = xdsPatientId.substring(0, xdsPatientId.indexOf('^'));
			domain = xdsPatientId.substring(xdsPatientId.indexOf('&') + 1, xdsPatientId.lastIndexOf('&'));
		}
		String base = publicPdqmBaseUrl != null ? (publicPdqmBaseUrl.endsWith("/") ? publicPdqmBaseUrl : publicPdqmBaseUrl + "/") : "";
		if (patient != null && patient.getIdElement().getIdPart() != null) {
			subject.setReference(base + "Patient/" + patient.getIdElement().getIdPart());
		} else if (value != null && patientDomains != null && publicPdqmBaseUrl != null) {
			subject.setReference(base + "Patient?identifier=" + URLEncoder.encode("urn:oid:" + domain + "|" + value, StandardCharsets.UTF_8));
		}
		if (value != null) {
			subject.setIdentifier(new Identifier().setSystem("urn:oid:" + domain).setValue(value));
		}
		return subject;
	}

	private Patient getSourcePatient(DocumentMetadata documentMetadata) {
		if (documentMetadata.getSourceRecordTargetID() == null && documentMetadata.getSourceRecordTargetInfo().isEmpty())
			return null;
		Patient sourcePatient = new Patient();
		String sourceId = documentMetadata.getSourceRecordTargetID();
		if (sourceId != null && sourceId.indexOf('^') > 0 && sourceId.indexOf('&') != sourceId.lastIndexOf('&')) {
			sourcePatient.addIdentifier().setUse(Identifier.IdentifierUse.USUAL).setValue(sourceId.substring(0, sourceId.indexOf('^')))
					.setSystem("urn:oid:" + sourceId.substring(sourceId.indexOf('&') + 1, sourceId.lastIndexOf('&')));
		}
		for (String sourceInfo : documentMetadata.getSourceRecordTargetInfo()) {
			String[] hl7Pid = (sourceInfo + "|").split("\\|", -1);
			String[] parts = hl7Pid[1].split("\\^", -1);
			if (hl7Pid[0].equals("PID-5")) {
				HumanName humanName = sourcePatient.addName();
				humanName.setFamily(parts[0]);
				if (parts.length > 1 && parts[1].length() != 0)
					humanName.addGiven(parts[1]);
			} else if (hl7Pid[0].equals("PID-7") && hl7Pid[1].length() >= 8) {
				try {
					sourcePatient.setBirthDate(new SimpleDateFormat("yyyyMMdd").parse(hl7Pid[1].substring(0, 8)));
				} catch (ParseException e) {
					if (logger != null)
						logger.warn("Unreadable PID-7 " + hl7Pid[1]);
				}
			} else if (hl7Pid[0].equals("PID-8")) {
				sourcePatient.setGender("M".equals(hl7Pid[1]) ? Enumerations.AdministrativeGender.MALE : "F".equals(hl7Pid[1])
						? Enumerations.AdministrativeGender.FEMALE : "O".equals(hl7Pid[1]) ? Enumerations.AdministrativeGender.OTHER : Enumerations.AdministrativeGender.UNKNOWN);
			} else if (hl7Pid[0].equals("PID-11")) {
				Address address = sourcePatient.addAddress();
				if (parts[0].length() != 0)
					address.addLine(parts[0]);
				if (parts.length > 2 && parts[2].length() != 0)
					address.setCity(parts[2]);
				if (parts.length > 3 && parts[3].length() != 0)
					address.setState(parts[3]);
				if (parts.length > 4 && parts[4].length() != 0)
					address.setPostalCode(parts[4]);
				if (parts.length > 5 && parts[5].length() != 0)
					address.setCountry(parts[5]);
			}
		}
		return sourcePatient;
	}

	/**
	 * @return the URL of the document at the service's retrieve: publicRetrieveBaseUrl/id with
	 *         _repository (and _home for documents of another community) for the FHIR Binary, or
	 *         repository and home for the raw retrieve handler. The values are Base64-encoded
	 *         when configured so for the Binary only: the Binary provider decodes them, the raw
	 *         handler does not
	 */
	private String getRetrieveUrl(DocumentItem documentMetadata) {
		String base = publicRetrieveBaseUrl != null ? (publicRetrieveBaseUrl.endsWith("/") ? publicRetrieveBaseUrl : publicRetrieveBaseUrl + "/") : "Binary/";
		String prefix = binaryDataOutputFormat ? "_" : "";
		StringBuilder url = new StringBuilder(base).append(encode(FhirUtil.normalizeURN(documentMetadata.getUniqueID())));
		String separator = "?";
		if (documentMetadata.getRepositoryUniqueID() != null) {
			url.append(separator).append(prefix).append("repository=").append(encode(documentMetadata.getRepositoryUniqueID()));
			separator = "&";
		}
		if (homeCommunityIdParam && documentMetadata.getHomeCommunityID() != null) {
			url.append(separator).append(prefix).append("home=").append(encode(documentMetadata.getHomeCommunityID()));
		}
		return url.toString();
	}

	private String encode(String value) {
		if (base64RetrieveValues && binaryDataOutputFormat)
			value = Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static Calendar toCalendar(Date date) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		return calendar;
	}

	private static String nn(String value) {
		return value != null ? value : "";
	}
}
