/*
 * Turns optional query filters into stored-query arguments and sends them over the one
 * SoapEndpoint given at construction. Each filter that is null or empty is skipped, and a missing
 * status becomes Approved. Every query also carries the slots added through
 * addCustomQueryArgument. The request is built by XdsStoredQueryCreator, and the reply is read
 * into a PatientContent by ResultParser. For several patients' submission sets, each patient is
 * queried in turn and the merged list is sorted newest first and cut into the page locally.
 * GetDocuments orders Approved entries and higher versions first and links each entry to an older
 * version with the same logical id. Retrieve uses the cross-gateway action when the endpoint has a
 * home community id, and it throws SException on a failed RegistryResponse or when no
 * DocumentResponse comes back.
 */
package com.lanbelor.xds.query.stored;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.metadata.DocumentResponse;
import com.lanbelor.xds.metadata.Identifier;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.ResultParser;
import com.lanbelor.xds.query.metadata.AssociationItem;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.FolderContent;
import com.lanbelor.xds.query.metadata.PatientContent;
import com.lanbelor.xds.query.metadata.SubmissionSetContent;
import com.lanbelor.xds.query.metadata.SubmissionSetItem;
import com.lanbelor.xds.query.stored.parameter.Classification;
import com.lanbelor.xds.query.stored.parameter.CodeQueryParameter;
import com.lanbelor.xds.query.stored.parameter.DateTime;
import com.lanbelor.xds.query.stored.parameter.DateTimeRange;
import com.lanbelor.xds.query.stored.parameter.PatientId;
import com.lanbelor.xds.query.stored.parameter.StoredQueryArgument;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.soap.SOAPMessage;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's XdsQualifiedQuery: the document consumer. Sends the registry
 * stored queries (ITI-18, the multi-patient ones as ITI-51) with paging, and Retrieve Document
 * Set (ITI-43), or Cross Gateway Retrieve (ITI-39) when the endpoint is an XcaEndpoint.
 */
public class XdsQualifiedQuery
{
	private static final Logger logger = Logger.getLogger(XdsQualifiedQuery.class);

	public static final String ACTION_QUERY = "urn:ihe:iti:2007:RegistryStoredQuery";
	public static final String ACTION_MPQ = "urn:ihe:iti:2009:MultiPatientStoredQuery";
	public static final String ACTION_RETRIEVE = "urn:ihe:iti:2007:RetrieveDocumentSet";
	public static final String ACTION_XCA_RETRIEVE = "urn:ihe:iti:2007:CrossGatewayRetrieve";
	public static final String FIND_DOCUMENTS = "urn:uuid:14d4debf-8f97-4251-9a74-a90016b0af0d";
	public static final String FIND_DOCUMENTS_BY_REFERENCE_ID = "urn:uuid:12941a89-e02e-4be5-967c-ce4bfc8fe492";
	public static final String FIND_DOCUMENTS_MPQ = "urn:uuid:3d1bdb10-39a2-11de-89c2-2f44d94eaa9f";
	public static final String FIND_SUBMISSION_SETS = "urn:uuid:f26abbcb-ac74-4422-8a30-edb644bbc1a9";
	public static final String FIND_FOLDERS = "urn:uuid:958f3006-baad-4929-a4de-ff1114824431";
	public static final String FIND_FOLDERS_MPQ = "urn:uuid:50d3f5ac-39a2-11de-a1ca-b366239e58df";
	public static final String GET_DOCUMENTS = "urn:uuid:5c4f972b-d56b-40ac-a5fc-c8ca9b40b9d4";
	public static final String GET_DOCUMENTS_AND_ASSOCIATIONS = "urn:uuid:bab9529a-4a10-40b3-a01f-f68a615d247a";
	public static final String GET_ASSOCIATIONS = "urn:uuid:a7ae438b-4bc2-4642-93e9-be891f7bb155";
	public static final String GET_SUBMISSION_SET_AND_CONTENTS = "urn:uuid:e8e3cb2c-e39c-46b9-99e4-c12f57260b83";
	public static final String GET_FOLDER_AND_CONTENTS = "urn:uuid:b909a503-523d-4517-8acf-8e5834dfc4c7";

