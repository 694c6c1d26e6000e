/*
 * Stand-in for an XDS registry/repository: this class is the in-memory content of one community
 * (document entries, submission sets, folders, associations and the document bytes) and the rules
 * of ITI-41/42 submit, ITI-57 update, ITI-62 delete and ITI-43/39 retrieve on it.
 */
package standin.xds;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.activation.DataHandler;

import org.apache.log4j.Logger;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Association;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.AssociationType;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.AvailabilityStatus;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.DocumentEntry;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Folder;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Hl7v2Based;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.SubmissionSet;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Timestamp;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Version;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.XDSMetaClass;
import org.openehealth.ipf.commons.ihe.xds.core.requests.DocumentReference;
import org.openehealth.ipf.commons.ihe.xds.core.responses.ErrorCode;
import org.openehealth.ipf.commons.ihe.xds.core.responses.ErrorInfo;
import org.openehealth.ipf.commons.ihe.xds.core.responses.RetrievedDocument;
import org.openehealth.ipf.commons.ihe.xds.core.responses.RetrievedDocumentSet;
import org.openehealth.ipf.commons.ihe.xds.core.responses.Severity;
import org.openehealth.ipf.commons.ihe.xds.core.responses.Status;

/**
 * The content of one community. All methods lock the store; a request either applies whole or,
 * on a {@link RegistryError}, not at all.
 */
public class XdsStore {

	private static final Logger sysLog = Logger.getLogger("XdsStore");

	private final String strHomeCommunityId;
	private final String strRepositoryUniqueId;

	final Map<String, DocumentEntry> mapEntries = new LinkedHashMap<>();
	final Map<String, SubmissionSet> mapSubmissionSets = new LinkedHashMap<>();
	final Map<String, Folder> mapFolders = new LinkedHashMap<>();
	final Map<String, Association> mapAssociations = new LinkedHashMap<>();
	private final Map<String, byte[]> mapDocuments = new HashMap<>();


	/** A request the rules reject: answered as a RegistryResponse Failure with this RegistryError. */
	public static class RegistryError extends Exception {
		private static final long serialVersionUID = 1L;
		private final ErrorCode objCode;

		public RegistryError(ErrorCode objCode, String strCodeContext) {
			super(strCodeContext);
			this.objCode = objCode;
		}

		/** @return the error as IPF's model holds it */
		public ErrorInfo toErrorInfo() {
			return new ErrorInfo(this.objCode, getMessage(), Severity.ERROR, null, null);
		}
	}


	/**
	 * @param strHomeCommunityId the home community id set on every object (null: none)
	 * @param strRepositoryUniqueId the unique id of the repository
	 */
	public XdsStore(String strHomeCommunityId, String strRepositoryUniqueId) {
		this.strHomeCommunityId = strHomeCommunityId;
		this.strRepositoryUniqueId = strRepositoryUniqueId;
	}

	public String getHomeCommunityId() {
		return this.strHomeCommunityId;
	}

