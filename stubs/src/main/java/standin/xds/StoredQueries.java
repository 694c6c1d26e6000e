/*
 * Stand-in for an XDS registry (ITI-18, ITI-51, and ITI-38 of a responding gateway): this class
 * evaluates the stored queries on the content of one XdsStore, with their parameters, the
 * $sort_desc slot and paging (startIndex, maxResults, totalResultCount).
 */
package standin.xds;

import java.math.BigInteger;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.EbXMLAdhocQueryRequest30;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Association;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.AssociationType;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Author;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Code;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.DocumentEntry;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Folder;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Hl7v2Based;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Identifiable;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.ObjectReference;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.ReferenceId;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.SubmissionSet;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Timestamp;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.XDSMetaClass;
import org.openehealth.ipf.commons.ihe.xds.core.responses.ErrorCode;
import org.openehealth.ipf.commons.ihe.xds.core.responses.QueryResponse;
import org.openehealth.ipf.commons.ihe.xds.core.responses.Status;
import org.openehealth.ipf.commons.ihe.xds.core.stub.ebrs30.query.AdhocQueryRequest;

/**
 * One stored query on a store. Call {@link #run()} with the store locked; {@link #getTotalResultCount()}
 * then gives the count before paging.
 */
public class StoredQueries {

	public static final String FIND_DOCUMENTS = "urn:uuid:14d4debf-8f97-4251-9a74-a90016b0af0d";
	public static final String FIND_DOCUMENTS_BY_REFERENCE_ID = "urn:uuid:12941a89-e02e-4be5-967c-ce4bfc8fe492";
	public static final String FIND_DOCUMENTS_MPQ = "urn:uuid:3d1bdb10-39a2-11de-89c2-2f44d94eaa9f";
	public static final String FIND_SUBMISSION_SETS = "urn:uuid:f26abbcb-ac74-4422-8a30-edb644bbc1a9";
	public static final String FIND_FOLDERS = "urn:uuid:958f3006-baad-4929-a4de-ff1114824431";
	public static final String FIND_FOLDERS_MPQ = "urn:uuid:50d3f5ac-39a2-11de-a1ca-b366239e58df";
	public static final String GET_ASSOCIATIONS = "urn:uuid:a7ae438b-4bc2-4642-93e9-be891f7bb155";
	public static final String GET_DOCUMENTS = "urn:uuid:5c4f972b-d56b-40ac-a5fc-c8ca9b40b9d4";
	public static final String GET_DOCUMENTS_AND_ASSOCIATIONS = "urn:uuid:bab9529a-4a10-40b3-a01f-f68a615d247a";
	public static final String GET_SUBMISSION_SET_AND_CONTENTS = "urn:uuid:e8e3cb2c-e39c-46b9-99e4-c12f57260b83";
	public static final String GET_FOLDER_AND_CONTENTS = "urn:uuid:b909a503-523d-4517-8acf-8e5834dfc4c7";

	private static final String DE = "$XDSDocumentEntry";

	private final XdsStore objStore;
	private final AdhocQueryRequest objRequest;
	private final EbXMLAdhocQueryRequest30 objQuery;
	private int intTotal = -1;


	public StoredQueries(XdsStore objStore, AdhocQueryRequest objRequest) {
		this.objStore = objStore;
		this.objRequest = objRequest;
		this.objQuery = new EbXMLAdhocQueryRequest30(objRequest);
	}

	/** @return the number of primary results before paging */
	public int getTotalResultCount() {
		return this.intTotal;
	}