	private SoapEndpoint objEndpoint;
	private List<StoredQueryArgument> objCustomArgs = new ArrayList<StoredQueryArgument>();

	/**
	 * @param objEndpoint the registry (or gateway, or repository for retrieves)
	 * @param objLog the transaction log
	 */
	public XdsQualifiedQuery(SoapEndpoint objEndpoint, STLSoap objLog) throws SException
	{
		if (objEndpoint == null)
			throw new SException(SExceptionInfo.WSEIsNull, "No XDS endpoint");
		this.objEndpoint = objEndpoint;
	}

	public SoapEndpoint getSoapEndpoint()
	{
		return objEndpoint;
	}

	/** adds a slot sent with every following query of this consumer (a string list of one value) */
	public void addCustomQueryArgument(String strSlotName, String strValue)
	{
		objCustomArgs.add(new StoredQueryArgument(strSlotName, new String[] { strValue }));
	}

	/** sends the stored query and reads the reply */
	public PatientContent query(String strAction, String strQueryId, List<StoredQueryArgument> objArgs, boolean bolObjectRef, String strStartIndex, String strMaxResults) throws SException
	{
		List<StoredQueryArgument> objAll = new ArrayList<StoredQueryArgument>(objArgs);
		objAll.addAll(objCustomArgs);
		Document objQuery = new XdsStoredQueryCreator().createStoredQuery(strQueryId, objAll.toArray(new StoredQueryArgument[0]),
			bolObjectRef ? "ObjectRef" : "LeafClass", strStartIndex, strMaxResults, null);
		SOAPMessage objRsp = objEndpoint.call(strAction, objQuery, null);
		return new ResultParser().parse(SoapEndpoint.bodyElement(objRsp));
	}

	private static void code(List<StoredQueryArgument> objArgs, String strName, CodeQueryParameter objCodes)
	{
		if (objCodes != null && objCodes.getCodeSchema() != null && objCodes.getCodeSchema().length != 0)
			objArgs.add(new Classification(strName, objCodes));
	}

	private static void range(List<StoredQueryArgument> objArgs, String strName, DateTimeRange objRange)
	{
		if (objRange != null && objRange.getDateFrom() != null)
			objArgs.add(new DateTime(strName + "From", objRange.getDateFrom()));
		if (objRange != null && objRange.getDateTo() != null)
			objArgs.add(new DateTime(strName + "To", objRange.getDateTo()));
	}

	private static void list(List<StoredQueryArgument> objArgs, String strName, String[] strValues)
	{
		if (strValues != null && strValues.length != 0)
			objArgs.add(new StoredQueryArgument(strName, strValues));
	}

	private static String[] status(String[] strStatus)
	{
		return strStatus != null && strStatus.length != 0 ? strStatus : new String[] { Identifier.STATUS_APPROVED };
	}

