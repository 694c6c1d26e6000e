package com.lanbelor.xds.source.io;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.metadata.SourceDocumentItem;

import java.io.IOException;
import java.util.Map;

import javax.xml.soap.SOAPMessage;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's XdsSourceRequest: the document source. With documents it
 * sends Provide and Register Document Set-b (ITI-41) with the documents as MTOM/XOP parts; with
 * none, Register Document Set-b (ITI-42). A Failure status of the registry response throws an
 * Exception with the first RegistryError codeContext as message. Holds no state, so one
 * instance may serve several threads.
 */
public class XdsSourceRequest
{
	private static final Logger logger = Logger.getLogger(XdsSourceRequest.class);
	public static final String ACTION_ITI41 = "urn:ihe:iti:2007:ProvideAndRegisterDocumentSet-b";
	public static final String ACTION_ITI42 = "urn:ihe:iti:2007:RegisterDocumentSet-b";

	public XdsSourceRequest()
	{
	}

	/**
	 * @param objMetadata the lcm:SubmitObjectsRequest (of MetadataCreator or MinMetadataCreator)
	 * @param objDocuments the documents, each joined to its entry by the entryUUID; may be empty
	 * @param objEndpoint the repository (ITI-41) or registry (ITI-42)
	 * @param objLog the transaction log
	 * @return the reply
	 */
	public SOAPMessage request(Document objMetadata, SourceDocumentItem[] objDocuments, SoapEndpoint objEndpoint, STLSoap objLog) throws Exception
	{
		SOAPMessage objRsp;
		if (objDocuments == null || objDocuments.length == 0) {
			logger.info("ITI-42 Register Document Set-b");
			objRsp = objEndpoint.call(ACTION_ITI42, objMetadata, null);
		} else {
			logger.info("ITI-41 Provide and Register Document Set-b with " + objDocuments.length + " documents");
			Document objRequest = EbXml.newDocument();
			Element elemRequest = EbXml.add(objRequest, EbXml.NS_XDS, "ProvideAndRegisterDocumentSetRequest");
			elemRequest.appendChild(objRequest.importNode(objMetadata.getDocumentElement(), true));
			Map<String, byte[]> objParts = SoapEndpoint.parts();
			for (int i = 0; i < objDocuments.length; i++) {
				String strCid = "document" + (i + 1) + "@lanbelor";
				Element elemDoc = EbXml.add(elemRequest, EbXml.NS_XDS, "Document");
				elemDoc.setAttribute("id", objDocuments[i].getDocumentMetadata().getUUID());
				Element elemInclude = objRequest.createElementNS(EbXml.NS_XOP, "xop:Include");
				elemInclude.setAttribute("href", "cid:" + strCid);
				elemDoc.appendChild(elemInclude);
				try {
					objParts.put(strCid, objDocuments[i].getDocumentStream().readAllBytes());
				} catch (IOException e) {
					throw new SException(SExceptionInfo.HttpRequestFailed, "Unable to read document " + (i + 1), e);
				}
			}
			objRsp = objEndpoint.call(ACTION_ITI41, objRequest, objParts);
		}
		check(objRsp);
		return objRsp;
	}

	/**
	 * throws when the registry response of the reply reports a Failure, like the recipient's own
	 * check: an Exception whose message is the first RegistryError codeContext
	 */
	static void check(SOAPMessage objRsp) throws Exception
	{
		String strError = EbXml.failure(SoapEndpoint.bodyElement(objRsp));
		if (strError != null)
			throw new Exception(strError);
	}
}
