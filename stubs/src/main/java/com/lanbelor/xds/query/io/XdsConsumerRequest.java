package com.lanbelor.xds.query.io;

import com.lanbelor.exception.SException;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;

import javax.xml.soap.SOAPMessage;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Replaces the XDS client library's XdsConsumerRequest: sends a stored query to a responding
 * gateway as Cross Gateway Query (ITI-38).
 */
public class XdsConsumerRequest
{
	private static final Logger logger = Logger.getLogger(XdsConsumerRequest.class);
	public static final String ACTION_CROSS_GATEWAY_QUERY = "urn:ihe:iti:2007:CrossGatewayQuery";

	public XdsConsumerRequest()
	{
	}

	/**
	 * @param objQuery the query:AdhocQueryRequest
	 * @param objEndpoint the responding gateway
	 * @param objAudit the audit parameters
	 * @param objLog the transaction log
	 * @return the reply; read it with ResultParser
	 */
	public SOAPMessage crossGatewayQuery(Document objQuery, SoapEndpoint objEndpoint, XdsAuditParameter objAudit, STLSoap objLog) throws SException
	{
		logger.info("ITI-38 " + objAudit);
		return objEndpoint.call(ACTION_CROSS_GATEWAY_QUERY, objQuery, null);
	}
}