	/**
	 * ITI-41 (with document bytes) or ITI-42 (mapData null): stores the submission, Approved, version 1;
	 * RPLC deprecates the replaced entry.
	 */
	public synchronized void submit(SubmissionSet objSet, List<DocumentEntry> lstEntries, List<Folder> lstFolders,
			List<Association> lstAssociations, Map<DocumentEntry, DataHandler> mapData) throws RegistryError {
		if (objSet == null) {
			throw new RegistryError(ErrorCode.REGISTRY_METADATA_ERROR, "the submission holds no submission set");
		}
		assignUuids(objSet, lstEntries, lstFolders, lstAssociations);
		Map<DocumentEntry, byte[]> mapBytes = new IdentityHashMap<>();
		for (DocumentEntry objEntry : lstEntries) {
			if (mapData != null) {
				DataHandler objData = mapData.get(objEntry);
				if (objData == null) {
					throw new RegistryError(ErrorCode.MISSING_DOCUMENT, "no document for entry " + objEntry.getEntryUuid());
				}
				mapBytes.put(objEntry, readBytes(objData));
			}
		}
		checkUniqueIds(objSet, lstEntries, lstFolders);
		checkPatient(objSet, lstEntries, lstFolders);
		checkReferences(objSet, lstEntries, lstFolders, lstAssociations);
		for (DocumentEntry objEntry : lstEntries) {
			byte[] arrBytes = mapBytes.get(objEntry);
			if (arrBytes != null) {
				String strHash = sha1(arrBytes);
				if (objEntry.getSize() != null && objEntry.getSize() != arrBytes.length) {
					throw new RegistryError(ErrorCode.NON_IDENTICAL_SIZE, "size of " + objEntry.getUniqueId() + " is " + arrBytes.length);
				}
				if (objEntry.getHash() != null && !objEntry.getHash().equalsIgnoreCase(strHash)) {
					throw new RegistryError(ErrorCode.NON_IDENTICAL_HASH, "hash of " + objEntry.getUniqueId() + " is " + strHash);
				}
			}
		}
		for (Association objAssoc : lstAssociations) {
			DocumentEntry objTarget = this.mapEntries.get(objAssoc.getTargetUuid());
			if (objAssoc.getAssociationType() != null && objAssoc.getAssociationType().isReplace() && objTarget != null
					&& objTarget.getAvailabilityStatus() != AvailabilityStatus.APPROVED) {
				throw new RegistryError(ErrorCode.REGISTRY_DEPRECATED_DOCUMENT_ERROR, "replaced entry " + objTarget.getEntryUuid() + " is not Approved");
			}
		}
		// all checks passed: apply
		for (DocumentEntry objEntry : lstEntries) {
			byte[] arrBytes = mapBytes.get(objEntry);
			if (arrBytes != null) {
				objEntry.setSize((long)arrBytes.length);
				objEntry.setHash(sha1(arrBytes));
				objEntry.setRepositoryUniqueId(this.strRepositoryUniqueId);
				this.mapDocuments.put(objEntry.getUniqueId(), arrBytes);
			}
			approve(objEntry, new Version("1"));
			this.mapEntries.put(objEntry.getEntryUuid(), objEntry);
		}
		for (Folder objFolder : lstFolders) {
			approve(objFolder, new Version("1"));
			objFolder.setLastUpdateTime(Timestamp.now());
			this.mapFolders.put(objFolder.getEntryUuid(), objFolder);
		}
		approve(objSet, null);
		this.mapSubmissionSets.put(objSet.getEntryUuid(), objSet);
		storeAssociations(lstAssociations);
		sysLog.info("stored submission set " + objSet.getEntryUuid() + " with " + lstEntries.size() + " entries, " + lstFolders.size() + " folders");
	}

	/**
	 * ITI-57: a HasMember with PreviousVersion makes the entry a new version of the Approved one
	 * with its logical id (that one becomes Deprecated).
	 */
	public synchronized void update(SubmissionSet objSet, List<DocumentEntry> lstEntries, List<Folder> lstFolders,
			List<Association> lstAssociations) throws RegistryError {
		if (objSet == null) {
			throw new RegistryError(ErrorCode.REGISTRY_METADATA_ERROR, "the update holds no submission set");
		}
		assignUuids(objSet, lstEntries, lstFolders, lstAssociations);
		Map<String, DocumentEntry> mapNew = new HashMap<>();
		lstEntries.forEach(o -> mapNew.put(o.getEntryUuid(), o));
		Map<DocumentEntry, DocumentEntry> mapPrevious = new IdentityHashMap<>();
		for (Association objAssoc : lstAssociations) {
			DocumentEntry objNew = mapNew.get(objAssoc.getTargetUuid());
			if (objAssoc.getAssociationType() == AssociationType.HAS_MEMBER && objNew != null && objAssoc.getPreviousVersion() != null) {
				DocumentEntry objOld = findCurrent(objNew.getLogicalUuid());
				if (objOld == null) {
					throw new RegistryError(ErrorCode.UNRESOLVED_REFERENCE_EXCEPTION, "unknown document: no Approved object with logical id " + objNew.getLogicalUuid());
				}
				if (!objOld.getVersion().getVersionName().equals(objAssoc.getPreviousVersion())) {
					throw new RegistryError(ErrorCode.METADATA_VERSION_ERROR, "current version of " + objNew.getLogicalUuid() + " is " + objOld.getVersion().getVersionName());
				}
				if (objNew.getUniqueId() != null && !objNew.getUniqueId().equals(objOld.getUniqueId())) {
					throw new RegistryError(ErrorCode.METADATA_UPDATE_ERROR, "unique id of " + objNew.getLogicalUuid() + " cannot change");
				}
				mapPrevious.put(objNew, objOld);
			}
		}
		for (DocumentEntry objNew : mapNew.values()) {
			if (!mapPrevious.containsKey(objNew)) {
				throw new RegistryError(ErrorCode.METADATA_UPDATE_ERROR, "no PreviousVersion given for " + objNew.getEntryUuid());
			}
		}
		checkUniqueIds(objSet, List.of(), List.of());
		checkReferences(objSet, lstEntries, lstFolders, lstAssociations);
		// apply
		for (Map.Entry<DocumentEntry, DocumentEntry> objPair : mapPrevious.entrySet()) {
			DocumentEntry objEntry = objPair.getKey();
			DocumentEntry objOld = objPair.getValue();
			objOld.setAvailabilityStatus(AvailabilityStatus.DEPRECATED);
			approve(objEntry, new Version(String.valueOf(Integer.parseInt(objOld.getVersion().getVersionName()) + 1)));
			objEntry.setUniqueId(objOld.getUniqueId());
			objEntry.setRepositoryUniqueId(objOld.getRepositoryUniqueId());
			objEntry.setSize(objOld.getSize());
			objEntry.setHash(objOld.getHash());
			this.mapEntries.put(objEntry.getEntryUuid(), objEntry);
			for (Association objMember : new ArrayList<>(this.mapAssociations.values())) {
				if (objMember.getTargetUuid().equals(objOld.getEntryUuid()) && this.mapFolders.containsKey(objMember.getSourceUuid())
						&& objMember.getAssociationType() == AssociationType.HAS_MEMBER) {
					Association objCopy = new Association(AssociationType.HAS_MEMBER, "urn:uuid:" + UUID.randomUUID(), objMember.getSourceUuid(), objEntry.getEntryUuid());
					objCopy.setAvailabilityStatus(AvailabilityStatus.APPROVED);
					this.mapAssociations.put(objCopy.getEntryUuid(), objCopy);
				}
			}
		}
		approve(objSet, null);
		this.mapSubmissionSets.put(objSet.getEntryUuid(), objSet);
		storeAssociations(lstAssociations);
		sysLog.info("applied update set " + objSet.getEntryUuid() + ", " + mapPrevious.size() + " new versions");
	}