	/** @return the answer (objects, or only references when returnType is ObjectRef) */
	public QueryResponse run() throws XdsStore.RegistryError {
		QueryResponse objResponse = new QueryResponse(Status.SUCCESS);
		String strId = this.objQuery.getId();
		if (FIND_DOCUMENTS.equals(strId) || FIND_DOCUMENTS_BY_REFERENCE_ID.equals(strId) || FIND_DOCUMENTS_MPQ.equals(strId)) {
			List<String> lstPatients = values(DE + "PatientId");
			if (lstPatients.isEmpty() && !FIND_DOCUMENTS_MPQ.equals(strId)) {
				throw new XdsStore.RegistryError(ErrorCode.STORED_QUERY_MISSING_PARAM, DE + "PatientId missing");
			}
			List<String> lstRefs = values(DE + "ReferenceIdList");
			if (lstRefs.isEmpty() && FIND_DOCUMENTS_BY_REFERENCE_ID.equals(strId)) {
				throw new XdsStore.RegistryError(ErrorCode.STORED_QUERY_MISSING_PARAM, DE + "ReferenceIdList missing");
			}
			List<DocumentEntry> lstFound = this.objStore.mapEntries.values().stream()
					.filter(o -> matchPatient(o.getPatientId(), lstPatients) && matchEntry(o)
							&& (lstRefs.isEmpty() || o.getReferenceIdList().stream().anyMatch(r -> matchReference(r, lstRefs))))
					.collect(Collectors.toList());
			objResponse.setDocumentEntries(page(lstFound));
		}else if (FIND_SUBMISSION_SETS.equals(strId)) {
			// FindSubmissionSets checks no required parameter here. A missing
			// $XDSSubmissionSetPatientId or $XDSSubmissionSetStatus matches every submission set,
			// where a registry requires both and answers a missing-parameter error.
			List<String> lstPatients = values("$XDSSubmissionSetPatientId");
			List<String> lstSources = values("$XDSSubmissionSetSourceId");
			List<String> lstAuthors = values("$XDSSubmissionSetAuthorPerson");
			List<SubmissionSet> lstFound = this.objStore.mapSubmissionSets.values().stream()
					.filter(o -> matchPatient(o.getPatientId(), lstPatients) && (lstSources.isEmpty() || lstSources.contains(o.getSourceId()))
							&& matchTime(o.getSubmissionTime(), "$XDSSubmissionSetSubmissionTime") && matchAuthor(o.getAuthors(), lstAuthors)
							&& matchCode(o.getContentTypeCode(), values("$XDSSubmissionSetContentType"))
							&& matchStatus(o, values("$XDSSubmissionSetStatus")))
					.collect(Collectors.toList());
			objResponse.setSubmissionSets(page(lstFound));
		}else if (FIND_FOLDERS.equals(strId) || FIND_FOLDERS_MPQ.equals(strId)) {
			List<String> lstPatients = values("$XDSFolderPatientId");
			// Only the patient id is enforced for FindFolders. A registry also requires
			// $XDSFolderStatus, but here its absence matches folders of any status.
			if (lstPatients.isEmpty() && FIND_FOLDERS.equals(strId)) {
				throw new XdsStore.RegistryError(ErrorCode.STORED_QUERY_MISSING_PARAM, "$XDSFolderPatientId missing");
			}
			List<Folder> lstFound = this.objStore.mapFolders.values().stream()
					.filter(o -> matchPatient(o.getPatientId(), lstPatients) && matchTime(o.getLastUpdateTime(), "$XDSFolderLastUpdateTime")
							&& matchCodes(o.getCodeList(), groups("$XDSFolderCodeList")) && matchStatus(o, values("$XDSFolderStatus")))
					.collect(Collectors.toList());
			objResponse.setFolders(page(lstFound));
		}else if (GET_ASSOCIATIONS.equals(strId)) {
			objResponse.setAssociations(associationsOf(new HashSet<>(values("$uuid"))));
		}else if (GET_DOCUMENTS.equals(strId) || GET_DOCUMENTS_AND_ASSOCIATIONS.equals(strId)) {
			List<String> lstUuids = values(DE + "EntryUUID");
			List<String> lstUniqueIds = values(DE + "UniqueId");
			List<String> lstLids = values(DE + "LogicalID");
			List<DocumentEntry> lstFound = this.objStore.mapEntries.values().stream()
					.filter(o -> lstUuids.contains(o.getEntryUuid()) || lstUniqueIds.contains(o.getUniqueId()) || lstLids.contains(o.getLogicalUuid()))
					.collect(Collectors.toList());
			objResponse.setDocumentEntries(lstFound);
			if (GET_DOCUMENTS_AND_ASSOCIATIONS.equals(strId)) {
				objResponse.setAssociations(associationsOf(lstFound.stream().map(DocumentEntry::getEntryUuid).collect(Collectors.toSet())));
			}
		}else if (GET_SUBMISSION_SET_AND_CONTENTS.equals(strId) || GET_FOLDER_AND_CONTENTS.equals(strId)) {
			boolean bolSet = GET_SUBMISSION_SET_AND_CONTENTS.equals(strId);
			String strPrefix = bolSet ? "$XDSSubmissionSet" : "$XDSFolder";
			List<String> lstUuids = values(strPrefix + "EntryUUID");
			List<String> lstUniqueIds = values(strPrefix + "UniqueId");
			List<? extends XDSMetaClass> lstAll = new ArrayList<>(bolSet ? this.objStore.mapSubmissionSets.values() : this.objStore.mapFolders.values());
			XDSMetaClass objFound = lstAll.stream().filter(o -> lstUuids.contains(o.getEntryUuid()) || lstUniqueIds.contains(o.getUniqueId()))
					.findFirst().orElse(null);
			if (objFound != null) {
				contentsOf(objFound, objResponse);
			}
		}else {
			throw new XdsStore.RegistryError(ErrorCode.UNKNOWN_STORED_QUERY, "unknown stored query " + strId);
		}
		if (this.intTotal < 0) {
			this.intTotal = objResponse.getDocumentEntries().size() + objResponse.getSubmissionSets().size() + objResponse.getFolders().size()
					+ (GET_ASSOCIATIONS.equals(strId) ? objResponse.getAssociations().size() : 0);
		}
		if ("ObjectRef".equals(this.objQuery.getReturnType())) {
			String strHome = this.objStore.getHomeCommunityId();
			List<String> lstIds = new ArrayList<>();
			objResponse.getDocumentEntries().forEach(o -> lstIds.add(o.getEntryUuid()));
			objResponse.getSubmissionSets().forEach(o -> lstIds.add(o.getEntryUuid()));
			objResponse.getFolders().forEach(o -> lstIds.add(o.getEntryUuid()));
			objResponse.getAssociations().forEach(o -> lstIds.add(o.getEntryUuid()));
			QueryResponse objRefs = new QueryResponse(Status.SUCCESS);
			lstIds.forEach(s -> objRefs.getReferences().add(new ObjectReference(s, strHome)));
			return objRefs;
		}
		return objResponse;
	}

