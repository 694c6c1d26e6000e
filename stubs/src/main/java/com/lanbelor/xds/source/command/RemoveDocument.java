package com.lanbelor.xds.source.command;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.query.metadata.DocumentItem;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's RemoveDocument: Remove Documents (ITI-86), asks the
 * repository to drop the bytes of a document.
 */
public class RemoveDocument
{
	private static final Logger logger = Logger.getLogger(RemoveDocument.class);
	public static final String ACTION_ITI86 = "urn:ihe:iti:2017:RemoveDocuments";

	private WSE objEndpoint;
	private boolean bolLogRequest;

	/**
	 * @param objEndpoint the repository
	 * @param bolLogRequest whether the request is written to the log
	 */
	public RemoveDocument(WSE objEndpoint, boolean bolLogRequest)
	{
		this.objEndpoint = objEndpoint;
		this.bolLogRequest = bolLogRequest;
	}

	public DeleteResponse execute(DocumentItem objItem, Element[] elemAssertion, STLSoap objLog)
	{
		Document objRequest = EbXml.newDocument();
		Element elemDoc = EbXml.add(EbXml.add(objRequest, EbXml.NS_RMD, "RemoveDocumentsRequest"), EbXml.NS_XDS, "DocumentRequest");
		if (objItem.getHomeCommunityID() != null)
			EbXml.addText(elemDoc, EbXml.NS_XDS, "HomeCommunityId", objItem.getHomeCommunityID());
		EbXml.addText(elemDoc, EbXml.NS_XDS, "RepositoryUniqueId", objItem.getRepositoryUniqueID());
		EbXml.addText(elemDoc, EbXml.NS_XDS, "DocumentUniqueId", objItem.getUniqueID());
		if (bolLogRequest)
			logger.info("ITI-86 remove " + objItem.getUniqueID());
		return send(objEndpoint, elemAssertion, ACTION_ITI86, objRequest);
	}

	/** sends the request, @return its outcome */
	static DeleteResponse send(WSE objEndpoint, Element[] elemAssertion, String strAction, Document objRequest)
	{
		try {
			String strError = EbXml.failure(SoapEndpoint.bodyElement(new XdsB12Endpoint(objEndpoint, elemAssertion).call(strAction, objRequest, null)));
			return new DeleteResponse(strError != null ? new SException(SExceptionInfo.HttpRequestFailed, strError) : null);
		} catch (SException e) {
			return new DeleteResponse(e);
		}
	}
}
