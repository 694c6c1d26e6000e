package com.lanbelor.xds.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the XDS client library's IHEClassification: a coded value of the XDS metadata, written
 * as an ebXML Classification (nodeRepresentation = code, Name = display name, slot codingScheme).
 */
public class IHEClassification implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String strNodeRepresentation;
	private String strValue;
	private List<String> objSchema = new ArrayList<String>();

	/**
	 * @param strCode the code (nodeRepresentation)
	 * @param strDisplayName the display name
	 * @param strCodingScheme the coding scheme (OID)
	 */
	public IHEClassification(String strCode, String strDisplayName, String strCodingScheme)
	{
		this.strNodeRepresentation = strCode;
		this.strValue = strDisplayName;
		if (strCodingScheme != null)
			this.objSchema.add(strCodingScheme);
	}

	public String getNodeRepresentation()
	{
		return strNodeRepresentation;
	}

	public String getValue()
	{
		return strValue;
	}

	public List<String> getSchema()
	{
		return objSchema;
	}

	@Override
	public String toString()
	{
		return strNodeRepresentation + "^" + strValue + "^" + objSchema;
	}
}