	/** ITI-62: removes the listed objects and the associations that would be left dangling. */
	public synchronized void remove(List<String> lstIds) throws RegistryError {
		for (String strId : lstIds) {
			if (findObject(strId) == null && !this.mapAssociations.containsKey(strId)) {
				throw new RegistryError(ErrorCode.UNRESOLVED_REFERENCE_EXCEPTION, "unknown document or object " + strId);
			}
		}
		Set<String> setIds = new HashSet<>(lstIds);
		for (String strId : lstIds) {
			this.mapEntries.remove(strId);
			this.mapFolders.remove(strId);
			this.mapSubmissionSets.remove(strId);
			this.mapAssociations.remove(strId);
		}
		boolean bolRemoved = true;
		while (bolRemoved) {
			bolRemoved = this.mapAssociations.values().removeIf(o -> setIds.contains(o.getSourceUuid()) || setIds.contains(o.getTargetUuid())
					|| findAny(o.getSourceUuid()) == null || findAny(o.getTargetUuid()) == null);
		}
		sysLog.info("removed " + lstIds);
	}

	/**
	 * ITI-43 (bolCheckHome false) or ITI-39: the requested documents; each one that is not here adds a
	 * RegistryError (XDSMissingDocument, unknown repository or community).
	 */
	public synchronized RetrievedDocumentSet retrieve(List<DocumentReference> lstRefs, boolean bolCheckHome) {
		RetrievedDocumentSet objSet = new RetrievedDocumentSet(Status.SUCCESS);
		for (DocumentReference objRef : lstRefs) {
			String strUniqueId = objRef.getDocumentUniqueId();
			if (bolCheckHome && !this.strHomeCommunityId.equals(objRef.getHomeCommunityId())) {
				objSet.getErrors().add(new RegistryError(ErrorCode.UNKNOWN_COMMUNITY, "unknown community " + objRef.getHomeCommunityId()).toErrorInfo());
			}else if (!this.strRepositoryUniqueId.equals(objRef.getRepositoryUniqueId())) {
				objSet.getErrors().add(new RegistryError(ErrorCode.UNKNOWN_REPOSITORY_ID, "unknown repository " + objRef.getRepositoryUniqueId()).toErrorInfo());
			}else if (!this.mapDocuments.containsKey(strUniqueId)) {
				objSet.getErrors().add(new RegistryError(ErrorCode.MISSING_DOCUMENT, "unknown document " + strUniqueId).toErrorInfo());
			}else {
				String strMime = this.mapEntries.values().stream().filter(o -> strUniqueId.equals(o.getUniqueId()))
						.map(DocumentEntry::getMimeType).findFirst().orElse("application/octet-stream");
				DocumentReference objAnswered = new DocumentReference(objRef.getRepositoryUniqueId(), strUniqueId, this.strHomeCommunityId);
				objSet.getDocuments().add(new RetrievedDocument(SoapExchange.dataHandler(this.mapDocuments.get(strUniqueId), strMime), objAnswered, null, null, strMime));
			}
		}
		if (!objSet.getErrors().isEmpty()) {
			objSet.setStatus(objSet.getDocuments().isEmpty() ? Status.FAILURE : Status.PARTIAL_SUCCESS);
		}
		return objSet;
	}

