package com.lanbelor.xds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.XcaEndpoint;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.metadata.Identifier;
import com.lanbelor.xds.metadata.MimeType;
import com.lanbelor.xds.metadata.SourceDocument;
import com.lanbelor.xds.metadata.SourceDocumentItem;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.ResultParser;
import com.lanbelor.xds.query.io.XdsConsumerRequest;
import com.lanbelor.xds.query.metadata.AssociationItem;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.FolderItem;
import com.lanbelor.xds.query.metadata.SubmissionSetContent;
import com.lanbelor.xds.query.metadata.PatientContent;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;
import com.lanbelor.xds.query.stored.XdsStoredQueryCreator;
import com.lanbelor.xds.query.stored.parameter.CodeQueryParameter;
import com.lanbelor.xds.query.stored.parameter.CodeSchema;
import com.lanbelor.xds.query.stored.parameter.DocumentEntryPatientId;
import com.lanbelor.xds.query.stored.parameter.StoredQueryArgument;
import com.lanbelor.xds.source.command.DocumentDelete;
import com.lanbelor.xds.source.command.DocumentQuery;
import com.lanbelor.xds.source.io.XdsSourceRequest;
import com.lanbelor.xds.source.io.XdsUpdateRequest;
import com.lanbelor.xds.source.metadata.MetadataCreator;
import com.lanbelor.xds.source.metadata.MetadataUpdateCreator;
import com.lanbelor.xds.source.metadata.MinMetadataCreator;

import java.util.Calendar;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.soap.SOAPMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.xds.XdsStandIn;

/** The XDS client library against the XDS stand-in: what is submitted comes back. */
class XdsClientRoundTripTest {

	private static final String PATIENT = "4711^^^&1.2.3.4&ISO";
	private static XdsStandIn objStandIn;
	private static WSE objRegistry;
	private static WSE objRepository;
	private static final XdsAuditParameter objAudit = new XdsAuditParameter("MHDResponder", null, null, PATIENT);

	@BeforeAll
	static void start() throws Exception {
		objStandIn = new XdsStandIn(0, "urn:oid:1.2.3.99", "1.2.3.100", "1.2.3.101");
		objStandIn.start();
		objRegistry = () -> "http://127.0.0.1:" + objStandIn.getPort() + "/xds/registry";
		objRepository = () -> "http://127.0.0.1:" + objStandIn.getPort() + "/xds/repository";
	}

	@AfterAll
	static void stop() {
		objStandIn.stop();
	}

	private static DocumentMetadata document(String strUniqueId) {
		DocumentMetadata objDoc = new DocumentMetadata();
		objDoc.setUniqueID(strUniqueId);
		objDoc.setPatientID(PATIENT);
		objDoc.setName("Report");
		objDoc.setMimeType(new MimeType("text/plain", "text/plain"));
		objDoc.setTypeCode(new IHEClassification("11488-4", "Consult note", "2.16.840.1.113883.6.1"));
		objDoc.setClassCode(new IHEClassification("DOC", "Document", "1.3.6.1.4.1.19376.1.2.6.1"));
		objDoc.setFormatCode(new IHEClassification("urn:ihe:iti:xds:2017:mimeTypeSufficient", "mime", "1.3.6.1.4.1.19376.1.2.3"));
		objDoc.setHealthcareFacilityCode(new IHEClassification("22232009", "Hospital", "2.16.840.1.113883.6.96"));
		objDoc.setPracticeSettingCode(new IHEClassification("394802001", "General medicine", "2.16.840.1.113883.6.96"));
		objDoc.setConfidentialityCode(List.of(new IHEClassification("N", "normal", "2.16.840.1.113883.5.25")));
		objDoc.setLanguageCode("de-CH");
		objDoc.setAuthor(List.of(new AuthorMetadata(null, "7601^Muster^Hans^^^^^^&2.51.1.3&ISO", null)));
		objDoc.setSourceRecordTargetID(PATIENT);
		Calendar datCreation = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		datCreation.set(2024, Calendar.MARCH, 1, 10, 30, 0);
		objDoc.setCreationTime(datCreation);
		return objDoc;
	}

