package com.lanbelor.xds.metadata;

import java.io.Serializable;

/**
 * Replaces the XDS client library's MimeType: the mime type of a document entry.
 */
public class MimeType implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String strMimeType;
	private String strDescription;

	/**
	 * @param strMimeType the mime type
	 * @param strDescription a description of the type
	 */
	public MimeType(String strMimeType, String strDescription)
	{
		this.strMimeType = strMimeType;
		this.strDescription = strDescription;
	}

	public String getMimeType()
	{
		return strMimeType;
	}

	@Override
	public String toString()
	{
		return strMimeType + (strDescription != null && !strDescription.equals(strMimeType) ? " (" + strDescription + ")" : "");
	}
}
