/*
 * Builds an ebXML lcm:SubmitObjectsRequest DOM through the EbXml helpers. create() writes the
 * submission set first. Then, for each document entry, it writes the entry, a HasMember
 * association from the submission set and, when both relationship and parent id are set, an
 * association to the parent; a type without a "urn:" prefix gets EbXml.ASSOCIATION_TYPE_IHE in
 * front. A non-null folder follows with its own HasMember. For a FolderItem, each member document
 * gets a folder HasMember, which is itself linked to the submission set; it uses the submitted
 * entry's UUID when the uniqueIds match. The writers set missing UUIDs, uniqueIds and submission
 * time on the caller's metadata objects, and bolLimited adds the limited node to each object
 * written.
 */
package com.lanbelor.xds.source.metadata;

import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.FolderMetadata;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.metadata.IntendedRecipient;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.FolderItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's MetadataCreator: writes the lcm:SubmitObjectsRequest of a
 * submission (ITI-41/42, ITI TF-3 4.2): the submission set, its document entries, an optional
 * folder, the HasMember associations and the RPLC/APND/XFRM/signs associations of documents with
 * a parent. Objects without entryUUID get a new one (set on the metadata, so that the documents
 * can be joined to their entries).
 */
public class MetadataCreator
{
	private DocumentMetadata[] objDocuments;
	private SubmissionSetMetadata objSubmissionSet;
	private FolderMetadata objFolder;
	private boolean bolLimited;
	/** the source id of submission sets that name none: one OID for this process */
	private static final String strSourceId = newOID();

	/**
	 * @param objDocuments the document entries
	 * @param objSubmissionSet the submission set
	 * @param objFolder the folder, or null
	 */
	public MetadataCreator(DocumentMetadata[] objDocuments, SubmissionSetMetadata objSubmissionSet, FolderMetadata objFolder)
	{
		this(objDocuments, objSubmissionSet, objFolder, false);
	}

	protected MetadataCreator(DocumentMetadata[] objDocuments, SubmissionSetMetadata objSubmissionSet, FolderMetadata objFolder, boolean bolLimited)
	{
		this.objDocuments = objDocuments != null ? objDocuments : new DocumentMetadata[0];
		this.objSubmissionSet = objSubmissionSet;
		this.objFolder = objFolder;
		this.bolLimited = bolLimited;
	}

	/** @return the lcm:SubmitObjectsRequest */
	public Document create()
	{
		Document objDoc = EbXml.newDocument();
		Element elemList = EbXml.add(EbXml.add(objDoc, EbXml.NS_LCM, "SubmitObjectsRequest"), EbXml.NS_RIM, "RegistryObjectList");
		String strSS = writeSubmissionSet(elemList, objSubmissionSet, bolLimited);
		for (DocumentMetadata objMeta : objDocuments) {
			String strDE = writeDocumentEntry(elemList, objMeta, null, bolLimited);
			hasMember(elemList, strSS, strDE, null);
			if (objMeta.getParentDocumentRelationship() != null && objMeta.getParentDocumentID() != null) {
				String strType = objMeta.getParentDocumentRelationship();
				EbXml.addAssociation(elemList, strType.startsWith("urn:") ? strType : EbXml.ASSOCIATION_TYPE_IHE + strType, strDE, EbXml.urnUUID(objMeta.getParentDocumentID()));
			}
		}
		if (objFolder != null) {
			String strFD = writeFolder(elemList, objFolder, bolLimited);
			hasMember(elemList, strSS, strFD, null);
			if (objFolder instanceof FolderItem) {
				for (DocumentItem objMember : ((FolderItem) objFolder).getDocuments()) {
					String strDE = EbXml.urnUUID(objMember.getUUID());
					for (DocumentMetadata objMeta : objDocuments)
						if (objMember.getUniqueID() != null && objMember.getUniqueID().equals(objMeta.getUniqueID()))
							strDE = objMeta.getUUID();
					if (strDE != null)
						hasMember(elemList, strSS, EbXml.addAssociation(elemList, EbXml.HAS_MEMBER, strFD, strDE).getAttribute("id"), null);
				}
			}
		}
		return objDoc;
	}