	/** @return the document entry, folder or submission set with this entryUUID, or null */
	XDSMetaClass findObject(String strUuid) {
		XDSMetaClass objFound = this.mapEntries.get(strUuid);
		if (objFound == null) {
			objFound = this.mapFolders.get(strUuid);
		}
		return objFound != null ? objFound : this.mapSubmissionSets.get(strUuid);
	}

	private Object findAny(String strUuid) {
		XDSMetaClass objFound = findObject(strUuid);
		return objFound != null ? objFound : this.mapAssociations.get(strUuid);
	}

	/** @return the Approved entry with this logical id, or null */
	private DocumentEntry findCurrent(String strLid) {
		return this.mapEntries.values().stream().filter(o -> o.getLogicalUuid() != null && o.getLogicalUuid().equals(strLid)
				&& o.getAvailabilityStatus() == AvailabilityStatus.APPROVED).findFirst().orElse(null);
	}

	/** Replaces symbolic ids (not urn:uuid:) with new UUIDs, in the objects and in the associations. */
	private void assignUuids(SubmissionSet objSet, List<DocumentEntry> lstEntries, List<Folder> lstFolders, List<Association> lstAssociations) {
		Map<String, String> mapIds = new HashMap<>();
		List<XDSMetaClass> lstObjects = new ArrayList<>(lstEntries);
		lstObjects.addAll(lstFolders);
		lstObjects.add(objSet);
		for (XDSMetaClass objObject : lstObjects) {
			if (objObject.getEntryUuid() == null || !objObject.getEntryUuid().startsWith("urn:uuid:")) {
				String strUuid = "urn:uuid:" + UUID.randomUUID();
				mapIds.put(objObject.getEntryUuid(), strUuid);
				if (objObject.getLogicalUuid() != null && objObject.getLogicalUuid().equals(objObject.getEntryUuid())) {
					objObject.setLogicalUuid(null);
				}
				objObject.setEntryUuid(strUuid);
			}
		}
		for (Association objAssoc : lstAssociations) {
			if (objAssoc.getEntryUuid() == null || !objAssoc.getEntryUuid().startsWith("urn:uuid:")) {
				String strUuid = "urn:uuid:" + UUID.randomUUID();
				mapIds.put(objAssoc.getEntryUuid(), strUuid);
				objAssoc.setEntryUuid(strUuid);
			}
		}
		for (Association objAssoc : lstAssociations) {
			objAssoc.setSourceUuid(mapIds.getOrDefault(objAssoc.getSourceUuid(), objAssoc.getSourceUuid()));
			objAssoc.setTargetUuid(mapIds.getOrDefault(objAssoc.getTargetUuid(), objAssoc.getTargetUuid()));
		}
	}

	/** Unique ids must be unique in the message and new to the registry. */
	private void checkUniqueIds(SubmissionSet objSet, List<DocumentEntry> lstEntries, List<Folder> lstFolders) throws RegistryError {
		Set<String> setSeen = new HashSet<>();
		List<XDSMetaClass> lstObjects = new ArrayList<>(lstEntries);
		lstObjects.addAll(lstFolders);
		lstObjects.add(objSet);
		List<XDSMetaClass> lstStored = new ArrayList<>(this.mapEntries.values());
		lstStored.addAll(this.mapFolders.values());
		lstStored.addAll(this.mapSubmissionSets.values());
		for (XDSMetaClass objObject : lstObjects) {
			String strUniqueId = objObject.getUniqueId();
			if (strUniqueId == null) {
				throw new RegistryError(ErrorCode.REGISTRY_METADATA_ERROR, "object " + objObject.getEntryUuid() + " has no unique id");
			}
			if (!setSeen.add(strUniqueId)) {
				throw new RegistryError(ErrorCode.REGISTRY_DUPLICATE_UNIQUE_ID_IN_MESSAGE, "unique id " + strUniqueId + " twice in the message");
			}
			if (lstStored.stream().anyMatch(o -> strUniqueId.equals(o.getUniqueId()))) {
				throw new RegistryError(ErrorCode.DUPLICATE_UNIQUE_ID_IN_REGISTRY, "unique id " + strUniqueId + " is already in the registry");
			}
		}
	}

