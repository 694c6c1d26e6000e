package com.lanbelor.xds.fhir.r4.mapper;

import com.lanbelor.xds.exception.MetadataParseException;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.query.metadata.DocumentItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.Extension;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.ListResource;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Reference;

/**
 * Part of the stand-in R4 mappers: what the submission set and folder mappings of an MHD List
 * share (List type code, extensions, identifiers, entries, subject).
 */
class ListMapping {

	static final String LIST_TYPES = "https://profiles.ihe.net/ITI/MHD/CodeSystem/MHDlistTypes";
	static final String EXT_BASE = "https://profiles.ihe.net/ITI/MHD/StructureDefinition/";
	static final String EXT_DESIGNATION_TYPE = EXT_BASE + "ihe-designationType";
	static final String EXT_SOURCE_ID = EXT_BASE + "ihe-sourceId";
	static final String EXT_INTENDED_RECIPIENT = EXT_BASE + "ihe-intendedRecipient";

	/** @return the extensions whose URL ends with the name (the http: and https: forms of the IHE URLs) */
	static List<Extension> extensions(ListResource list, String name) {
		return list.getExtension().stream().filter(e -> e.getUrl() != null && e.getUrl().endsWith(name)).toList();
	}

	/** @return the value of the identifier with the use, or null */
	static String identifier(List<Identifier> identifiers, Identifier.IdentifierUse use) throws MetadataParseException {
		String value = null;
		for (Identifier identifier : identifiers) {
			if (identifier.getUse() == use && identifier.getValue() != null) {
				if (value != null)
					throw new MetadataParseException("Found more than one identifier with use " + use.toCode() + "!");
				value = identifier.getValue();
			}
		}
		return value;
	}

	/** @return the uniqueId (usual identifier, without urn:oid:) of a List; it is required */
	static String uniqueId(ListResource list) throws MetadataParseException {
		String uniqueId = FhirUtil.normalizeURN(identifier(list.getIdentifier(), Identifier.IdentifierUse.USUAL));
		if (uniqueId == null)
			throw new MetadataParseException("List.identifier with use usual (XDS uniqueId) is missing!");
		return uniqueId;
	}

	/** sets the common List elements of a submission set or folder */
	static void fill(ListResource list, String type, String uniqueId, String uuid, String title, String comments, Reference subject) {
		list.setId(FhirUtil.normalizeURN(uniqueId));
		list.setStatus(ListResource.ListStatus.CURRENT);
		list.setMode(ListResource.ListMode.WORKING);
		list.getCode().addCoding().setSystem(LIST_TYPES).setCode(type);
		if (uniqueId != null)
			list.addIdentifier().setUse(Identifier.IdentifierUse.USUAL).setSystem(DocumentMetadataFHIRMapper.URN_IETF).setValue("urn:oid:" + FhirUtil.normalizeURN(uniqueId));
		if (uuid != null)
			list.addIdentifier().setUse(Identifier.IdentifierUse.OFFICIAL).setSystem(DocumentMetadataFHIRMapper.URN_IETF).setValue(uuid);
		list.setTitle(title);
		if (comments != null)
			list.addNote().setText(comments);
		list.setSubject(subject);
	}

	/** adds the designationType extension of the code */
	static void addDesignationType(ListResource list, IHEClassification code) {
		CodeableConcept concept = MetadataUtil.toCodeableConcept(code);
		if (concept != null)
			list.addExtension(EXT_DESIGNATION_TYPE, concept);
	}

	/** adds an entry per document */
	static void addEntries(ListResource list, List<DocumentItem> documents) {
		if (documents == null)
			return;
		for (DocumentItem document : documents) {
			if (document.getUniqueID() != null)
				list.addEntry().setItem(new Reference("DocumentReference/" + FhirUtil.normalizeURN(document.getUniqueID())));
			else if (document.getUUID() != null)
				list.addEntry().setItem(new Reference("DocumentReference/" + document.getUUID().replace("urn:uuid:", "")));
		}
	}

	/** @return the XDS patient id of the List subject: the resource it holds, else the mapper's patient */
	static String patientId(Reference subject, Patient patient, String localDomain) throws MetadataParseException {
		Patient resolved = subject != null && subject.getResource() instanceof Patient ? (Patient) subject.getResource() : patient;
		String patientId = MetadataUtil.getXdsPatientID(localDomain, resolved);
		if (patientId == null)
			throw new MetadataParseException("List.subject has no identifier in the XDS domain " + localDomain + "!");
		return patientId;
	}

	static Calendar toCalendar(Date date) {
		if (date == null)
			return null;
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		return calendar;
	}
}
