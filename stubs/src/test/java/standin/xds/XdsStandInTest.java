package standin.xds;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The store rules the MHD jobs rest on, through SOAP requests built here. */
class XdsStandInTest {

	private static final String RIM = "urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0";
	private static final String NS = "xmlns:lcm='urn:oasis:names:tc:ebxml-regrep:xsd:lcm:3.0' xmlns:rim='" + RIM
			+ "' xmlns:query='urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0' xmlns:xds='urn:ihe:iti:xds-b:2007'";
	private static final String PID = "urn:uuid:58a6f841-87b3-4a3e-92fd-a8ffeff98427";
	private static XdsStandIn objStandIn;

	@BeforeAll
	static void start() throws Exception {
		objStandIn = new XdsStandIn(0, "urn:oid:1.2.3.99", "1.2.3.100", "1.2.3.101");
		objStandIn.start();
	}

	@AfterAll
	static void stop() {
		objStandIn.stop();
	}

	private static String slot(String strName, String strValue) {
		return "<rim:Slot name='" + strName + "'><rim:ValueList><rim:Value>" + strValue + "</rim:Value></rim:ValueList></rim:Slot>";
	}

	private static String ident(String strOwner, String strScheme, String strValue) {
		return "<rim:ExternalIdentifier id='" + UUID.randomUUID() + "' registryObject='" + strOwner + "' identificationScheme='" + strScheme + "' value='" + strValue + "'/>";
	}

	private static String entry(String strId, String strPatient, String strUniqueId, String strCreation) {
		return "<rim:ExtrinsicObject id='" + strId + "' mimeType='text/plain' objectType='urn:uuid:7edca82f-054d-47f2-a032-9b2a5b5186c1'>"
				+ slot("creationTime", strCreation) + ident(strId, PID, strPatient)
				+ ident(strId, "urn:uuid:2e82c1f6-a085-4c72-9da3-8640a32e42ab", strUniqueId) + "</rim:ExtrinsicObject>";
	}

	private static String association(String strType, String strSource, String strTarget, String strSlots) {
		return "<rim:Association id='a" + UUID.randomUUID() + "' associationType='" + strType + "' sourceObject='" + strSource + "' targetObject='" + strTarget + "'>"
				+ slot("SubmissionSetStatus", "Original") + strSlots + "</rim:Association>";
	}

	/** A SubmitObjectsRequest of one submission set holding the entries (ids d0, d1, ...), members with more slots; more ebXML may follow. */
	private static String submitObjects(String strPatient, String strExtra, String strMemberSlots, String... arrEntries) {
		StringBuilder objBody = new StringBuilder("<lcm:SubmitObjectsRequest " + NS + "><rim:RegistryObjectList>");
		objBody.append("<rim:RegistryPackage id='ss'>").append(slot("submissionTime", "20240101120000"))
				.append("<rim:Classification id='c' classifiedObject='ss' classificationNode='urn:uuid:a54d6aa5-d40d-43f9-88c5-b4633d873bdd'/>")
				.append(ident("ss", "urn:uuid:96fdda7c-d067-4183-912e-bf5ee74998a8", "1.2.9." + Math.abs(UUID.randomUUID().getLeastSignificantBits())))
				.append(ident("ss", "urn:uuid:554ac39e-e3fe-47fe-b233-965d2a147832", "1.2.8"))
				.append(ident("ss", "urn:uuid:6b5aea1a-874d-4603-a4bc-96a0a7b38446", strPatient)).append("</rim:RegistryPackage>");
		for (int intI = 0; intI < arrEntries.length; intI++) {
			objBody.append(arrEntries[intI]).append(association("urn:oasis:names:tc:ebxml-regrep:AssociationType:HasMember", "ss", "d" + intI, strMemberSlots));
		}
		return objBody.append(strExtra).append("</rim:RegistryObjectList></lcm:SubmitObjectsRequest>").toString();
	}

	/** ITI-41 (MTOM) of one submission set holding the entries (ids d0, d1, ...) and their documents. */
	private static SOAPMessage provide(String strPatient, String strExtra, String... arrEntries) throws Exception {
		StringBuilder objBody = new StringBuilder("<xds:ProvideAndRegisterDocumentSetRequest " + NS + ">").append(submitObjects(strPatient, strExtra, "", arrEntries));
		List<byte[]> lstParts = new ArrayList<>();
		for (int intI = 0; intI < arrEntries.length; intI++) {
			objBody.append("<xds:Document id='d" + intI + "'><xop:Include xmlns:xop='http://www.w3.org/2004/08/xop/include' href='cid:p" + intI + "'/></xds:Document>");
			lstParts.add(("content of d" + intI + " " + strPatient).getBytes(StandardCharsets.UTF_8));
		}
		return post("/xds/repository", XdsStandIn.ITI41, objBody.append("</xds:ProvideAndRegisterDocumentSetRequest>").toString(), lstParts);
	}