	/** Entries and folders must name the patient of the submission set. */
	private void checkPatient(SubmissionSet objSet, List<DocumentEntry> lstEntries, List<Folder> lstFolders) throws RegistryError {
		String strPatient = Hl7v2Based.render(objSet.getPatientId());
		List<XDSMetaClass> lstObjects = new ArrayList<>(lstEntries);
		lstObjects.addAll(lstFolders);
		for (XDSMetaClass objObject : lstObjects) {
			String strOther = Hl7v2Based.render(objObject.getPatientId());
			if (strPatient == null || !strPatient.equals(strOther)) {
				throw new RegistryError(ErrorCode.PATIENT_ID_DOES_NOT_MATCH, "patient " + strOther + " of " + objObject.getEntryUuid() + " is not " + strPatient);
			}
		}
	}

	/** Association ends must be in the submission or in the store. */
	private void checkReferences(SubmissionSet objSet, List<DocumentEntry> lstEntries, List<Folder> lstFolders, List<Association> lstAssociations) throws RegistryError {
		Set<String> setIds = new HashSet<>();
		setIds.add(objSet.getEntryUuid());
		lstEntries.forEach(o -> setIds.add(o.getEntryUuid()));
		lstFolders.forEach(o -> setIds.add(o.getEntryUuid()));
		lstAssociations.forEach(o -> setIds.add(o.getEntryUuid()));
		for (Association objAssoc : lstAssociations) {
			for (String strEnd : new String[] {objAssoc.getSourceUuid(), objAssoc.getTargetUuid()}) {
				if (!setIds.contains(strEnd) && findAny(strEnd) == null) {
					throw new RegistryError(ErrorCode.UNRESOLVED_REFERENCE_EXCEPTION, "unknown document or object " + strEnd);
				}
			}
		}
	}

	/** Stores associations; a replace deprecates its target, a folder member touches the folder. */
	private void storeAssociations(List<Association> lstAssociations) {
		for (Association objAssoc : lstAssociations) {
			objAssoc.setAvailabilityStatus(AvailabilityStatus.APPROVED);
			this.mapAssociations.put(objAssoc.getEntryUuid(), objAssoc);
			DocumentEntry objTarget = this.mapEntries.get(objAssoc.getTargetUuid());
			if (objAssoc.getAssociationType() != null && objAssoc.getAssociationType().isReplace() && objTarget != null) {
				objTarget.setAvailabilityStatus(AvailabilityStatus.DEPRECATED);
			}
			Folder objFolder = this.mapFolders.get(objAssoc.getSourceUuid());
			if (objFolder != null) {
				objFolder.setLastUpdateTime(Timestamp.now());
			}
		}
	}

	private void approve(XDSMetaClass objObject, Version objVersion) {
		objObject.setAvailabilityStatus(AvailabilityStatus.APPROVED);
		if (objVersion != null) {
			objObject.setVersion(objVersion);
		}
		if (objObject.getLogicalUuid() == null) {
			objObject.setLogicalUuid(objObject.getEntryUuid());
		}
		objObject.setHomeCommunityId(this.strHomeCommunityId);
	}

	private static byte[] readBytes(DataHandler objData) throws RegistryError {
		try {
			return SoapExchange.readAll(objData.getInputStream());
		}catch(java.io.IOException e) {
			throw new RegistryError(ErrorCode.MISSING_DOCUMENT, "document unreadable: " + e.getMessage());
		}
	}

	private static String sha1(byte[] arrBytes) {
		try {
			StringBuilder objHex = new StringBuilder();
			for (byte bytOne : MessageDigest.getInstance("SHA-1").digest(arrBytes)) {
				objHex.append(String.format("%02x", bytOne));
			}
			return objHex.toString();
		}catch(NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