	private static SubmissionSetMetadata submissionSet() {
		SubmissionSetMetadata objSS = new SubmissionSetMetadata();
		objSS.setPatientID(PATIENT);
		objSS.setContentTypeCode(new IHEClassification("71388002", "Procedure", "2.16.840.1.113883.6.96"));
		objSS.setSourceID("1.2.3.5");
		return objSS;
	}

	private static void provide(DocumentMetadata objDoc, byte[] objBytes) throws Exception {
		new XdsSourceRequest().request(new MetadataCreator(new DocumentMetadata[] { objDoc }, submissionSet(), null).create(),
			new SourceDocumentItem[] { new SourceDocument(objBytes, objDoc) }, new XdsB12Endpoint(objRepository, null), null);
	}

	@Test
	void provideFindRetrieveUpdateDelete() throws Exception {
		String strUniqueId = "1.2.3.4.5." + System.nanoTime();
		provide(document(strUniqueId), "Hello XDS".getBytes());

		XdsQualifiedQuery objQuery = new XdsQualifiedQuery(new XdsB12Endpoint(objRegistry, null), null);
		PatientContent objFound = objQuery.getDocumentsForPatientWithPaging(objAudit, new DocumentEntryPatientId(PATIENT),
			new CodeQueryParameter(new CodeSchema[] { new CodeSchema("DOC", "1.3.6.1.4.1.19376.1.2.6.1") }, "or"), null, null, null, null, null,
			null, null, null, new String[] { "^Muster^Hans^^^^^" }, null, new String[] { Identifier.STATUS_APPROVED }, null, null, null, "0", "10");
		assertTrue(objFound.getDocuments().stream().anyMatch(d -> strUniqueId.equals(d.getUniqueID())));
		assertTrue(Integer.parseInt(objFound.getTotalResultCount()) >= 1);

		DocumentItem objItem = objQuery.getDocuments(objAudit, null, new String[] { strUniqueId }, null).get(0);
		assertEquals("20240301103000", objItem.getCreationTime());
		assertEquals("11488-4", objItem.getTypeCode().getNodeRepresentation());
		assertEquals("2.16.840.1.113883.6.1", objItem.getTypeCode().getSchema().get(0));
		assertEquals("7601^Muster^Hans^^^^^^&2.51.1.3&ISO", objItem.getAuthor().get(0).getAuthorPerson());
		assertEquals(Identifier.STATUS_APPROVED, objItem.getDocumentStatus());
		assertEquals("1.2.3.100", objItem.getRepositoryUniqueID());
		assertEquals(9, objItem.getSize());
		assertEquals("Hello XDS", new String(objQuery.retrieveDocument(objItem, objAudit, null).getDocumentStream().readAllBytes()));

		SubmissionSetMetadata objSS = submissionSet();
		objSS.setName("FHIR update");
		new XdsUpdateRequest().updateDocumentSet(new MetadataUpdateCreator().createUpdatePreviousVersion(objItem, objSS),
			new XdsB12Endpoint(objRegistry, null), objAudit, null);
		List<DocumentItem> objVersions = objQuery.getDocuments(objAudit, null, new String[] { strUniqueId }, null, "1", null);
		assertEquals("2", objVersions.get(0).getVersion());
		assertEquals(Identifier.STATUS_APPROVED, objVersions.get(0).getDocumentStatus());
		assertEquals(objItem.getUUID(), objVersions.get(0).getPreviousVersionDocument().getUUID());

		DocumentItem objToDelete = new DocumentQuery(objRegistry).execute(strUniqueId, null, null);
		assertNull(new DocumentDelete(objRegistry, false).execute(objToDelete, null, null).getError());
		assertTrue(objQuery.getDocuments(objAudit, new String[] { objToDelete.getUUID() }, null, null).isEmpty());
		assertThrows(NoSuchElementException.class, () -> new DocumentQuery(objRegistry).execute(objToDelete.getUUID().substring(9), null, null));
	}

