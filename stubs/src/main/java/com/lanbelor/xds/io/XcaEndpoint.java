package com.lanbelor.xds.io;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.soap.io.SoapEndpoint;

import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's XcaEndpoint: the responding gateway of another community
 * (XCA); a retrieve through it is a Cross Gateway Retrieve (ITI-39) for its home community id.
 */
public class XcaEndpoint extends SoapEndpoint
{
	private String strHomeCommunityId;

	public XcaEndpoint(WSE objEndpoint, Element[] elemAssertion, String strHomeCommunityId) throws SException
	{
		super(objEndpoint, elemAssertion);
		this.strHomeCommunityId = strHomeCommunityId;
	}

	@Override
	public String getHomeCommunityId()
	{
		return strHomeCommunityId;
	}
}
