package com.lanbelor.xds.source.io;

import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;

import javax.xml.soap.SOAPMessage;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Replaces the XDS client library's XdsUpdateRequest: sends Update Document Set (ITI-57); a
 * Failure status throws.
 */
public class XdsUpdateRequest
{
	private static final Logger logger = Logger.getLogger(XdsUpdateRequest.class);
	public static final String ACTION_ITI57 = "urn:ihe:iti:2010:UpdateDocumentSet";

	public XdsUpdateRequest()
	{
	}

	/**
	 * @param objUpdate the lcm:SubmitObjectsRequest of MetadataUpdateCreator
	 * @param objEndpoint the registry's update endpoint
	 * @param objAudit the audit parameters
	 * @param objLog the transaction log
	 * @return the reply
	 */
	public SOAPMessage updateDocumentSet(Document objUpdate, SoapEndpoint objEndpoint, XdsAuditParameter objAudit, STLSoap objLog) throws Exception
	{
		logger.info("ITI-57 Update Document Set " + objAudit);
		SOAPMessage objRsp = objEndpoint.call(ACTION_ITI57, objUpdate, null);
		XdsSourceRequest.check(objRsp);
		return objRsp;
	}
}