	/** GetSubmissionSetAndContents / GetFolderAndContents: the object, its member entries and folders, and the HasMember associations. */
	private void contentsOf(XDSMetaClass objContainer, QueryResponse objResponse) {
		List<String> lstFormats = values(DE + "FormatCode");
		List<List<String>> lstConfidentiality = groups(DE + "ConfidentialityCode");
		List<Association> lstMembers = this.objStore.mapAssociations.values().stream()
				.filter(o -> o.getAssociationType() == AssociationType.HAS_MEMBER && o.getSourceUuid().equals(objContainer.getEntryUuid()))
				.collect(Collectors.toList());
		Set<String> setIncluded = new HashSet<>();
		setIncluded.add(objContainer.getEntryUuid());
		for (Association objMember : lstMembers) {
			DocumentEntry objEntry = this.objStore.mapEntries.get(objMember.getTargetUuid());
			Folder objFolder = this.objStore.mapFolders.get(objMember.getTargetUuid());
			if (objEntry != null && matchCode(objEntry.getFormatCode(), lstFormats) && matchCodes(objEntry.getConfidentialityCodes(), lstConfidentiality)) {
				objResponse.getDocumentEntries().add(objEntry);
				setIncluded.add(objEntry.getEntryUuid());
			}else if (objFolder != null) {
				objResponse.getFolders().add(objFolder);
				setIncluded.add(objFolder.getEntryUuid());
			}
		}
		for (Association objMember : lstMembers) {
			Association objInner = this.objStore.mapAssociations.get(objMember.getTargetUuid());
			if (setIncluded.contains(objMember.getTargetUuid()) || (objInner != null && setIncluded.contains(objInner.getSourceUuid())
					&& setIncluded.contains(objInner.getTargetUuid()))) {
				objResponse.getAssociations().add(objMember);
				if (objInner != null) {
					objResponse.getAssociations().add(objInner);
				}
			}
		}
		if (objContainer instanceof SubmissionSet) {
			objResponse.getSubmissionSets().add((SubmissionSet)objContainer);
		}else {
			objResponse.getFolders().add(0, (Folder)objContainer);
		}
	}

	private List<Association> associationsOf(Set<String> setUuids) {
		return this.objStore.mapAssociations.values().stream()
				.filter(o -> setUuids.contains(o.getSourceUuid()) || setUuids.contains(o.getTargetUuid())).collect(Collectors.toList());
	}

