package com.lanbelor.xds.metadata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Replaces the XDS client library's DocumentResponse: one document of a Retrieve Document Set
 * (ITI-43) or Cross Gateway Retrieve (ITI-39) response.
 */
public class DocumentResponse
{
	private String strMimeType;
	private byte[] objContent;
	private String strDocumentUniqueId;
	private String strRepositoryUniqueId;
	private String strHomeCommunityId;

	public DocumentResponse(String strDocumentUniqueId, String strRepositoryUniqueId, String strHomeCommunityId, String strMimeType, byte[] objContent)
	{
		this.strDocumentUniqueId = strDocumentUniqueId;
		this.strRepositoryUniqueId = strRepositoryUniqueId;
		this.strHomeCommunityId = strHomeCommunityId;
		this.strMimeType = strMimeType;
		this.objContent = objContent;
	}

	public InputStream getDocumentStream() throws IOException
	{
		return new ByteArrayInputStream(objContent);
	}

	public String getMimeType()
	{
		return strMimeType;
	}
}