	/** the FindDocuments parameters after the patient id */
	private static List<StoredQueryArgument> findDocumentsArgs(StoredQueryArgument objPatient, StoredQueryArgument objReferenceIds, CodeQueryParameter objClass,
		CodeQueryParameter objType, CodeQueryParameter objPractice, DateTimeRange objCreation, DateTimeRange objStart, DateTimeRange objStop,
		CodeQueryParameter objFacility, CodeQueryParameter objEvent, CodeQueryParameter objConfidentiality, String[] strAuthor,
		CodeQueryParameter objFormat, String[] strStatus, String[] strAvailability, String strMetadataLevel, String[] strType)
	{
		List<StoredQueryArgument> objArgs = new ArrayList<StoredQueryArgument>();
		objArgs.add(objPatient);
		if (objReferenceIds != null && objReferenceIds.getArgumentValues() != null && objReferenceIds.getArgumentValues().length != 0)
			list(objArgs, "$XDSDocumentEntryReferenceIdList", objReferenceIds.getArgumentValues());
		code(objArgs, "$XDSDocumentEntryClassCode", objClass);
		code(objArgs, "$XDSDocumentEntryTypeCode", objType);
		code(objArgs, "$XDSDocumentEntryPracticeSettingCode", objPractice);
		range(objArgs, "$XDSDocumentEntryCreationTime", objCreation);
		range(objArgs, "$XDSDocumentEntryServiceStartTime", objStart);
		range(objArgs, "$XDSDocumentEntryServiceStopTime", objStop);
		code(objArgs, "$XDSDocumentEntryHealthcareFacilityTypeCode", objFacility);
		code(objArgs, "$XDSDocumentEntryEventCodeList", objEvent);
		code(objArgs, "$XDSDocumentEntryConfidentialityCode", objConfidentiality);
		list(objArgs, "$XDSDocumentEntryAuthorPerson", strAuthor);
		code(objArgs, "$XDSDocumentEntryFormatCode", objFormat);
		list(objArgs, "$XDSDocumentEntryStatus", status(strStatus));
		list(objArgs, "$XDSDocumentEntryDocumentAvailability", strAvailability);
		if (strMetadataLevel != null)
			objArgs.add(new com.lanbelor.xds.query.stored.parameter.Number("$MetadataLevel", strMetadataLevel));
		list(objArgs, "$XDSDocumentEntryType", strType);
		return objArgs;
	}

	/** FindDocuments through an initiating gateway; bolObjectRef asks for object references only */
	public PatientContent findDocuments(XdsAuditParameter objAudit, PatientId objPatient, CodeQueryParameter objClass, CodeQueryParameter objType,
		CodeQueryParameter objPractice, DateTimeRange objCreation, DateTimeRange objStart, DateTimeRange objStop, CodeQueryParameter objFacility,
		CodeQueryParameter objEvent, CodeQueryParameter objConfidentiality, String[] strAuthor, CodeQueryParameter objFormat, String[] strStatus,
		boolean bolObjectRef) throws SException
	{
		logger.info("FindDocuments " + objAudit);
		return query(ACTION_QUERY, FIND_DOCUMENTS, findDocumentsArgs(objPatient, null, objClass, objType, objPractice, objCreation, objStart, objStop,
			objFacility, objEvent, objConfidentiality, strAuthor, objFormat, strStatus, null, null, null), bolObjectRef, null, null);
	}

	/** FindDocuments of one patient, one page */
	public PatientContent getDocumentsForPatientWithPaging(XdsAuditParameter objAudit, PatientId objPatient, CodeQueryParameter objClass, CodeQueryParameter objType,
		CodeQueryParameter objPractice, DateTimeRange objCreation, DateTimeRange objStart, DateTimeRange objStop, CodeQueryParameter objFacility,
		CodeQueryParameter objEvent, CodeQueryParameter objConfidentiality, String[] strAuthor, CodeQueryParameter objFormat, String[] strStatus,
		String[] strAvailability, String strMetadataLevel, String[] strType, String strStartIndex, String strMaxResults) throws SException
	{
		logger.info("FindDocuments " + objAudit);
		return query(ACTION_QUERY, FIND_DOCUMENTS, findDocumentsArgs(objPatient, null, objClass, objType, objPractice, objCreation, objStart, objStop,
			objFacility, objEvent, objConfidentiality, strAuthor, objFormat, strStatus, strAvailability, strMetadataLevel, strType), false, strStartIndex, strMaxResults);
	}

	/** FindDocumentsByReferenceId of one patient */
	public List<DocumentItem> findDocumentsByReferenceId(XdsAuditParameter objAudit, String strPatientId, StoredQueryArgument objReferenceIds, CodeQueryParameter objClass,
		CodeQueryParameter objType, CodeQueryParameter objPractice, DateTimeRange objCreation, DateTimeRange objStart, DateTimeRange objStop,
		CodeQueryParameter objFacility, CodeQueryParameter objEvent, CodeQueryParameter objConfidentiality, String[] strAuthor, CodeQueryParameter objFormat,
		String[] strStatus, String[] strAvailability, String strMetadataLevel, String[] strType) throws SException
	{
		logger.info("FindDocumentsByReferenceId " + objAudit);
		return query(ACTION_QUERY, FIND_DOCUMENTS_BY_REFERENCE_ID, findDocumentsArgs(new PatientId("$XDSDocumentEntryPatientId", new String[] { strPatientId }),
			objReferenceIds, objClass, objType, objPractice, objCreation, objStart, objStop, objFacility, objEvent, objConfidentiality, strAuthor, objFormat,
			strStatus, strAvailability, strMetadataLevel, strType), false, null, null).getDocuments();
	}

