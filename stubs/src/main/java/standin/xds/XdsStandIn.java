/*
 * Stands in for an XDS registry/repository and for the responding gateway of one other community,
 * which can't be had here. A program of its own on 127.0.0.1 (JDK HttpServer, SOAP 1.2, MTOM/XOP),
 * keeping in memory what is submitted and answering from it:
 *   /xds/...  (e.g. /xds/registry, /xds/repository): ITI-41, ITI-42, ITI-18, ITI-51, ITI-43, ITI-57, ITI-62
 *   /xca/...  (e.g. /xca/gateway): ITI-38 and ITI-39 of the other community; ITI-41/42 there fill it.
 * Start: java standin.xds.XdsStandIn [port=8095] [home=urn:oid:...] [repository=...] [xcaRepository=...]
 * (each also as a system property standin.xds.port etc.).
 */
package standin.xds;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.activation.DataHandler;

import org.apache.log4j.Logger;
import org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.EbXMLFactory30;
import org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.EbXMLNonconstructiveDocumentSetRequest30;
import org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.EbXMLProvideAndRegisterDocumentSetRequest30;
import org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.EbXMLQueryResponse30;
import org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.EbXMLRemoveMetadataRequest30;
import org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.EbXMLSubmitObjectsRequest30;
import org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.ProvideAndRegisterDocumentSetRequestType;
import org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.RetrieveDocumentSetRequestType;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.Document;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.DocumentEntry;
import org.openehealth.ipf.commons.ihe.xds.core.metadata.ObjectReference;
import org.openehealth.ipf.commons.ihe.xds.core.requests.ProvideAndRegisterDocumentSet;
import org.openehealth.ipf.commons.ihe.xds.core.requests.RegisterDocumentSet;
import org.openehealth.ipf.commons.ihe.xds.core.responses.ErrorCode;
import org.openehealth.ipf.commons.ihe.xds.core.responses.QueryResponse;
import org.openehealth.ipf.commons.ihe.xds.core.responses.Response;
import org.openehealth.ipf.commons.ihe.xds.core.responses.Status;
import org.openehealth.ipf.commons.ihe.xds.core.stub.ebrs30.lcm.RemoveObjectsRequest;
import org.openehealth.ipf.commons.ihe.xds.core.stub.ebrs30.lcm.SubmitObjectsRequest;
import org.openehealth.ipf.commons.ihe.xds.core.stub.ebrs30.query.AdhocQueryRequest;
import org.openehealth.ipf.commons.ihe.xds.core.stub.ebrs30.query.AdhocQueryResponse;
import org.openehealth.ipf.commons.ihe.xds.core.transform.requests.ProvideAndRegisterDocumentSetTransformer;
import org.openehealth.ipf.commons.ihe.xds.core.transform.requests.RegisterDocumentSetTransformer;
import org.openehealth.ipf.commons.ihe.xds.core.transform.requests.RemoveMetadataRequestTransformer;
import org.openehealth.ipf.commons.ihe.xds.core.transform.responses.QueryResponseTransformer;
import org.openehealth.ipf.commons.ihe.xds.core.transform.responses.ResponseTransformer;
import org.openehealth.ipf.commons.ihe.xds.core.transform.responses.RetrieveDocumentSetResponseTransformer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The program: an HttpServer with the local community at /xds/ and the other community at /xca/.
 * Requests are told apart by their WS-Addressing action (else by the body element).
 */
public class XdsStandIn {

	private static final Logger sysLog = Logger.getLogger("XdsStandIn");

	public static final String ITI38 = "urn:ihe:iti:2007:CrossGatewayQuery";
	public static final String ITI39 = "urn:ihe:iti:2007:CrossGatewayRetrieve";
	public static final String ITI57 = "urn:ihe:iti:2010:UpdateDocumentSet";

	private static final EbXMLFactory30 objFactory = new EbXMLFactory30();

	private final HttpServer objServer;
	private final XdsStore objLocal;
	private final XdsStore objOther;


	/**
	 * @param intPort the port on 127.0.0.1 (0: a free one)
	 * @param strHome the home community id of the other community (answered at /xca/)
	 * @param strRepository the repository unique id of the local community
	 * @param strXcaRepository the repository unique id of the other community
	 */
	public XdsStandIn(int intPort, String strHome, String strRepository, String strXcaRepository) throws IOException {
		// Both communities are held only in memory, so everything submitted is lost when the
		// process stops, unlike a real XDS registry and repository, which keep their metadata and
		// documents in persistent storage.
		this.objLocal = new XdsStore(null, strRepository);
		this.objOther = new XdsStore(strHome, strXcaRepository);
		this.objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", intPort), 0);
		this.objServer.createContext("/xds/", e -> handle(e, this.objLocal, false));
		this.objServer.createContext("/xca/", e -> handle(e, this.objOther, true));
		this.objServer.setExecutor(Executors.newFixedThreadPool(8));
	}

