package com.lanbelor.xds.metadata;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Replaces the XDS client library's SourceDocument: the bytes of a document to submit and its
 * document entry metadata.
 */
public class SourceDocument implements SourceDocumentItem
{
	private byte[] objContent;
	private DocumentMetadata objMetadata;

	public SourceDocument(byte[] objContent, DocumentMetadata objMetadata)
	{
		this.objContent = objContent != null ? objContent : new byte[0];
		this.objMetadata = objMetadata;
	}

	@Override
	public InputStream getDocumentStream()
	{
		return new ByteArrayInputStream(objContent);
	}

	@Override
	public DocumentMetadata getDocumentMetadata()
	{
		return objMetadata;
	}
}