	/** FindDocumentsForMultiplePatients (ITI-51), one page */
	public PatientContent getDocumentsForMultiplePatientsWithPaging(XdsAuditParameter objAudit, String[] strPatientIds, StoredQueryArgument objReferenceIds,
		CodeQueryParameter objClass, CodeQueryParameter objType, CodeQueryParameter objPractice, DateTimeRange objCreation, DateTimeRange objStart,
		DateTimeRange objStop, CodeQueryParameter objFacility, CodeQueryParameter objEvent, CodeQueryParameter objConfidentiality, String[] strAuthor,
		CodeQueryParameter objFormat, String[] strStatus, String[] strAvailability, String strMetadataLevel, String[] strType, String strStartIndex,
		String strMaxResults) throws SException
	{
		logger.info("FindDocumentsForMultiplePatients " + objAudit);
		return query(ACTION_MPQ, FIND_DOCUMENTS_MPQ, findDocumentsArgs(new StoredQueryArgument("$XDSDocumentEntryPatientId", strPatientIds), objReferenceIds,
			objClass, objType, objPractice, objCreation, objStart, objStop, objFacility, objEvent, objConfidentiality, strAuthor, objFormat, strStatus,
			strAvailability, strMetadataLevel, strType), false, strStartIndex, strMaxResults);
	}

	/** GetAssociations of the documents */
	public List<AssociationItem> getAssociations(XdsAuditParameter objAudit, DocumentItem[] objDocuments) throws SException
	{
		List<String> objIds = new ArrayList<String>();
		for (DocumentItem objDoc : objDocuments)
			if (objDoc.getUUID() != null)
				objIds.add(objDoc.getUUID());
		if (objIds.isEmpty())
			return new ArrayList<AssociationItem>();
		List<StoredQueryArgument> objArgs = new ArrayList<StoredQueryArgument>();
		list(objArgs, "$uuid", objIds.toArray(new String[0]));
		return query(ACTION_QUERY, GET_ASSOCIATIONS, objArgs, false, null, null).getAssociations();
	}

	private List<StoredQueryArgument> findSubmissionSetsArgs(StoredQueryArgument objPatient, String[] strSourceIds, DateTimeRange objSubmissionTime,
		String strAuthor, CodeQueryParameter objContentType, String[] strStatus)
	{
		List<StoredQueryArgument> objArgs = new ArrayList<StoredQueryArgument>();
		objArgs.add(objPatient);
		list(objArgs, "$XDSSubmissionSetSourceId", strSourceIds);
		range(objArgs, "$XDSSubmissionSetSubmissionTime", objSubmissionTime);
		if (strAuthor != null)
			objArgs.add(new PatientId("$XDSSubmissionSetAuthorPerson", new String[] { strAuthor }));
		code(objArgs, "$XDSSubmissionSetContentType", objContentType);
		list(objArgs, "$XDSSubmissionSetStatus", status(strStatus));
		return objArgs;
	}

	/** FindSubmissionSets of one patient, one page */
	public PatientContent getSubmissionSetsForPatientWithPaging(XdsAuditParameter objAudit, String strPatientId, String[] strSourceIds, DateTimeRange objSubmissionTime,
		String strAuthor, CodeQueryParameter objContentType, String[] strStatus, String strStartIndex, String strMaxResults) throws SException
	{
		logger.info("FindSubmissionSets " + objAudit);
		return query(ACTION_QUERY, FIND_SUBMISSION_SETS, findSubmissionSetsArgs(new PatientId("$XDSSubmissionSetPatientId", new String[] { strPatientId }),
			strSourceIds, objSubmissionTime, strAuthor, objContentType, strStatus), false, strStartIndex, strMaxResults);
	}

