package com.lanbelor.xds.metadata;

import java.io.InputStream;

/**
 * Replaces the XDS client library's SourceDocumentItem: a document handed to a Provide and
 * Register (ITI-41) together with the metadata of its document entry.
 */
public interface SourceDocumentItem
{
	/** @return the document bytes */
	public InputStream getDocumentStream();

	/** @return the metadata of the document entry this document belongs to */
	public DocumentMetadata getDocumentMetadata();
}