	public void start() {
		this.objServer.start();
		sysLog.info("XDS stand-in on http://127.0.0.1:" + getPort() + "/xds/ (local), /xca/ (community " + this.objOther.getHomeCommunityId() + ")");
	}

	public void stop() {
		this.objServer.stop(0);
		((java.util.concurrent.ExecutorService)this.objServer.getExecutor()).shutdownNow();
	}

	public int getPort() {
		return this.objServer.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> mapArgs = new HashMap<>();
		for (String strArg : args) {
			int intEq = strArg.indexOf('=');
			mapArgs.put(intEq < 0 ? "port" : strArg.substring(0, intEq), strArg.substring(intEq + 1));
		}
		XdsStandIn objStandIn = new XdsStandIn(Integer.parseInt(setting(mapArgs, "port", "8095")), setting(mapArgs, "home", "urn:oid:1.3.6.1.4.1.21367.13.70.201"),
				setting(mapArgs, "repository", "1.3.6.1.4.1.21367.13.70.101"), setting(mapArgs, "xcaRepository", "1.3.6.1.4.1.21367.13.70.202"));
		objStandIn.start();
		System.out.println("XDS stand-in listening on http://127.0.0.1:" + objStandIn.getPort() + "/xds/ and /xca/ (community "
				+ objStandIn.objOther.getHomeCommunityId() + ")");
	}

	private static String setting(Map<String, String> mapArgs, String strKey, String strDefault) {
		return mapArgs.getOrDefault(strKey, System.getProperty("standin.xds." + strKey, strDefault));
	}

	private void handle(HttpExchange objExchange, XdsStore objStore, boolean bolGateway) throws IOException {
		Map<String, String> mapHeaders = new HashMap<>();
		byte[] arrReply;
		int intStatus = 200;
		try {
			if (!"POST".equals(objExchange.getRequestMethod())) {
				throw new IllegalArgumentException("only POST is answered");
			}
			SoapExchange objSoap = new SoapExchange(objExchange.getRequestHeaders().getFirst("Content-Type"), objExchange.getRequestBody());
			Object objBody = answer(objSoap, objStore, bolGateway);
			arrReply = objSoap.writeReply(objBody, mapHeaders);
		}catch(Exception e) {
			sysLog.warn("request rejected: " + e, e);
			try {
				arrReply = SoapExchange.writeFault(e.toString(), mapHeaders);
			}catch(Exception e2) {
				throw new IOException(e2);
			}
			// Every rejected request gets HTTP 500 with a Sender fault, including a wrong method
			// or a request that cannot be parsed. This is unlike the SOAP 1.2 HTTP binding, which
			// answers an env:Sender fault with 400.
			intStatus = 500;
		}
		mapHeaders.forEach((k, v) -> objExchange.getResponseHeaders().set(k, v));
		objExchange.sendResponseHeaders(intStatus, arrReply.length);
		try (OutputStream objOut = objExchange.getResponseBody()) {
			objOut.write(arrReply);
		}
	}