	/** The FindDocuments parameters other than patient and reference ids. */
	private boolean matchEntry(DocumentEntry objEntry) {
		return matchCode(objEntry.getClassCode(), values(DE + "ClassCode"))
				&& matchCode(objEntry.getTypeCode(), values(DE + "TypeCode"))
				&& matchCode(objEntry.getPracticeSettingCode(), values(DE + "PracticeSettingCode"))
				&& matchCode(objEntry.getHealthcareFacilityTypeCode(), values(DE + "HealthcareFacilityTypeCode"))
				&& matchCode(objEntry.getFormatCode(), values(DE + "FormatCode"))
				&& matchCodes(objEntry.getEventCodeList(), groups(DE + "EventCodeList"))
				&& matchCodes(objEntry.getConfidentialityCodes(), groups(DE + "ConfidentialityCode"))
				&& matchTime(objEntry.getCreationTime(), DE + "CreationTime")
				&& matchTime(objEntry.getServiceStartTime(), DE + "ServiceStartTime")
				&& matchTime(objEntry.getServiceStopTime(), DE + "ServiceStopTime")
				&& matchAuthor(objEntry.getAuthors(), values(DE + "AuthorPerson"))
				&& matchStatus(objEntry, values(DE + "Status"));
	}

	/** Sorts by $sort_desc (when given), then applies startIndex and maxResults of the request. */
	private <T> List<T> page(List<T> lstAll) {
		String strSort = value("$sort_desc");
		if (strSort != null) {
			String strAttr = strSort.substring(strSort.lastIndexOf('.') + 1);
			Function<T, ZonedDateTime> objKey = o -> {
				Timestamp objTime = sortTime(o, strAttr);
				return objTime == null ? null : objTime.getDateTime();
			};
			lstAll.sort(Comparator.comparing(objKey, Comparator.nullsLast(Comparator.reverseOrder())));
		}
		this.intTotal = lstAll.size();
		BigInteger objStart = this.objRequest.getStartIndex();
		BigInteger objMax = this.objRequest.getMaxResults();
		int intStart = objStart == null ? 0 : Math.min(objStart.intValue(), lstAll.size());
		int intEnd = objMax == null || objMax.signum() < 0 ? lstAll.size() : (int)Math.min(intStart + objMax.longValue(), lstAll.size());
		return new ArrayList<>(lstAll.subList(intStart, intEnd));
	}

	private static Timestamp sortTime(Object objObject, String strAttr) {
		if (objObject instanceof DocumentEntry) {
			DocumentEntry objEntry = (DocumentEntry)objObject;
			return "serviceStartTime".equalsIgnoreCase(strAttr) ? objEntry.getServiceStartTime()
					: "serviceStopTime".equalsIgnoreCase(strAttr) ? objEntry.getServiceStopTime() : objEntry.getCreationTime();
		}
		return objObject instanceof SubmissionSet ? ((SubmissionSet)objObject).getSubmissionTime() : ((Folder)objObject).getLastUpdateTime();
	}

	private boolean matchTime(Timestamp objTime, String strSlot) {
		String strFrom = value(strSlot + "From");
		String strTo = value(strSlot + "To");
		if (strFrom == null && strTo == null) {
			return true;
		}
		if (objTime == null) {
			return false;
		}
		ZonedDateTime objValue = objTime.getDateTime();
		return (strFrom == null || !objValue.isBefore(Timestamp.fromHL7(strFrom).getDateTime()))
				&& (strTo == null || objValue.isBefore(Timestamp.fromHL7(strTo).getDateTime()));
	}

	private static boolean matchStatus(XDSMetaClass objObject, List<String> lstStatus) {
		String strStatus = objObject.getAvailabilityStatus() == null ? "" : objObject.getAvailabilityStatus().name();
		return lstStatus.isEmpty() || lstStatus.stream().anyMatch(s -> s.substring(s.lastIndexOf(':') + 1).equalsIgnoreCase(strStatus));
	}

	/** Patient ids match on id and assigning authority (universal id). */
	private static boolean matchPatient(Identifiable objPatient, List<String> lstQuery) {
		if (lstQuery.isEmpty()) {
			return true;
		}
		return objPatient != null && lstQuery.stream().anyMatch(s -> patientKey(s).equals(patientKey(Hl7v2Based.render(objPatient))));
	}