	/**
	 * FindSubmissionSets of several patients: IHE has no multi-patient query for submission sets,
	 * so each patient is asked in turn and the newest submission sets make up the page.
	 */
	public PatientContent getSubmissionSetsForMultiplePatientsWithPaging(XdsAuditParameter objAudit, String[] strPatientIds, String[] strSourceIds,
		DateTimeRange objSubmissionTime, String strAuthor, CodeQueryParameter objContentType, String[] strStatus, String strStartIndex, String strMaxResults) throws SException
	{
		PatientContent objRet = new PatientContent();
		List<SubmissionSetItem> objAll = new ArrayList<SubmissionSetItem>();
		for (String strPatientId : strPatientIds)
			objAll.addAll(getSubmissionSetsForPatientWithPaging(objAudit, strPatientId, strSourceIds, objSubmissionTime, strAuthor, objContentType, strStatus, null, null).getSubmissionSets());
		objAll.sort(Comparator.comparing(SubmissionSetMetadata::getSubmissionTimeCalendar).reversed());
		int intStart = strStartIndex != null ? Integer.parseInt(strStartIndex) : 0;
		int intMax = strMaxResults != null ? Integer.parseInt(strMaxResults) : objAll.size();
		objRet.getSubmissionSets().addAll(objAll.subList(Math.min(intStart, objAll.size()), Math.min(intStart + intMax, objAll.size())));
		objRet.setTotalResultCount(String.valueOf(objAll.size()));
		return objRet;
	}

	/** @return GetSubmissionSetAndContents by entryUUID or uniqueId, null when not found */
	public SubmissionSetContent getSubmissionSetContents(XdsAuditParameter objAudit, String strEntryUUID, String strUniqueId, CodeQueryParameter objFormat,
		CodeQueryParameter objConfidentiality, String[] strType) throws SException
	{
		List<StoredQueryArgument> objArgs = new ArrayList<StoredQueryArgument>();
		if (strEntryUUID != null)
			objArgs.add(new PatientId("$XDSSubmissionSetEntryUUID", new String[] { strEntryUUID }));
		else
			objArgs.add(new PatientId("$XDSSubmissionSetUniqueId", new String[] { strUniqueId }));
		code(objArgs, "$XDSDocumentEntryFormatCode", objFormat);
		code(objArgs, "$XDSDocumentEntryConfidentialityCode", objConfidentiality);
		list(objArgs, "$XDSDocumentEntryType", strType);
		PatientContent objContent = query(ACTION_QUERY, GET_SUBMISSION_SET_AND_CONTENTS, objArgs, false, null, null);
		if (objContent.getSubmissionSets().isEmpty())
			return null;
		return new SubmissionSetContent(objContent.getSubmissionSets().get(0), objContent.getDocuments());
	}

	private List<StoredQueryArgument> findFoldersArgs(StoredQueryArgument objPatient, DateTimeRange objLastUpdate, CodeQueryParameter objCodes, String[] strStatus, String strMetadataLevel)
	{
		List<StoredQueryArgument> objArgs = new ArrayList<StoredQueryArgument>();
		objArgs.add(objPatient);
		range(objArgs, "$XDSFolderLastUpdateTime", objLastUpdate);
		code(objArgs, "$XDSFolderCodeList", objCodes);
		list(objArgs, "$XDSFolderStatus", status(strStatus));
		if (strMetadataLevel != null)
			objArgs.add(new com.lanbelor.xds.query.stored.parameter.Number("$MetadataLevel", strMetadataLevel));
		return objArgs;
	}

	/** FindFolders of one patient, one page */
	public PatientContent getFoldersForPatientWithPaging(XdsAuditParameter objAudit, String strPatientId, DateTimeRange objLastUpdate, CodeQueryParameter objCodes,
		String[] strStatus, String strMetadataLevel, String strStartIndex, String strMaxResults) throws SException
	{
		logger.info("FindFolders " + objAudit);
		return query(ACTION_QUERY, FIND_FOLDERS, findFoldersArgs(new PatientId("$XDSFolderPatientId", new String[] { strPatientId }), objLastUpdate, objCodes,
			strStatus, strMetadataLevel), false, strStartIndex, strMaxResults);
	}

