package com.lanbelor.xds.exception;

/**
 * Replaces the XDS client library's MetadataParseException: metadata that cannot be mapped.
 */
public class MetadataParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MetadataParseException(String strMessage)
	{
		super(strMessage);
	}
}