	/** appends a HasMember association of the submission set */
	protected static void hasMember(Element elemList, String strSource, String strTarget, String strPreviousVersion)
	{
		Element elem = EbXml.addAssociation(elemList, EbXml.HAS_MEMBER, strSource, strTarget);
		EbXml.addSlot(elem, "SubmissionSetStatus", "Original");
		EbXml.addSlot(elem, "PreviousVersion", strPreviousVersion);
	}

	/** @return a new OID below 2.25 (ITU-T X.667) */
	protected static String newOID()
	{
		UUID objUUID = UUID.randomUUID();
		return "2.25." + new BigInteger(1, java.nio.ByteBuffer.allocate(16).putLong(objUUID.getMostSignificantBits()).putLong(objUUID.getLeastSignificantBits()).array());
	}

	/** writes the submission set, @return its id */
	protected static String writeSubmissionSet(Element elemList, SubmissionSetMetadata objMeta, boolean bolLimited)
	{
		if (objMeta.getUUID() == null)
			objMeta.setUUID(EbXml.newUUID());
		if (objMeta.getUniqueID() == null)
			objMeta.setUniqueID(newOID());
		if (objMeta.getSubmissionTime() == null)
			objMeta.setSubmissionTime(Calendar.getInstance());
		Element elem = EbXml.add(elemList, EbXml.NS_RIM, "RegistryPackage");
		elem.setAttribute("id", objMeta.getUUID());
		elem.setAttribute("objectType", EbXml.OBJECT_TYPE_PACKAGE);
		EbXml.addSlot(elem, "submissionTime", objMeta.getSubmissionTime());
		List<String> objRecipients = new ArrayList<String>();
		for (IntendedRecipient objRecipient : objMeta.getIntendedRecipients())
			objRecipients.add(nn(objRecipient.getOrganisation()) + "|" + nn(objRecipient.getPerson()) + (objRecipient.getInet() != null ? "|" + objRecipient.getInet() : ""));
		EbXml.addSlot(elem, "intendedRecipient", objRecipients);
		EbXml.addLocalized(elem, "Name", objMeta.getName());
		EbXml.addLocalized(elem, "Description", objMeta.getDescription());
		if (bolLimited)
			EbXml.addNode(elem, elem, EbXml.SS_LIMITED);
		for (AuthorMetadata objAuthor : objMeta.getAuthor())
			EbXml.addAuthor(elem, EbXml.SS_AUTHOR, objAuthor);
		EbXml.addCode(elem, EbXml.SS_CONTENT_TYPE, objMeta.getContentTypeCode());
		EbXml.addExternalId(elem, EbXml.SS_UNIQUE_ID, objMeta.getUniqueID(), "XDSSubmissionSet.uniqueId");
		EbXml.addExternalId(elem, EbXml.SS_SOURCE_ID, objMeta.getSourceID() != null ? objMeta.getSourceID() : strSourceId, "XDSSubmissionSet.sourceId");
		EbXml.addExternalId(elem, EbXml.SS_PATIENT_ID, objMeta.getPatientID(), "XDSSubmissionSet.patientId");
		EbXml.addNode(elemList, elem, EbXml.SS_NODE);
		return objMeta.getUUID();
	}