	@Test
	void foldersSubmissionSetsAndReplacement() throws Exception {
		String strUniqueId = "1.2.3.4.7." + System.nanoTime();
		DocumentMetadata objDoc = document(strUniqueId);
		FolderItem objFolder = new FolderItem(null);
		objFolder.setPatientID(PATIENT);
		objFolder.setName("Folder " + strUniqueId);
		objFolder.setCodeList(List.of(new IHEClassification("ward", "Ward", "1.2.3.6")));
		DocumentItem objMember = new DocumentItem(null);
		objMember.setUniqueID(strUniqueId);
		objFolder.addDocument(objMember);
		SubmissionSetMetadata objSS = submissionSet();
		new XdsSourceRequest().request(new MetadataCreator(new DocumentMetadata[] { objDoc }, objSS, objFolder).create(),
			new SourceDocumentItem[] { new SourceDocument("in folder".getBytes(), objDoc) }, new XdsB12Endpoint(objRepository, null), null);

		XdsQualifiedQuery objQuery = new XdsQualifiedQuery(new XdsB12Endpoint(objRegistry, null), null);
		PatientContent objFolders = objQuery.getFoldersForMultiplePatientsWithPaging(objAudit, new String[] { PATIENT, "1^^^&1.2.3.4&ISO" }, null,
			new CodeQueryParameter(new CodeSchema[] { new CodeSchema("ward", "1.2.3.6") }, "or"), null, null, null, null);
		assertTrue(objFolders.getFolders().stream().anyMatch(f -> objFolder.getUUID().equals(f.getUUID())));
		assertEquals(objDoc.getUUID(), objQuery.getFolderContents(objAudit, objFolder.getUUID(), null, null, null, null).getDocuments().get(0).getUUID());
		PatientContent objSets = objQuery.getSubmissionSetsForPatientWithPaging(objAudit, PATIENT, null, null, null, null, null, null, null);
		assertTrue(objSets.getSubmissionSets().stream().anyMatch(ss -> objSS.getUniqueID().equals(ss.getUniqueID())));
		SubmissionSetContent objContent = objQuery.getSubmissionSetContents(objAudit, null, objSS.getUniqueID(), null, null, null);
		assertEquals(objDoc.getUUID(), objContent.getDocuments().get(0).getUUID());

		DocumentMetadata objReplacement = document(strUniqueId + ".1");
		objReplacement.setParentDocumentRelationship("RPLC");
		objReplacement.setParentDocumentID(objDoc.getUUID());
		provide(objReplacement, "replaced".getBytes());
		PatientContent objAll = objQuery.getDocumentsForMultiplePatientsWithPaging(objAudit, new String[] { PATIENT }, null, null, null, null, null, null,
			null, null, null, null, null, null, Identifier.Status_All, null, null, null, null, null);
		assertEquals(Identifier.STATUS_DEPRECATED, objAll.getDocuments().stream().filter(d -> d.getUUID().equals(objDoc.getUUID())).findFirst().get().getDocumentStatus());
		List<AssociationItem> objAssociations = objQuery.getAssociations(objAudit, new DocumentItem[] { objQuery.getDocuments(objAudit, null, new String[] { strUniqueId + ".1" }, null).get(0) });
		assertTrue(objAssociations.stream().anyMatch(a -> a.getAssociationType().endsWith("RPLC") && objDoc.getUUID().equals(a.getTarget())));
	}