	/** FindFoldersForMultiplePatients (ITI-51), one page */
	public PatientContent getFoldersForMultiplePatientsWithPaging(XdsAuditParameter objAudit, String[] strPatientIds, DateTimeRange objLastUpdate, CodeQueryParameter objCodes,
		String[] strStatus, String strMetadataLevel, String strStartIndex, String strMaxResults) throws SException
	{
		logger.info("FindFoldersForMultiplePatients " + objAudit);
		return query(ACTION_MPQ, FIND_FOLDERS_MPQ, findFoldersArgs(new StoredQueryArgument("$XDSFolderPatientId", strPatientIds), objLastUpdate, objCodes,
			strStatus, strMetadataLevel), false, strStartIndex, strMaxResults);
	}

	/** @return GetFolderAndContents by entryUUID or uniqueId, null when not found */
	public FolderContent getFolderContents(XdsAuditParameter objAudit, String strEntryUUID, String strUniqueId, CodeQueryParameter objFormat,
		CodeQueryParameter objConfidentiality, String[] strType) throws SException
	{
		List<StoredQueryArgument> objArgs = new ArrayList<StoredQueryArgument>();
		if (strEntryUUID != null)
			objArgs.add(new PatientId("$XDSFolderEntryUUID", new String[] { strEntryUUID }));
		else
			objArgs.add(new PatientId("$XDSFolderUniqueId", new String[] { strUniqueId }));
		code(objArgs, "$XDSDocumentEntryFormatCode", objFormat);
		code(objArgs, "$XDSDocumentEntryConfidentialityCode", objConfidentiality);
		list(objArgs, "$XDSDocumentEntryType", strType);
		PatientContent objContent = query(ACTION_QUERY, GET_FOLDER_AND_CONTENTS, objArgs, false, null, null);
		if (objContent.getFolders().isEmpty())
			return null;
		return new FolderContent(objContent.getFolders().get(0), objContent.getDocuments());
	}

	/** GetDocuments by entryUUIDs or uniqueIds */
	public List<DocumentItem> getDocuments(XdsAuditParameter objAudit, String[] strEntryUUIDs, String[] strUniqueIds, String strHomeCommunityId) throws SException
	{
		return getDocuments(objAudit, strEntryUUIDs, strUniqueIds, strHomeCommunityId, null, null);
	}

	/**
	 * GetDocuments by entryUUIDs, uniqueIds or logical ids. All versions the registry returns
	 * are sorted Approved first, then newest version first, and each is linked to its next older
	 * version.
	 *
	 * @return the documents, empty when none is found
	 */
	public List<DocumentItem> getDocuments(XdsAuditParameter objAudit, String[] strEntryUUIDs, String[] strUniqueIds, String strHomeCommunityId,
		String strMetadataLevel, String[] strLogicalIds) throws SException
	{
		return getDocuments(objAudit, GET_DOCUMENTS, strEntryUUIDs, strUniqueIds, strHomeCommunityId, strMetadataLevel, strLogicalIds).getDocuments();
	}