	private static SOAPMessage query(String strQueryId, String strPaging, String strSlots) throws Exception {
		return post("/xds/registry", XdsStandIn.ITI18, "<query:AdhocQueryRequest " + NS + " " + strPaging + "><query:ResponseOption returnComposedObjects='true' returnType='LeafClass'/>"
				+ "<rim:AdhocQuery id='" + strQueryId + "'>" + strSlots + "</rim:AdhocQuery></query:AdhocQueryRequest>", List.of());
	}

	private static SOAPMessage findApproved(String strPatient, String strPaging, String strMore) throws Exception {
		return query(StoredQueries.FIND_DOCUMENTS, strPaging, slot("$XDSDocumentEntryPatientId", "'" + strPatient + "'")
				+ slot("$XDSDocumentEntryStatus", "('urn:oasis:names:tc:ebxml-regrep:StatusType:Approved')") + strMore);
	}

	/** Posts a SOAP 1.2 request (as MTOM/XOP when parts are given) and reads the reply with SAAJ. */
	private static SOAPMessage post(String strPath, String strAction, String strBody, List<byte[]> lstParts) throws Exception {
		String strEnvelope = "<s:Envelope xmlns:s='http://www.w3.org/2003/05/soap-envelope' xmlns:a='http://www.w3.org/2005/08/addressing'><s:Header><a:Action>"
				+ strAction + "</a:Action><a:MessageID>urn:uuid:" + UUID.randomUUID() + "</a:MessageID></s:Header><s:Body>" + strBody + "</s:Body></s:Envelope>";
		String strType = "application/soap+xml; charset=UTF-8";
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		if (lstParts.isEmpty()) {
			objOut.write(strEnvelope.getBytes(StandardCharsets.UTF_8));
		}else {
			strType = "multipart/related; boundary=BND; type=\"application/xop+xml\"; start=\"<root>\"; start-info=\"application/soap+xml\"";
			objOut.write(("--BND\r\nContent-Type: application/xop+xml; charset=UTF-8; type=\"application/soap+xml\"\r\nContent-ID: <root>\r\n\r\n" + strEnvelope).getBytes(StandardCharsets.UTF_8));
			for (int intI = 0; intI < lstParts.size(); intI++) {
				objOut.write(("\r\n--BND\r\nContent-Type: text/plain\r\nContent-ID: <p" + intI + ">\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				objOut.write(lstParts.get(intI));
			}
			objOut.write("\r\n--BND--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		HttpResponse<byte[]> objResponse = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + objStandIn.getPort() + strPath))
				.header("Content-Type", strType).POST(HttpRequest.BodyPublishers.ofByteArray(objOut.toByteArray())).build(), HttpResponse.BodyHandlers.ofByteArray());
		MimeHeaders objHeaders = new MimeHeaders();
		objHeaders.addHeader("Content-Type", objResponse.headers().firstValue("Content-Type").orElse(""));
		return MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage(objHeaders, new ByteArrayInputStream(objResponse.body()));
	}

	private static List<Element> elements(SOAPMessage objMessage, String strNs, String strName) throws Exception {
		NodeList objNodes = objMessage.getSOAPBody().getElementsByTagNameNS(strNs, strName);
		List<Element> lstElements = new ArrayList<>();
		for (int intI = 0; intI < objNodes.getLength(); intI++) {
			lstElements.add((Element)objNodes.item(intI));
		}
		return lstElements;
	}

	private static String status(SOAPMessage objMessage) throws Exception {
		Element elemResponse = (Element)objMessage.getSOAPBody().getElementsByTagNameNS("*", "*").item(0);
		return elemResponse.getAttribute("status").replaceAll(".*:", "");
	}

	private static String uniqueIdOf(Element elemEntry) {
		NodeList objIdents = elemEntry.getElementsByTagNameNS(RIM, "ExternalIdentifier");
		for (int intI = 0; intI < objIdents.getLength(); intI++) {
			Element elemIdent = (Element)objIdents.item(intI);
			if (elemIdent.getAttribute("identificationScheme").equals("urn:uuid:2e82c1f6-a085-4c72-9da3-8640a32e42ab")) {
				return elemIdent.getAttribute("value");
			}
		}
		return null;
	}

	@Test
	void submittedDocumentIsFoundAndRetrieved() throws Exception {
		String strPatient = "p1^^^&amp;1.2.3&amp;ISO";
		assertEquals("Success", status(provide(strPatient, "", entry("d0", strPatient, "1.2.3.1.1", "20240101"))));
		List<Element> lstFound = elements(findApproved(strPatient, "", ""), RIM, "ExtrinsicObject");
		assertEquals(1, lstFound.size());
		assertEquals("1.2.3.1.1", uniqueIdOf(lstFound.get(0)));
		assertTrue(lstFound.get(0).getAttribute("id").startsWith("urn:uuid:"));
		SOAPMessage objRetrieved = post("/xds/repository", XdsStandIn.ITI43, "<xds:RetrieveDocumentSetRequest " + NS + "><xds:DocumentRequest>"
				+ "<xds:RepositoryUniqueId>1.2.3.100</xds:RepositoryUniqueId><xds:DocumentUniqueId>1.2.3.1.1</xds:DocumentUniqueId></xds:DocumentRequest>"
				+ "</xds:RetrieveDocumentSetRequest>", List.of());
		AttachmentPart objPart = (AttachmentPart)objRetrieved.getAttachments().next();
		assertArrayEquals(("content of d0 " + strPatient).getBytes(StandardCharsets.UTF_8), objPart.getRawContentBytes());
		assertEquals("text/plain", elements(objRetrieved, "urn:ihe:iti:xds-b:2007", "mimeType").get(0).getTextContent());
	}

	@Test
	void replacementDeprecatesTheReplacedEntry() throws Exception {
		String strPatient = "p2^^^&amp;1.2.3&amp;ISO";
		provide(strPatient, "", entry("d0", strPatient, "1.2.3.2.1", "20240101"));
		String strOld = elements(findApproved(strPatient, "", ""), RIM, "ExtrinsicObject").get(0).getAttribute("id");
		assertEquals("Success", status(provide(strPatient, association("urn:ihe:iti:2007:AssociationType:RPLC", "d0", strOld, ""),
				entry("d0", strPatient, "1.2.3.2.2", "20240102"))));
		List<Element> lstApproved = elements(findApproved(strPatient, "", ""), RIM, "ExtrinsicObject");
		assertEquals(1, lstApproved.size());
		assertEquals("1.2.3.2.2", uniqueIdOf(lstApproved.get(0)));
		Element elemOld = elements(query(StoredQueries.GET_DOCUMENTS, "", slot("$XDSDocumentEntryUniqueId", "('1.2.3.2.1')")), RIM, "ExtrinsicObject").get(0);
		assertEquals("urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated", elemOld.getAttribute("status"));
	}

	@Test
	void pagingAfterSortDescending() throws Exception {
		String strPatient = "p3^^^&amp;1.2.3&amp;ISO";
		provide(strPatient, "", entry("d0", strPatient, "1.2.3.3.1", "20200101"), entry("d1", strPatient, "1.2.3.3.2", "20220101"),
				entry("d2", strPatient, "1.2.3.3.3", "20210101"));
		SOAPMessage objPage = findApproved(strPatient, "startIndex='1' maxResults='1'", slot("$sort_desc", "XDSDocumentEntry.creationTime"));
		List<Element> lstFound = elements(objPage, RIM, "ExtrinsicObject");
		assertEquals(1, lstFound.size());
		assertEquals("1.2.3.3.3", uniqueIdOf(lstFound.get(0)));
		assertEquals("3", ((Element)objPage.getSOAPBody().getFirstChild()).getAttribute("totalResultCount"));
	}

	@Test
	void rejectedRequestsAnswerFailureWithRegistryError() throws Exception {
		String strPatient = "p4^^^&amp;1.2.3&amp;ISO";
		provide(strPatient, "", entry("d0", strPatient, "1.2.3.4.1", "20240101"));
		SOAPMessage objDuplicate = provide(strPatient, "", entry("d0", strPatient, "1.2.3.4.1", "20240101"));
		assertEquals("Failure", status(objDuplicate));
		assertTrue(elements(objDuplicate, "*", "RegistryError").get(0).getAttribute("errorCode").equals("XDSDuplicateUniqueIdInRegistry"));
		SOAPMessage objDelete = post("/xds/registry", XdsStandIn.ITI62, "<lcm:RemoveObjectsRequest " + NS + "><rim:ObjectRefList>"
				+ "<rim:ObjectRef id='urn:uuid:" + UUID.randomUUID() + "'/></rim:ObjectRefList></lcm:RemoveObjectsRequest>", List.of());
		assertEquals("Failure", status(objDelete));
		assertEquals("UnresolvedReferenceException", elements(objDelete, "*", "RegistryError").get(0).getAttribute("errorCode"));
		assertEquals(1, elements(findApproved(strPatient, "", ""), RIM, "ExtrinsicObject").size());
	}

	@Test
	void updateMakesNextVersionAndDeprecatesThePrevious() throws Exception {
		String strPatient = "p5^^^&amp;1.2.3&amp;ISO";
		provide(strPatient, "", entry("d0", strPatient, "1.2.3.5.1", "20240101"));
		String strLid = elements(findApproved(strPatient, "", ""), RIM, "ExtrinsicObject").get(0).getAttribute("lid");
		String strNext = submitObjects(strPatient, "", slot("PreviousVersion", "1"),
				entry("d0", strPatient, "1.2.3.5.1", "20240101").replace("<rim:ExtrinsicObject ", "<rim:ExtrinsicObject lid='" + strLid + "' "));
		assertEquals("Success", status(post("/xds/registry", XdsStandIn.ITI57, strNext, List.of())));
		SOAPMessage objStale = post("/xds/registry", XdsStandIn.ITI57, strNext, List.of());
		assertEquals("XDSMetadataVersionError", elements(objStale, "*", "RegistryError").get(0).getAttribute("errorCode"));
		List<Element> lstVersions = elements(query(StoredQueries.GET_DOCUMENTS, "", slot("$XDSDocumentEntryUniqueId", "('1.2.3.5.1')")), RIM, "ExtrinsicObject");
		assertEquals(2, lstVersions.size());
		Element elemCurrent = lstVersions.get(1);
		assertEquals("urn:oasis:names:tc:ebxml-regrep:StatusType:Approved", elemCurrent.getAttribute("status"));
		assertEquals("2", ((Element)elemCurrent.getElementsByTagNameNS(RIM, "VersionInfo").item(0)).getAttribute("versionName"));
		assertEquals("urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated", lstVersions.get(0).getAttribute("status"));
	}

	@Test
	void otherCommunityAnswersCrossGatewayQueryAndRetrieve() throws Exception {
		String strPatient = "p6^^^&amp;1.2.3&amp;ISO";
		String strSubmit = "<xds:ProvideAndRegisterDocumentSetRequest " + NS + ">" + submitObjects(strPatient, "", "", entry("d0", strPatient, "1.2.3.6.1", "20240101"))
				+ "<xds:Document id='d0'>aGVsbG8=</xds:Document></xds:ProvideAndRegisterDocumentSetRequest>";
		assertEquals("Success", status(post("/xca/repository", XdsStandIn.ITI41, strSubmit, List.of())));
		assertTrue(elements(findApproved(strPatient, "", ""), RIM, "ExtrinsicObject").isEmpty());
		SOAPMessage objFound = post("/xca/gateway", XdsStandIn.ITI38, "<query:AdhocQueryRequest " + NS + "><query:ResponseOption returnType='LeafClass'/>"
				+ "<rim:AdhocQuery id='" + StoredQueries.FIND_DOCUMENTS + "'>" + slot("$XDSDocumentEntryPatientId", "'" + strPatient + "'") + "</rim:AdhocQuery></query:AdhocQueryRequest>", List.of());
		assertEquals("urn:oid:1.2.3.99", elements(objFound, RIM, "ExtrinsicObject").get(0).getAttribute("home"));
		String strRequest = "<xds:DocumentRequest><xds:HomeCommunityId>%s</xds:HomeCommunityId><xds:RepositoryUniqueId>1.2.3.101</xds:RepositoryUniqueId>"
				+ "<xds:DocumentUniqueId>1.2.3.6.1</xds:DocumentUniqueId></xds:DocumentRequest>";
		SOAPMessage objRetrieved = post("/xca/gateway", XdsStandIn.ITI39, "<xds:RetrieveDocumentSetRequest " + NS + ">" + String.format(strRequest, "urn:oid:1.2.3.99")
				+ "</xds:RetrieveDocumentSetRequest>", List.of());
		assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), ((AttachmentPart)objRetrieved.getAttachments().next()).getRawContentBytes());
		SOAPMessage objUnknown = post("/xca/gateway", XdsStandIn.ITI39, "<xds:RetrieveDocumentSetRequest " + NS + ">" + String.format(strRequest, "urn:oid:9")
				+ "</xds:RetrieveDocumentSetRequest>", List.of());
		assertEquals("XDSUnknownCommunity", elements(objUnknown, "*", "RegistryError").get(0).getAttribute("errorCode"));
	}
}
