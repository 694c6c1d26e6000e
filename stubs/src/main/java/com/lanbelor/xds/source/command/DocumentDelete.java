package com.lanbelor.xds.source.command;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.query.metadata.DocumentItem;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's DocumentDelete: Delete Document Set (ITI-62), a
 * lcm:RemoveObjectsRequest of the document entry and the associations that refer to it.
 */
public class DocumentDelete
{
	private static final Logger logger = Logger.getLogger(DocumentDelete.class);
	public static final String ACTION_ITI62 = "urn:ihe:iti:2010:DeleteDocumentSet";

	private WSE objEndpoint;
	private boolean bolLogRequest;

	/**
	 * @param objEndpoint the registry's delete endpoint
	 * @param bolLogRequest whether the request is written to the log
	 */
	public DocumentDelete(WSE objEndpoint, boolean bolLogRequest)
	{
		this.objEndpoint = objEndpoint;
		this.bolLogRequest = bolLogRequest;
	}

	/**
	 * @param objItem the entry as DocumentQuery found it
	 * @param elemAssertion the SAML assertion, or null
	 * @param objLog the transaction log
	 * @return the outcome; its error is set when the registry refused or the call failed
	 */
	public DeleteResponse execute(DocumentItem objItem, Element[] elemAssertion, STLSoap objLog)
	{
		Document objRequest = EbXml.newDocument();
		Element elemRequest = EbXml.add(objRequest, EbXml.NS_LCM, "RemoveObjectsRequest");
		Element elemList = EbXml.add(elemRequest, EbXml.NS_RIM, "ObjectRefList");
		EbXml.add(elemList, EbXml.NS_RIM, "ObjectRef").setAttribute("id", objItem.getUUID());
		for (String strId : objItem.getAssociationIds())
			EbXml.add(elemList, EbXml.NS_RIM, "ObjectRef").setAttribute("id", strId);
		if (bolLogRequest)
			logger.info("ITI-62 remove " + objItem.getUUID() + " and associations " + objItem.getAssociationIds());
		return RemoveDocument.send(objEndpoint, elemAssertion, ACTION_ITI62, objRequest);
	}
}