	/** writes the document entry, @return its id */
	protected static String writeDocumentEntry(Element elemList, DocumentMetadata objMeta, String strLogicalId, boolean bolLimited)
	{
		if (objMeta.getUUID() == null)
			objMeta.setUUID(EbXml.newUUID());
		Element elem = EbXml.add(elemList, EbXml.NS_RIM, "ExtrinsicObject");
		elem.setAttribute("id", objMeta.getUUID());
		if (strLogicalId != null)
			elem.setAttribute("lid", strLogicalId);
		elem.setAttribute("mimeType", objMeta.getMimeType() != null ? objMeta.getMimeType().getMimeType() : "application/octet-stream");
		elem.setAttribute("objectType", EbXml.DE_OBJECT_TYPE);
		EbXml.addSlot(elem, "creationTime", objMeta.getCreationTime());
		EbXml.addSlot(elem, "hash", objMeta.getHash());
		EbXml.addSlot(elem, "languageCode", objMeta.getLanguageCode());
		EbXml.addSlot(elem, "legalAuthenticator", objMeta.getLegalAuthenticator());
		EbXml.addSlot(elem, "repositoryUniqueId", objMeta.getRepositoryUniqueID());
		EbXml.addSlot(elem, "serviceStartTime", objMeta.getServiceStartTime());
		EbXml.addSlot(elem, "serviceStopTime", objMeta.getServiceStopTime());
		EbXml.addSlot(elem, "size", objMeta.getSize() >= 0 ? String.valueOf(objMeta.getSize()) : null);
		EbXml.addSlot(elem, "sourcePatientId", objMeta.getSourceRecordTargetID());
		EbXml.addSlot(elem, "sourcePatientInfo", objMeta.getSourceRecordTargetInfo());
		EbXml.addSlot(elem, "urn:ihe:iti:xds:2013:referenceIdList", objMeta.getReferenceIdList());
		EbXml.addLocalized(elem, "Name", objMeta.getName());
		EbXml.addLocalized(elem, "Description", objMeta.getDescription());
		if (bolLimited)
			EbXml.addNode(elem, elem, EbXml.DE_LIMITED);
		for (AuthorMetadata objAuthor : objMeta.getAuthor())
			EbXml.addAuthor(elem, EbXml.DE_AUTHOR, objAuthor);
		EbXml.addCode(elem, EbXml.DE_CLASS, objMeta.getClassCode());
		for (IHEClassification objCode : objMeta.getConfidentialityCode())
			EbXml.addCode(elem, EbXml.DE_CONFIDENTIALITY, objCode);
		for (IHEClassification objCode : objMeta.getEventCode())
			EbXml.addCode(elem, EbXml.DE_EVENT, objCode);
		EbXml.addCode(elem, EbXml.DE_FORMAT, objMeta.getFormatCode());
		EbXml.addCode(elem, EbXml.DE_FACILITY, objMeta.getHealthcareFacilityCode());
		EbXml.addCode(elem, EbXml.DE_PRACTICE, objMeta.getPracticeSettingCode());
		EbXml.addCode(elem, EbXml.DE_TYPE, objMeta.getTypeCode());
		EbXml.addExternalId(elem, EbXml.DE_PATIENT_ID, objMeta.getPatientID(), "XDSDocumentEntry.patientId");
		EbXml.addExternalId(elem, EbXml.DE_UNIQUE_ID, objMeta.getUniqueID(), "XDSDocumentEntry.uniqueId");
		return objMeta.getUUID();
	}

	/** writes the folder, @return its id */
	protected static String writeFolder(Element elemList, FolderMetadata objMeta, boolean bolLimited)
	{
		if (objMeta.getUUID() == null)
			objMeta.setUUID(EbXml.newUUID());
		if (objMeta.getUniqueID() == null)
			objMeta.setUniqueID(newOID());
		Element elem = EbXml.add(elemList, EbXml.NS_RIM, "RegistryPackage");
		elem.setAttribute("id", objMeta.getUUID());
		elem.setAttribute("objectType", EbXml.OBJECT_TYPE_PACKAGE);
		EbXml.addLocalized(elem, "Name", objMeta.getName());
		EbXml.addLocalized(elem, "Description", objMeta.getDescription());
		if (bolLimited)
			EbXml.addNode(elem, elem, EbXml.FD_LIMITED);
		for (IHEClassification objCode : objMeta.getCodeList())
			EbXml.addCode(elem, EbXml.FD_CODE_LIST, objCode);
		EbXml.addExternalId(elem, EbXml.FD_PATIENT_ID, objMeta.getPatientID(), "XDSFolder.patientId");
		EbXml.addExternalId(elem, EbXml.FD_UNIQUE_ID, objMeta.getUniqueID(), "XDSFolder.uniqueId");
		EbXml.addNode(elemList, elem, EbXml.FD_NODE);
		return objMeta.getUUID();
	}

	private static String nn(String str)
	{
		return str != null ? str : "";
	}
}