	private static String patientKey(String strCx) {
		String[] arrParts = (strCx == null ? "" : strCx).split("\\^", -1);
		String[] arrAuthority = arrParts.length > 3 ? arrParts[3].split("&", -1) : new String[0];
		return arrParts[0] + "|" + (arrAuthority.length > 1 ? arrAuthority[1] : arrAuthority.length == 1 ? arrAuthority[0] : "");
	}

	/** A query code is code^^scheme; one of them must match. */
	private static boolean matchCode(Code objCode, List<String> lstQuery) {
		if (lstQuery.isEmpty()) {
			return true;
		}
		return objCode != null && lstQuery.stream().anyMatch(s -> {
			String[] arrParts = s.split("\\^", -1);
			return arrParts[0].equals(objCode.getCode()) && (arrParts.length < 3 || arrParts[2].isEmpty() || arrParts[2].equals(objCode.getSchemeName()));
		});
	}

	/** Each Value element (AND) must match one of the codes with one of its items (OR). */
	private static boolean matchCodes(List<Code> lstCodes, List<List<String>> lstGroups) {
		return lstGroups.stream().allMatch(g -> lstCodes.stream().anyMatch(c -> matchCode(c, g)));
	}

	private static boolean matchReference(ReferenceId objRef, List<String> lstQuery) {
		String[] arrStored = Hl7v2Based.render(objRef).split("\\^", -1);
		return lstQuery.stream().anyMatch(s -> {
			String[] arrParts = s.split("\\^", -1);
			return arrParts[0].equals(arrStored[0]) && (arrParts.length < 5 || arrParts[4].isEmpty()
					|| (arrStored.length > 4 && arrParts[4].equals(arrStored[4])));
		});
	}

	/** An author pattern (SQL LIKE, % and _) matches the whole XCN or, component by component, its non-empty components. */
	private static boolean matchAuthor(List<Author> lstAuthors, List<String> lstQuery) {
		if (lstQuery.isEmpty()) {
			return true;
		}
		for (Author objAuthor : lstAuthors) {
			String strPerson = objAuthor.getAuthorPerson() == null ? null : Hl7v2Based.render(objAuthor.getAuthorPerson());
			if (strPerson == null) {
				continue;
			}
			String[] arrStored = strPerson.split("\\^", -1);
			for (String strPattern : lstQuery) {
				if (like(strPattern, strPerson)) {
					return true;
				}
				String[] arrPattern = strPattern.split("\\^", -1);
				boolean bolAll = true;
				for (int intI = 0; intI < arrPattern.length && bolAll; intI++) {
					if (!arrPattern[intI].isEmpty()) {
						bolAll = intI < arrStored.length && like(arrPattern[intI], arrStored[intI]);
					}
				}
				if (bolAll) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean like(String strPattern, String strValue) {
		StringBuilder objRegex = new StringBuilder();
		for (char chrOne : strPattern.toCharArray()) {
			objRegex.append(chrOne == '%' ? ".*" : chrOne == '_' ? "." : Pattern.quote(String.valueOf(chrOne)));
		}
		return Pattern.compile(objRegex.toString(), Pattern.CASE_INSENSITIVE).matcher(strValue).matches();
	}

	private String value(String strSlot) {
		List<String> lstValues = values(strSlot);
		return lstValues.isEmpty() ? null : lstValues.get(0);
	}

	private List<String> values(String strSlot) {
		return groups(strSlot).stream().flatMap(List::stream).collect(Collectors.toList());
	}

	/** @return per Value element of the slot, its items: ('a','b') lists and 'quoted' or bare values */
	private List<List<String>> groups(String strSlot) {
		List<List<String>> lstGroups = new ArrayList<>();
		for (String strValue : this.objQuery.getSlotValues(strSlot)) {
			String strList = strValue.trim();
			if (strList.startsWith("(") && strList.endsWith(")")) {
				strList = strList.substring(1, strList.length() - 1);
			}
			Set<String> setItems = new LinkedHashSet<>();
			StringBuilder objItem = new StringBuilder();
			boolean bolQuoted = false;
			for (char chrOne : (strList + ",").toCharArray()) {
				if (chrOne == '\'') {
					bolQuoted = !bolQuoted;
				}else if (chrOne == ',' && !bolQuoted) {
					if (objItem.toString().trim().length() > 0) {
						setItems.add(objItem.toString().trim());
					}
					objItem.setLength(0);
				}else {
					objItem.append(chrOne);
				}
			}
			lstGroups.add(new ArrayList<>(setItems));
		}
		return lstGroups;
	}
}