	/** GetDocuments or GetDocumentsAndAssociations; the documents are ordered and linked */
	public PatientContent getDocuments(XdsAuditParameter objAudit, String strQueryId, String[] strEntryUUIDs, String[] strUniqueIds, String strHomeCommunityId,
		String strMetadataLevel, String[] strLogicalIds) throws SException
	{
		logger.info("GetDocuments " + objAudit);
		List<StoredQueryArgument> objArgs = new ArrayList<StoredQueryArgument>();
		list(objArgs, "$XDSDocumentEntryEntryUUID", strEntryUUIDs);
		list(objArgs, "$XDSDocumentEntryUniqueId", strUniqueIds);
		list(objArgs, "$XDSDocumentEntryLogicalID", strLogicalIds);
		if (strMetadataLevel != null)
			objArgs.add(new com.lanbelor.xds.query.stored.parameter.Number("$MetadataLevel", strMetadataLevel));
		List<StoredQueryArgument> objAll = new ArrayList<StoredQueryArgument>(objArgs);
		objAll.addAll(objCustomArgs);
		Document objQuery = new XdsStoredQueryCreator().createStoredQuery(strQueryId, objAll.toArray(new StoredQueryArgument[0]), "LeafClass", null, null, strHomeCommunityId);
		PatientContent objContent = new ResultParser().parse(SoapEndpoint.bodyElement(objEndpoint.call(ACTION_QUERY, objQuery, null)));
		List<DocumentItem> objDocs = objContent.getDocuments();
		objDocs.sort(Comparator.comparing((DocumentItem d) -> Identifier.STATUS_APPROVED.equals(d.getDocumentStatus()) ? 0 : 1)
			.thenComparing(d -> -parseVersion(d.getVersion())));
		for (int i = 0; i < objDocs.size(); i++)
			for (int j = i + 1; j < objDocs.size() && objDocs.get(i).getPreviousVersionDocument() == null; j++)
				if (objDocs.get(i).getLogicalID().equals(objDocs.get(j).getLogicalID())
					&& parseVersion(objDocs.get(j).getVersion()) < parseVersion(objDocs.get(i).getVersion()))
					objDocs.get(i).setPreviousVersionDocument(objDocs.get(j));
		return objContent;
	}

	private static int parseVersion(String strVersion)
	{
		try {
			return Integer.parseInt(strVersion.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Retrieves the document by its uniqueId, repositoryUniqueId and homeCommunityId: ITI-43, or
	 * ITI-39 when the endpoint is a responding gateway.
	 */
	public DocumentResponse retrieveDocument(DocumentItem objDocument, XdsAuditParameter objAudit, STLSoap objLog) throws SException
	{
		logger.info("Retrieve " + objDocument.getUniqueID() + " " + objAudit);
		String strHome = objEndpoint.getHomeCommunityId() != null ? objEndpoint.getHomeCommunityId() : objDocument.getHomeCommunityID();
		Document objRequest = EbXml.newDocument();
		Element elemRequest = EbXml.add(objRequest, EbXml.NS_XDS, "RetrieveDocumentSetRequest");
		Element elemDoc = EbXml.add(elemRequest, EbXml.NS_XDS, "DocumentRequest");
		if (strHome != null)
			EbXml.addText(elemDoc, EbXml.NS_XDS, "HomeCommunityId", strHome);
		EbXml.addText(elemDoc, EbXml.NS_XDS, "RepositoryUniqueId", objDocument.getRepositoryUniqueID());
		EbXml.addText(elemDoc, EbXml.NS_XDS, "DocumentUniqueId", objDocument.getUniqueID());
		SOAPMessage objRsp = objEndpoint.call(objEndpoint.getHomeCommunityId() != null ? ACTION_XCA_RETRIEVE : ACTION_RETRIEVE, objRequest, null);
		Element elemRsp = SoapEndpoint.bodyElement(objRsp);
		String strError = EbXml.failure(EbXml.child(elemRsp, EbXml.NS_RS, "RegistryResponse"));
		if (strError != null)
			throw new SException(SExceptionInfo.HttpRequestFailed, strError);
		Element elemDocRsp = EbXml.child(elemRsp, EbXml.NS_XDS, "DocumentResponse");
		if (elemDocRsp == null)
			throw new SException(SExceptionInfo.HttpRequestFailed, "No document returned for " + objDocument.getUniqueID());
		return new DocumentResponse(EbXml.childText(elemDocRsp, EbXml.NS_XDS, "DocumentUniqueId"), EbXml.childText(elemDocRsp, EbXml.NS_XDS, "RepositoryUniqueId"),
			EbXml.childText(elemDocRsp, EbXml.NS_XDS, "HomeCommunityId"), EbXml.childText(elemDocRsp, EbXml.NS_XDS, "mimeType"),
			SoapEndpoint.binaryContent(objRsp, EbXml.child(elemDocRsp, EbXml.NS_XDS, "Document")));
	}
}