	@Test
	void minimalSubmissionAndFolderOnlyRegister() throws Exception {
		String strUniqueId = "1.2.3.4.8." + System.nanoTime();
		DocumentMetadata objDoc = document(strUniqueId);
		new XdsSourceRequest().request(new MinMetadataCreator(new DocumentMetadata[] { objDoc }, submissionSet(), null).create(),
			new SourceDocumentItem[] { new SourceDocument("minimal".getBytes(), objDoc) }, new XdsB12Endpoint(objRepository, null), null);
		FolderItem objFolder = new FolderItem(null);
		objFolder.setPatientID(PATIENT);
		objFolder.setName("Empty folder");
		new XdsSourceRequest().request(new MetadataCreator(new DocumentMetadata[0], submissionSet(), objFolder).create(),
			new SourceDocumentItem[0], new XdsB12Endpoint(objRegistry, null), null);

		XdsQualifiedQuery objQuery = new XdsQualifiedQuery(new XdsB12Endpoint(objRegistry, null), null);
		assertEquals("minimal", new String(objQuery.retrieveDocument(objQuery.getDocuments(objAudit, null, new String[] { strUniqueId }, null).get(0),
			objAudit, null).getDocumentStream().readAllBytes()));
		assertEquals("Empty folder", objQuery.getFolderContents(objAudit, objFolder.getUUID(), null, null, null, null).getFolder().getName());
	}

	@Test
	void otherCommunityCrossGatewayQueryAndRetrieve() throws Exception {
		String strUniqueId = "1.2.3.4.9." + System.nanoTime();
		WSE objGateway = () -> "http://127.0.0.1:" + objStandIn.getPort() + "/xca/gateway";
		DocumentMetadata objDoc = document(strUniqueId);
		new XdsSourceRequest().request(new MetadataCreator(new DocumentMetadata[] { objDoc }, submissionSet(), null).create(),
			new SourceDocumentItem[] { new SourceDocument("remote".getBytes(), objDoc) }, new XdsB12Endpoint(objGateway, null), null);

		StoredQueryArgument[] objArgs = { new DocumentEntryPatientId(PATIENT), new StoredQueryArgument("$XDSDocumentEntryStatus", Identifier.Status_All),
			new com.lanbelor.xds.query.stored.parameter.Number("$MetadataLevel", "2") };
		SOAPMessage objRsp = new XdsConsumerRequest().crossGatewayQuery(new XdsStoredQueryCreator().createStoredQuery(XdsQualifiedQuery.FIND_DOCUMENTS, objArgs),
			new XdsB12Endpoint(objGateway, null), objAudit, null);
		DocumentItem objItem = new ResultParser().parseAll(objRsp).getDocuments().stream().filter(d -> strUniqueId.equals(d.getUniqueID())).findFirst().get();
		assertEquals("urn:oid:1.2.3.99", objItem.getHomeCommunityID());
		XdsQualifiedQuery objRetrieve = new XdsQualifiedQuery(new XcaEndpoint(objGateway, null, objItem.getHomeCommunityID()), null);
		assertEquals("remote", new String(objRetrieve.retrieveDocument(objItem, objAudit, null).getDocumentStream().readAllBytes()));
	}

	@Test
	void failureStatusThrowsTheCodeContextAndNotFoundGivesNull() throws Exception {
		String strUniqueId = "1.2.3.4.6." + System.nanoTime();
		provide(document(strUniqueId), "first".getBytes());
		Exception e = assertThrows(Exception.class, () -> provide(document(strUniqueId), "second".getBytes()));
		assertTrue(e.getMessage().contains(strUniqueId), e.getMessage());
		XdsQualifiedQuery objQuery = new XdsQualifiedQuery(new XdsB12Endpoint(objRegistry, null), null);
		assertNull(objQuery.getSubmissionSetContents(objAudit, "urn:uuid:" + UUID.randomUUID(), null, null, null, null));
		assertNull(objQuery.getFolderContents(objAudit, null, "1.2.9." + System.nanoTime(), null, null, null));
	}
}
