package com.lanbelor.xds.io;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.soap.io.SoapEndpoint;

import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's XdsB12Endpoint: an XDS.b registry or repository endpoint
 * (SOAP 1.2) for ITI-18/41/42/43/57/62/86.
 */
public class XdsB12Endpoint extends SoapEndpoint
{
	public XdsB12Endpoint(WSE objEndpoint, Element[] elemAssertion) throws SException
	{
		super(objEndpoint, elemAssertion);
	}
}