	/** @return the JAXB object of the reply body */
	private Object answer(SoapExchange objSoap, XdsStore objStore, boolean bolGateway) throws Exception {
		String strAction = objSoap.getAction();
		String strBody = objSoap.getBodyName();
		Object objRequest = objSoap.readBody();
		sysLog.info("request " + strAction + " (" + strBody + ") on " + (bolGateway ? "/xca/" : "/xds/"));
		// An ITI-38 query or ITI-39 retrieve sent to /xds/ matches neither branch and ends in the
		// IllegalArgumentException below, so the local community answers only the plain registry
		// and repository transactions. At /xca/ the same bodies are answered from the other
		// community's store.
		if (objRequest instanceof AdhocQueryRequest && (bolGateway || !ITI38.equals(strAction))) {
			return query(objStore, (AdhocQueryRequest)objRequest);
		}
		if (objRequest instanceof RetrieveDocumentSetRequestType && (bolGateway || !ITI39.equals(strAction))) {
			EbXMLNonconstructiveDocumentSetRequest30<RetrieveDocumentSetRequestType> objRetrieve =
					new EbXMLNonconstructiveDocumentSetRequest30<>((RetrieveDocumentSetRequestType)objRequest);
			return new RetrieveDocumentSetResponseTransformer(objFactory)
					.toEbXML(objStore.retrieve(objRetrieve.getDocuments(), ITI39.equals(strAction))).getInternal();
		}
		if (objRequest instanceof ProvideAndRegisterDocumentSetRequestType) {
			EbXMLProvideAndRegisterDocumentSetRequest30 objEbXml = new EbXMLProvideAndRegisterDocumentSetRequest30((ProvideAndRegisterDocumentSetRequestType)objRequest);
			ProvideAndRegisterDocumentSet objPnR = new ProvideAndRegisterDocumentSetTransformer(objFactory).fromEbXML(objEbXml);
			List<DocumentEntry> lstEntries = new ArrayList<>();
			Map<DocumentEntry, DataHandler> mapData = new IdentityHashMap<>();
			for (Document objDoc : objPnR.getDocuments()) {
				lstEntries.add(objDoc.getDocumentEntry());
				if (objDoc.getDataHandler() != null) {
					mapData.put(objDoc.getDocumentEntry(), objDoc.getDataHandler());
				}
			}
			for (String strDocId : objEbXml.getDocuments().keySet()) {
				if (lstEntries.stream().noneMatch(o -> strDocId.equals(o.getEntryUuid()))) {
					return failure(new XdsStore.RegistryError(ErrorCode.MISSING_DOCUMENT_METADATA, "no entry for document " + strDocId));
				}
			}
			return registryResponse(() -> objStore.submit(objPnR.getSubmissionSet(), lstEntries, objPnR.getFolders(), objPnR.getAssociations(), mapData));
		}
		if (objRequest instanceof SubmitObjectsRequest) {
			RegisterDocumentSet objSet = new RegisterDocumentSetTransformer(objFactory).fromEbXML(new EbXMLSubmitObjectsRequest30((SubmitObjectsRequest)objRequest));
			if (ITI57.equals(strAction)) {
				return registryResponse(() -> objStore.update(objSet.getSubmissionSet(), objSet.getDocumentEntries(), objSet.getFolders(), objSet.getAssociations()));
			}
			return registryResponse(() -> objStore.submit(objSet.getSubmissionSet(), objSet.getDocumentEntries(), objSet.getFolders(), objSet.getAssociations(), null));
		}
		if (objRequest instanceof RemoveObjectsRequest) {
			List<String> lstIds = new ArrayList<>();
			for (ObjectReference objRef : new RemoveMetadataRequestTransformer().fromEbXML(new EbXMLRemoveMetadataRequest30((RemoveObjectsRequest)objRequest)).getReferences()) {
				lstIds.add(objRef.getId());
			}
			return registryResponse(() -> objStore.remove(lstIds));
		}
		throw new IllegalArgumentException("not answered here: action " + strAction + ", body " + strBody);
	}

	private Object query(XdsStore objStore, AdhocQueryRequest objRequest) throws Exception {
		StoredQueries objQuery = new StoredQueries(objStore, objRequest);
		synchronized (objStore) {
			QueryResponse objResponse;
			try {
				objResponse = objQuery.run();
			}catch(XdsStore.RegistryError e) {
				objResponse = new QueryResponse(Status.FAILURE);
				objResponse.getErrors().add(e.toErrorInfo());
			}
			EbXMLQueryResponse30 objEbXml = (EbXMLQueryResponse30)new QueryResponseTransformer(objFactory).toEbXML(objResponse);
			AdhocQueryResponse objAnswer = objEbXml.getInternal();
			if (objResponse.getStatus() == Status.SUCCESS) {
				objAnswer.setTotalResultCount(java.math.BigInteger.valueOf(objQuery.getTotalResultCount()));
				objAnswer.setStartIndex(objRequest.getStartIndex() == null ? java.math.BigInteger.ZERO : objRequest.getStartIndex());
			}
			return objAnswer;
		}
	}

	/** A store operation that succeeds or throws a RegistryError. */
	private interface StoreCall {
		void run() throws XdsStore.RegistryError;
	}

	private static Object registryResponse(StoreCall objCall) {
		try {
			objCall.run();
			return EbXMLFactory30.RS_FACTORY.createRegistryResponse(new ResponseTransformer(objFactory).toEbXML(new Response(Status.SUCCESS)).getInternal());
		}catch(XdsStore.RegistryError e) {
			sysLog.info("answered Failure: " + e.getMessage());
			return failure(e);
		}
	}

	private static Object failure(XdsStore.RegistryError objError) {
		Response objResponse = new Response(Status.FAILURE);
		objResponse.getErrors().add(objError.toErrorInfo());
		return EbXMLFactory30.RS_FACTORY.createRegistryResponse(new ResponseTransformer(objFactory).toEbXML(objResponse).getInternal());
	}
}
