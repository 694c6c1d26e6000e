package com.lanbelor.xds.query.stored.parameter;

/**
 * Replaces the XDS client library's CodeSchema: a code and its coding scheme in a code parameter.
 */
public class CodeSchema
{
	private String strCode;
	private String strCodingScheme;

	public CodeSchema(String strCode, String strCodingScheme)
	{
		this.strCode = strCode;
		this.strCodingScheme = strCodingScheme;
	}

	/** @return the code as a stored query wants it: code^^scheme */
	@Override
	public String toString()
	{
		return strCode + "^^" + strCodingScheme;
	}
}
